/*
 * Holds one payment record as nullable text fields that Gson maps by their JSON keys.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Absent keys leave fields null, their default.
 */
data class PagamentoModel(
    @SerializedName("plano")
    var plano: String? = null,

    @SerializedName("dataVencimento")
    var dataVencimento: String? = null,

    @SerializedName("status")
    var status: String?=null,

    @SerializedName("descricao")
    var descricao: String? = null,

    @SerializedName("pagador")
    var pagador: String? = null

)
