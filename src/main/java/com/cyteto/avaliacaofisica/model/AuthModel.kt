package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. The generated
 * equals and hashCode compare listaTreinadores by array reference, not contents. Only senha has a
 * c_2 key unlike its name: "password".
 */
data class AuthModel(
    @field:c_2("token") var token: String? = null,
    @field:c_2("email") var email: String? = null,
    @field:c_2("password") var senha: String? = null,
    @field:c_2("tipo") var tipo: String? = null,
    @field:c_2("treinador") var treinador: String? = null,
    @field:c_2("idFacebook") var idFacebook: String? = null,
    @field:c_2("tokenFacebook") var tokenFacebook: String? = null,
    @field:c_2("idGoogle") var idGoogle: String? = null,
    @field:c_2("tokenGoogle") var tokenGoogle: String? = null,
    @field:c_2("mais1Aluno") var mais1Aluno: Boolean = false,
    @field:c_2("listaTreinadores") var listaTreinadores: Array<Map<String, String>>? = null,
    @field:c_2("tokenID") var tokenID: String? = null,
    @field:c_2("verificarTelefone") var verificarTelefone: Boolean? = false,
    @field:c_2("telefone") var telefone: String? = null,
    @field:c_2("paisTelefone") var paisTelefone: String? = null,
    @field:c_2("validaOTP") var validaOTP: Boolean? = false,
    @field:c_2("otp") var otp: String? = null,
    @field:c_2("refreshToken") var refreshToken: String? = null,
    @field:c_2("accessToken") var accessToken: String? = null
)
