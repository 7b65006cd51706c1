/*
 * Declares two Retrofit calls for the avaliador record: get fetches it from the base URL itself
 * ("."), and salvar posts the model as the JSON body to salvar.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.AvaliadorModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface AvaliadorInterface {

    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?
    ): Call<AvaliadorModel>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body auth: AvaliadorModel?
    ): Call<AvaliadorModel>

}
