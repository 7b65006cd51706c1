/*
 * Passes each Boolean argument straight through to the wrapped callback and adds no logic of its
 * own.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class BooleanCallbackForwarder(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(showProgress: Boolean) {
        callback.invoke(showProgress)
    }
}
