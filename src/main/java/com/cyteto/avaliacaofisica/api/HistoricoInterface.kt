/*
 * Declares Retrofit calls for historico entries. There are listings without paging (listAll,
 * listAllAluno), one paged listing (listAluno) and several count endpoints that return string
 * maps. responder and encerrar both post a HistoricoModel and return the server's copy; they
 * differ only in path.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.HistoricoModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface HistoricoInterface {
    @GET("all-resolver")
    fun listAll(
        @Header("Authorization") authorizaton: String?
    ): Call<List<HistoricoModel>>

    /**
     * This is the only listing here that takes offset and limit. Both are non-null Ints, so they
     * are always in the query string.
     */
    @GET("all-aluno")
    fun listAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): Call<List<HistoricoModel>>

    @GET("aluno-resolver")
    fun listAllAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<List<HistoricoModel>>
    @GET("count-aluno")
    fun countAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Map<String, String>>

    /**
     * The Kotlin name count maps to the countAll path and takes an optional filtro, which is
     * dropped when null.
     */
    @GET("countAll")
    fun count(
        @Header("Authorization") authorizaton: String?,
        @Query("filtro") filtro: String?
    ): Call<Map<String, String>>

    @GET("countAllAluno")
    fun countAllAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Map<String, String>>
    @POST("responder")
    fun responder(
        @Header("Authorization") authorizaton: String?,
        @Body auth: HistoricoModel?
    ): Call<HistoricoModel>

    /**
     * The method name encerrar differs from its path, finalizar, so match server logs by the path.
     */
    @POST("finalizar")
    fun encerrar(
        @Header("Authorization") authorizaton: String?,
        @Body auth: HistoricoModel?
    ): Call<HistoricoModel>

}
