/*
 * Declares Retrofit calls for neuromotor tests: get, delete and salvar, plus four calc endpoints.
 * The calc endpoints put every input in the URL path and return an untyped Gson JsonObject. Unlike
 * the CRUD methods, the calc methods require a non-null Authorization String. They are POSTs
 * without @Body, so Retrofit sends an empty body.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.NeuromotorModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NeuromotorInterface {


    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body neuromotorModel: NeuromotorModel?
    ): Call<NeuromotorModel?>

    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void?>

    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<NeuromotorModel?>

    /**
     * Each path value is converted to text, so flexao 25 ends the URL with /25. A null dataNasc,
     * dataAval, sexo or flexao makes Retrofit throw IllegalArgumentException before anything is
     * sent.
     */
    @POST("calc-neuro-abdominal/{dataNasc}/{dataAval}/{sexo}/{flexao}")
    fun calcNeuroFlexaoAbdominal(
        @Header("Authorization") authorizaton: String,
        @Path("dataNasc") dataNasc:String?,
        @Path("dataAval") dataAval:String?,
        @Path("sexo") sexo:String?,
        @Path("flexao") flexao: Int?
    ):Call<JsonObject?>

    @POST("calc-neuro-braco/{dataNasc}/{dataAval}/{sexo}/{flexao}")
    fun calcNeuroFlexaoBraco(
        @Header("Authorization") authorizaton: String,
        @Path("dataNasc") dataNasc:String?,
        @Path("dataAval") dataAval:String?,
        @Path("sexo") sexo:String?,
        @Path("flexao") flexao: Int?
    ):Call<JsonObject?>

    @POST("calc-neuro-bancowells/{dataNasc}/{dataAval}/{sexo}/{alcance}")
    fun calcBancoWells(
        @Header("Authorization") authorizaton: String,
        @Path("dataNasc") dataNasc:String?,
        @Path("dataAval") dataAval:String?,
        @Path("sexo") sexo:String?,
        @Path("alcance") alcance: Int?
    ):Call<JsonObject?>

    /**
     * Only the score goes in the path here; pontos 40 gives calc-neuro-flexiteste/40.
     */
    @POST("calc-neuro-flexiteste/{pontos}")
    fun calcNeuroFlexiteste(
        @Header("Authorization") authorizaton: String,
        @Path("pontos") pontos: Int?
    ):Call<JsonObject?>

}
