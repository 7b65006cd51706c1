/*
 * Declares Retrofit calls for composicao corporal. get, delete and salvar follow the same
 * "."/salvar layout as the other resource interfaces. calcResultado and metaPercentual return an
 * untyped Gson JsonObject, which callers must read by key.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.ComposicaoCorporalModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ComposicaoCorporalInterface {
    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<ComposicaoCorporalModel>


    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body composicaoCorporalModel: ComposicaoCorporalModel?
    ): Call<ComposicaoCorporalModel>

    /**
     * Each path value is URL-encoded and placed into its slot in the template. A null dataNasc,
     * dataAval or sexo makes Retrofit throw IllegalArgumentException when the request is built,
     * even though the parameters are typed String?. A '/' inside a value is encoded as %2F rather
     * than splitting the path.
     */
    @POST("calc-composicao/{dataNasc}/{dataAval}/{sexo}")
    fun calcResultado(
        @Header("Authorization") authorizaton: String?,
        @Body composicaoCorporalModel: ComposicaoCorporalModel?,
        @Path("dataNasc") dataNasc:String?,
        @Path("dataAval") dataAval:String?,
        @Path("sexo") sexo:String?
    ):Call<JsonObject>

    @GET("meta-composicao/{dataNasc}/{sexo}")
    fun metaPercentual(
        @Header("Authorization") authorizaton: String?,
        @Path("dataNasc") dataNasc:String?,
        @Path("sexo") sexo:String?
    ):Call<JsonObject>
}
