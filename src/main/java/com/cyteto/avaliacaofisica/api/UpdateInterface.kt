/*
 * Declares three Retrofit POSTs that return an UpdateModel. None of them has a body, so Retrofit
 * sends an empty one, and only lastUpdateAluno adds d and v as query values.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.UpdateModel
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface UpdateInterface {

    @POST("last-treinador/")
    fun lastUpdateTreinador(
        @Header("Authorization") authorizaton: String?
    ): Call<UpdateModel>

    @POST("last/")
    fun lastUpdate(
        @Header("Authorization") authorizaton: String?
    ): Call<UpdateModel>

    @POST("last-aluno")
    fun lastUpdateAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<UpdateModel?>

}
