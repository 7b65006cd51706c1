/*
 * Wraps a no-argument lambda so it can be passed around as a function object.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class ActionDelegate(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
