package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. The generated
 * equals and hashCode compare listaTreinadores by array reference, not contents. Only senha has a
 * @SerializedName key unlike its name: "password".
 */
data class AuthModel(
    @field:SerializedName("token") var token: String? = null,
    @field:SerializedName("email") var email: String? = null,
    @field:SerializedName("password") var senha: String? = null,
    @field:SerializedName("tipo") var tipo: String? = null,
    @field:SerializedName("treinador") var treinador: String? = null,
    @field:SerializedName("idFacebook") var idFacebook: String? = null,
    @field:SerializedName("tokenFacebook") var tokenFacebook: String? = null,
    @field:SerializedName("idGoogle") var idGoogle: String? = null,
    @field:SerializedName("tokenGoogle") var tokenGoogle: String? = null,
    @field:SerializedName("mais1Aluno") var mais1Aluno: Boolean = false,
    @field:SerializedName("listaTreinadores") var listaTreinadores: Array<Map<String, String>>? = null,
    @field:SerializedName("tokenID") var tokenID: String? = null,
    @field:SerializedName("verificarTelefone") var verificarTelefone: Boolean? = false,
    @field:SerializedName("telefone") var telefone: String? = null,
    @field:SerializedName("paisTelefone") var paisTelefone: String? = null,
    @field:SerializedName("validaOTP") var validaOTP: Boolean? = false,
    @field:SerializedName("otp") var otp: String? = null,
    @field:SerializedName("refreshToken") var refreshToken: String? = null,
    @field:SerializedName("accessToken") var accessToken: String? = null
)
