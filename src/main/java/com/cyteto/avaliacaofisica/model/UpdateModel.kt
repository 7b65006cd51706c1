/*
 * Carries sync timestamps read from JSON: one overall and one for each data area.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Only lastUpdate must be passed when this is built in code, and every timestamp stays a raw
 * string rather than a parsed date.
 */
data class UpdateModel(
    @SerializedName("lastUpdate")
    var lastUpdate: String,

    @SerializedName("lastUpdateGeral")
    var lastUpdateGeral: String? = null,

    @SerializedName("lastUpdateExercicios")
    var lastUpdateExercicios: String? = null,

    @SerializedName("lastUpdateTreinos")
    var lastUpdateTreinos: String? = null,

    @SerializedName("lastUpdateAlunos")
    var lastUpdateAlunos: String? = null,

    @SerializedName("lastUpdateAgenda")
    var lastUpdateAgenda: String? = null
)
