/*
 * Carries the fields of a one-time-password exchange as JSON through Gson, with keys equal to the
 * property names.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and has a default, so a partial object can be built. updateTelefone is a
 * nullable Boolean that starts as false, not null.
 */
data class OTPModel(

    @SerializedName("user")
    var user: String? = null,

    @SerializedName("telefone")
    var telefone: String? = null,

    @SerializedName("paisTelefone")
    var paisTelefone: String? = null,

    @SerializedName("otp")
    var otp: String? = null,

    @SerializedName("token")
    var token: String? = null,

    @SerializedName("refreshToken")
    var refreshToken: String? = null,

    @SerializedName("code")
    var code: String? = null,

    @SerializedName("updateTelefone")
    var updateTelefone: Boolean? = false,
)
