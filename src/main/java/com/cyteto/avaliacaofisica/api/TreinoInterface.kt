/*
 * Declares Retrofit calls for treino plans, their exercise entries and series. These cover paged
 * listings, per-record get, copy, release, save and delete, a report download and several
 * counters. Methods only build Calls, and nothing is sent until execute or enqueue. A null
 * Authorization header or a null query value is left out of the request. Kotlin default arguments
 * (filtro null, isAluno false) fill omitted parameters for Kotlin callers.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TreinoInterface {

    @GET("all")
    fun listAll(
        @Header("Authorization") authorizaton: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<TreinoModel>>

    @GET("last-update")
    fun getLastUpdate(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?

    ): Call<TreinoModel>

    /**
     * filtro defaults to null and is then dropped; a value such as "abc" adds filtro=abc next to
     * offset and limit.
     */
    @GET("all-padrao")
    fun listAllPadrao(
        @Header("Authorization") authorizaton: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("filtro") filtro: String? = null
    ): Call<List<TreinoModel>>

    /**
     * The treino to copy travels as the JSON body, while d and v go in the query string of the
     * same POST.
     */
    @POST("copiar-treino/")
    fun copiarTreino(
        @Header("Authorization") authorizaton: String?,
        @Body treino: TreinoModel?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<TreinoModel?>

    /**
     * The paths are swapped relative to the names: listAllAluno calls aluno2/ and listAllAluno2
     * calls aluno/. isAluno is non-null, so it is always sent, as isAluno=false by default.
     */
    @GET("aluno2/")
    fun listAllAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("isAluno") isAluno: Boolean = false
    ): Call<List<TreinoModel>>

    @GET("aluno/")
    fun listAllAluno2(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("isAluno") isAluno: Boolean = false
    ): Call<List<TreinoModel>>

    @GET(".")
    fun get(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<TreinoModel>

    /**
     * The declared ArrayList type makes Gson build a mutable ArrayList, which callers can change
     * in place.
     */
    @GET("serie/")
    fun listSeries(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<ArrayList<SerieModel>>


    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<MutableMap<String, String>>

    /**
     * This targets treinoexercicio rather than the base path. It is a PUT with an empty body that
     * returns a string map.
     */
    @PUT("treinoexercicio")
    fun deleteTreinoExercicio(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<MutableMap<String, String>>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body auth: TreinoModel?
    ): Call<TreinoModel>

    @POST("treinoexercicio/salvar")
    fun salvarTreinoExercicio(
        @Header("Authorization") authorizaton: String?,
        @Body auth: TreinoExercicioModel?
    ): Call<TreinoExercicioModel>

    @POST("rel/")
    fun rel(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<ResponseBody>

    /**
     * Call<Void> discards any response body, so callers can only check the status.
     */
    @POST("finalizar")
    fun finalizar(
        @Header("Authorization") authorizaton: String?,
        @Body body: HistoricoModel?
    ): Call<Void>

    /**
     * libera is a non-null Boolean written into the path, so true gives liberar-aluno/true and
     * false gives liberar-aluno/false.
     */
    @POST("liberar-aluno/{libera}")
    fun liberarAluno(
        @Header("Authorization") authorizaton: String?,
        @Path("libera") libera: Boolean,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<TreinoModel?>

    /**
     * With the defaults, countAluno(auth, d, v) sends d, v and isAluno=false but no filtro. The
     * counts come back as strings and must be parsed.
     */
    @GET("aluno/count")
    fun countAluno(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?,
        @Query("filtro") filtro: String? = null,
        @Query("isAluno") isAluno: Boolean = false
    ): Call<Map<String, String>>

    @GET("count-padrao")
    fun countTreinoPadrao(
        @Header("Authorization") authorizaton: String?,
        @Query("filtro") filtro: String? = null
    ): Call<Map<String, String>>

    @GET("countAll")
    fun countAll(
        @Header("Authorization") authorizaton: String?
    ): Call<Map<String, String>>

    @GET("aluno/count2")
    fun count(
        @Header("Authorization") authorizaton: String?,
        @Query("filtro") filtro: String?
    ): Call<Map<String, String>>

}
