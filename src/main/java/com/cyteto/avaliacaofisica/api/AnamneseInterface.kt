/*
 * Retrofit endpoints for AnamneseModel records, each sending the caller-supplied Authorization
 * header and returning a Call that runs only when executed or enqueued.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.AnamneseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AnamneseInterface {

    @GET(".")
    fun get(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<AnamneseModel>

    @POST("salvar")
    fun salvar(@Header("Authorization") authorizaton: String, @Body anamneseModel: AnamneseModel): Call<AnamneseModel>

    /**
     * Call<Void> discards any response body, so callers see only the status.
     */
    @POST("enviar-aluno")
    fun enviarAluno(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<Void>

    /**
     * PUT to the base path, the same address get reads from.
     */
    @PUT(".")
    fun delete(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<Void>

}
