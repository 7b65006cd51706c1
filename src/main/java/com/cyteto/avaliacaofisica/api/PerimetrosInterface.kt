/*
 * Declares Retrofit get, delete and salvar calls for perimeter records. get and delete share the
 * base URL (".") and differ only in method; delete is a PUT that carries an empty body. The
 * nullable type arguments let callers receive a null body.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.PerimetrosModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface PerimetrosInterface {
    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<PerimetrosModel?>


    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void?>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body perimetrosModel: PerimetrosModel?
    ): Call<PerimetrosModel?>

}
