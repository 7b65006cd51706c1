/*
 * Declares Retrofit calls for exercises and their groups. Group endpoints sit under grupo/ and
 * grupos/, while the exercise endpoints use the base path, "." and salvar. listExercicios passes d
 * and v to allGrupo.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ExercicioInterface {

    @POST("grupo/salvar")
    fun salvarGrupo(
        @Header("Authorization") authorizaton: String?,
        @Body body: GrupoExercicioModel?
    ): Call<GrupoExercicioModel>

    /**
     * The three group listings hit different paths (grupos/all2, grupos/sistema, grupos/all) but
     * return the same type, so choosing the wrong one still compiles.
     */
    @GET("grupos/all2")
    fun listAll(
        @Header("Authorization") authorizaton: String?
    ): Call<List<GrupoExercicioModel>>

    @GET("grupos/sistema")
    fun listAllSistema(
        @Header("Authorization") authorizaton: String?
    ): Call<List<GrupoExercicioModel>>

    /**
     * The trailing slash is part of the path, so this targets grupo/ rather than grupo. Like
     * delete, it is a PUT sent with an empty body, and Call<Void> ignores any reply body.
     */
    @PUT("grupo/")
    fun deleteGrupo(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void>

    @GET("grupos/all")
    fun listGrupos(
        @Header("Authorization") authorizaton: String?
    ): Call<List<GrupoExercicioModel>>

    @PUT(".")
    fun delete(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<Void>

    @POST("salvar")
    fun salvar(
        @Header("Authorization") authorizaton: String?,
        @Body body: ExercicioModel?
    ): Call<ExercicioModel>

    @GET("allGrupo")
    fun listExercicios(
        @Header("Authorization") authorizaton: String?,
        @Query("d") d: String?,
        @Query("v") v: String?
    ): Call<List<ExercicioModel>>

}
