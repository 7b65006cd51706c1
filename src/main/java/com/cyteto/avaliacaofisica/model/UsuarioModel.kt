/*
 * Holds a user's data for Gson mapping, with optional Facebook and Google ids and tokens beside
 * the password and phone fields.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so fields absent from the JSON stay null.
 */
data class UsuarioModel(
    @SerializedName("nomeCompleto")
    var nomeCompleto: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("senha")
    var senha: String? = null,

    @SerializedName("tipo")
    var tipo: String? = null,

    @SerializedName("idFacebook")
    var idFacebook: String? = null,

    @SerializedName("tokenFacebook")
    var tokenFacebook: String? = null,

    @SerializedName("idGoogle")
    var idGoogle: String? = null,

    @SerializedName("tokenGoogle")
    var tokenGoogle: String? = null,

    @SerializedName("telefone")
    var telefone: String? = null,

    @SerializedName("paisTelefone")
    var paisTelefone: String? = null
)
