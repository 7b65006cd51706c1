/*
 * Describes one plan; every field, including valor, is nullable text that Gson maps by JSON key.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

data class PlanoModel(
    @SerializedName("id")
    var id: String?=null,

    @SerializedName("plano")
    var plano: String? = null,

    @SerializedName("descricao")
    var descricao: String? = null,

    @SerializedName("valor")
    var valor: String? = null

    )
