/*
 * Holds one transaction record tied to a plan and subscription, which Gson maps through the listed
 * JSON keys.
 */
package com.cyteto.avaliacaofisica.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Its two Date fields are parsed according to Gson's date settings.
 */
data class PayModel(
    @SerializedName("idPlano")
    var idPlano: String? = null,

    @SerializedName("idSubscricao")
    var idSubscricao: String? = null,

    @SerializedName("idTransacao")
    var idTransacao: String? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("tipoTransacao")
    var tipoTransacao: String? = null,

    @SerializedName("expire")
    var expire: Date? = null,

    @SerializedName("date")
    var date: Date? = null,

)
