/*
 * Forwards each Boolean it receives, unchanged, to the wrapped callback.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class BooleanCallbackDelegate(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        callback.invoke(show)
    }
}
