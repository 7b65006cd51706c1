/*
 * Declares one Retrofit call that GETs the payment record from the base URL itself, with an
 * optional Authorization header.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.PagamentoModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface PagamentoInterface {
    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?
    ): Call<PagamentoModel?>


}
