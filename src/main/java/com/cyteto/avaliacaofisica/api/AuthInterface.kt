/*
 * Declares the auth endpoints, resolved against the api/auth/ base that ApiClient.clientAuth sets.
 * Authorization values are passed through unchanged, so callers supply the complete header value.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.model.AuthModel
import com.cyteto.avaliacaofisica.model.ResultAvaliadorModel
import com.cyteto.avaliacaofisica.model.TotalModel
import com.cyteto.avaliacaofisica.model.UsuarioModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthInterface {
    @POST("login3")
    fun login(@Body auth: AuthModel): Call<AuthModel>

    /**
     * With isAluno omitted, aluno=false is still sent, because the default is false rather than
     * null.
     */
    @POST("register")
    fun registrar(@Body usuarioModel: UsuarioModel, @Query("aluno") isAluno: Boolean = false): Call<ResponseBody>

    @POST("solicitar-recuperar-senha")
    fun recuperarSenha(@Query("email") email: String): Call<ResponseBody>

    /**
     * A null ig is left out of the query string, since Retrofit skips null query values.
     */
    @POST("treinador")
    fun getAvaliador(
        @Header("Authorization") authorizaton: String,
        @Query("ig") ig: String? = null
    ): Call<ResultAvaliadorModel>

    /**
     * Void discards any body, so the result is read from the response status alone.
     */
    @POST("verify")
    fun verify(@Header("Authorization") authorizaton: String): Call<Void>

    @POST("verify2")
    fun verify2(@Header("Authorization") authorizaton: String): Call<TotalModel>

    @POST("firebase/{token}")
    fun setTokenFireBase(@Header("Authorization") authorizaton: String, @Path("token") token: String): Call<Void>
}
