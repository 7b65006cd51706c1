/*
 * Declares the Retrofit endpoints for avaliacao records. Each path resolves against the base URL
 * of the Retrofit instance. Each method only builds a Call, and nothing is sent until the caller
 * runs execute or enqueue on it. Every method takes the Authorization header as a nullable String,
 * and Retrofit leaves the header out when it is null, just as it drops any null @Query value. The
 * listings page with offset and limit, while the count methods return their totals as a
 * string-to-string map.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.RelAvaliacaoModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AvaliacaoInterface {

    /**
     * offset and limit are non-null Ints, so both are always sent; for example, offset 20 and
     * limit 10 give all?offset=20&limit=10.
     */
    @GET("all")
    fun listAll(
        @Header("Authorization") authorizaton: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<AvaliacaoModel>>

    @GET("aluno/")
    fun listAllAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<AvaliacaoModel>>

    @POST("lastupdate-aluno")
    fun listAllLastUpdate(
        @Header("Authorization") authorizaton: String?,
        @Query("date") date: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<List<AvaliacaoModel>>

    @GET("aluno2/")
    fun listAllAluno2(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<List<AvaliacaoModel>>

    /**
     * "." resolves to the base URL itself, so get and delete share one address and differ only by
     * HTTP method.
     */
    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<AvaliacaoModel>

    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<MutableMap<String, String>>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body auth: AvaliacaoModel?
    ): Call<AvaliacaoModel>

    /**
     * ids becomes one repeated query parameter per element, so [3, 7] gives ids=3&ids=7, and null
     * elements are skipped. The response is raw ResponseBody bytes, which the caller must close
     * after reading.
     */
    @POST("rel")
    fun rel(
        @Header("Authorization") authorizaton: String?,
        @Body relAvaliacaoModel:RelAvaliacaoModel?,
        @Query("ids") ids: Array<Long?>?
    ): Call<ResponseBody>

    /**
     * filtro defaults to null for Kotlin callers, and a null filtro is left out of the query
     * string.
     */
    @GET("aluno/count")
    fun countAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("filtro") filtro: String? = null
    ): Call<Map<String, String>>

    @GET("anamnese-pendente")
    fun getAnamnesePendente(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Map<String, Any>>

    @GET("countAnamnese")
    fun countAnamnese(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Map<String,String>>

    @GET("countAll")
    fun countAll(
        @Header("Authorization") authorizaton: String?
    ): Call<Map<String,String>>

    @GET("aluno/count2")
    fun count(
        @Header("Authorization") authorizaton: String?,
        @Query("filtro") filtro: String?
    ): Call<Map<String,String>>
}
