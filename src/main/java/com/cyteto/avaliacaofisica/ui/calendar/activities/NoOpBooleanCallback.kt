package com.cyteto.avaliacaofisica.ui.calendar.activities

import retrofit2.Response

/**
 * Accepts any save result and response and does nothing with them.
 */
object NoOpBooleanCallback : (Boolean, Response<Void>?) -> Unit {
    private fun noOp(value: Boolean, response: Response<Void>?) {}
    override fun invoke(p1: Boolean, p2: Response<Void>?) {
        noOp(p1, p2)
    }
}
