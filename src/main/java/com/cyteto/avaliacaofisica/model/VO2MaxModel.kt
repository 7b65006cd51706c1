/*
 * Holds the Gson-mapped fields of a VO2Max record: the Cooper 12-minute and 2400 results, the
 * one-mile walk, an observation for each, peso, classificacao and a nested AvaliacaoModel.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * The distance and frequency fields are Int while the time fields and peso are String, so callers
 * must parse those themselves; every field defaults to null.
 */
data class VO2MaxModel(
        @SerializedName("id")
            var id: Long? = null,
        @SerializedName("peso")
            var peso: String? = null,
        @SerializedName("classificacao")
            var classificacao: Int? = null,
        @SerializedName("distanciaPercorridaCooper12min")
        var distanciaPercorridaCooper12min: Int? = null,
        @SerializedName("observacaoCooper12min")
            var observacaoCooper12min: String? = null,
        @SerializedName("tempoCooper2400")
            var tempoCooper2400: String? = null,
        @SerializedName("observacaoCooper2400")
            var observacaoCooper2400: String? = null,
        @SerializedName("frequenciaCaminhada1Milha")
            var frequenciaCaminhada1Milha: Int? = null,
        @SerializedName("tempoCaminhada1Milha")
            var tempoCaminhada1Milha: String? = null,
        @SerializedName("observacaoCaminhada1Milha")
            var observacaoCaminhada1Milha: String? = null,
        @SerializedName("avaliacao")
            var avaliacao: AvaliacaoModel? = null
)
