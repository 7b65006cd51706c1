package com.cyteto.avaliacaofisica.ui.calendar.activities

/**
 * A shared action that does nothing, for callers that need a callback.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
