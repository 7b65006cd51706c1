/*
 * Adapts an Int callback to an untyped one by casting; any non-Int argument throws
 * ClassCastException.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class IntCallbackAdapterA(private val callback: (Int) -> Unit) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        callback(p1 as Int)
    }
}
