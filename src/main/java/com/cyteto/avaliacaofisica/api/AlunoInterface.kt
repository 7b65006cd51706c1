/*
 * Retrofit declaration of the HTTP endpoints for AlunoModel records, relative to whatever base URL
 * the Retrofit instance is built with. Every method takes the Authorization header value from the
 * caller and returns an unexecuted Call, so nothing is sent until the caller executes or enqueues
 * it.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.AlunoModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AlunoInterface {

    /**
     * The response body is decoded as a string-to-string map, and filtro is always sent.
     */
    @GET("count")
    fun count(@Header("Authorization") authorizaton: String, @Query("filtro") filtro: String): Call<Map<String, String>>

    /**
     * The path "." resolves to the base URL itself, so get and delete share one address and differ
     * only by HTTP method.
     */
    @GET(".")
    fun get(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<AlunoModel>

    @GET("avatar")
    fun getAvatar(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<Map<String, String>>

    @GET("avatar2")
    fun getAvatarMini(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<Map<String, String>>

    /**
     * Unpaged overload, served from a different path than the paged one below.
     */
    @GET("all-count2")
    fun listAll(@Header("Authorization") authorizaton: String): Call<List<AlunoModel>>

    /**
     * Paged overload; when filtro is left null, Retrofit omits that query parameter.
     */
    @GET("all-count")
    fun listAll(@Header("Authorization") authorizaton: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("filtro") filtro: String? = null): Call<List<AlunoModel>>

    @POST("salvar")
    fun salvar(@Header("Authorization") authorizaton: String, @Body auth: AlunoModel): Call<AlunoModel>

    /**
     * POST with no body, so the date travels only as a query parameter; the two variants below
     * share this shape and also decode to AlunoModel lists.
     */
    @POST("lastupdate-alunos")
    fun listAllLastUpdate(@Header("Authorization") authorizaton: String, @Query("date") date: String): Call<List<AlunoModel>>

    @POST("lastupdate-treinos")
    fun listAllLastUpdateTreinos(@Header("Authorization") authorizaton: String, @Query("date") date: String): Call<List<AlunoModel>>

    @POST("lastupdate-avaliacoes")
    fun listAllLastUpdateAvaliacoes(@Header("Authorization") authorizaton: String, @Query("date") date: String): Call<List<AlunoModel>>

    @POST("solicitar-acesso")
    fun solicitarAcesso(@Header("Authorization") authorizaton: String, @Body auth: AlunoModel): Call<AlunoModel>

    /**
     * PUT on the base path with the same d and v as get; the response is read as a string map.
     */
    @PUT(".")
    fun delete(@Header("Authorization") authorizaton: String, @Query("d") d: String, @Query("v") v: String): Call<Map<String, String>>
}
