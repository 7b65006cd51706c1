/*
 * Declares Retrofit get, delete and salvar calls for photo records. The nullable type arguments
 * let Kotlin callers see the null body that Retrofit returns for a 204 or 205 response.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.FotoModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface FotoInterface {
    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<FotoModel?>


    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void?>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body fotoModel: FotoModel?
    ): Call<FotoModel?>

}
