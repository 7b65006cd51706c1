/*
 * Carries the photo strings of one assessment under their JSON key names, with a link back to the
 * AvaliacaoModel they belong to; every field is nullable and starts as null.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

data class FotoModel(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("frontal") var frontal: String? = null,
    @SerializedName("costasContraido") var costasContraido: String? = null,
    @SerializedName("frontalContraido") var frontalContraido: String? = null,
    @SerializedName("lado") var lado: String? = null,
    @SerializedName("avaliacao") var avaliacao: AvaliacaoModel? = null
)
