/*
 * Declares Retrofit calls for VO2max records: get, delete and salvar on the usual "."/salvar
 * paths. calc puts nine inputs into the URL path and returns an untyped Gson JsonObject.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.VO2MaxModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface VO2MaxInterface {


    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body vo2MaxModel: VO2MaxModel?
    ): Call<VO2MaxModel>

    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void>

    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<VO2MaxModel>

    /**
     * Values fill the template in the order shown, and every one must be non-null or Retrofit
     * throws IllegalArgumentException. tempo and peso are Strings and are URL-encoded, so 72.5
     * passes through unchanged while a '/' would become %2F.
     */
    @POST("calc-vo2max/{dataNasc}/{dataAval}/{sexo}/{distancia}/{classificacao}/{tipo}/{tempo}/{peso}/{fc}")
    fun calc(
        @Header("Authorization") authorizaton: String,
        @Path("dataNasc") dataNasc:String?,
        @Path("dataAval") dataAval:String?,
        @Path("sexo") sexo:String?,
        @Path("distancia") distancia: Int?,
        @Path("classificacao") classificacao: Int?,
        @Path("tipo") tipo: Int?,
        @Path("tempo") tempo: String?,
        @Path("peso") peso: String?,
        @Path("fc") fc: Int?
    ):Call<JsonObject>

}
