/*
 * Holds one set of form answers tied to an AvaliacaoModel: goal flags as booleans, exercise
 * habits, pain locations, health history as free text, resting values, and the parq1 to parq7
 * answers as strings. Gson maps each property to a JSON key with exactly the property's name, so
 * renaming a Kotlin property leaves the wire format unchanged.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the JVM also gets a no-argument constructor; Gson can then
 * build instances where absent keys keep false or null. Generated equals and hashCode compare
 * every field, including the nested avaliacao.
 */
data class AnamneseModel(
    @SerializedName("id") //anotação de campo
    var id: Long? = null,
    @SerializedName("aumenttoMassaMuscular") var aumenttoMassaMuscular: Boolean = false,
    @SerializedName("melhoraCapacidadeAerobica") var melhoraCapacidadeAerobica: Boolean = false,
    @SerializedName("saudeQualidadeVida") var saudeQualidadeVida: Boolean = false,
    @SerializedName("fortalecimentoMuscular") var fortalecimentoMuscular: Boolean = false,
    @SerializedName("condicionamentoFisica") var condicionamentoFisica: Boolean = false,
    @SerializedName("perdaPeso") var perdaPeso: Boolean = false,
    @SerializedName("exercicioFisicoRegularmente") var exercicioFisicoRegularmente: String? = null,
    @SerializedName("vezesPorsemanal") var vezesPorsemanal: Int? = null,
    @SerializedName("doresToracica") var doresToracica: Boolean = false,
    @SerializedName("doresLombar") var doresLombar: Boolean = false,
    @SerializedName("doresCervical") var doresCervical: Boolean = false,
    @SerializedName("limitacaoDorArticular") var limitacaoDorArticular: String? = null,
    @SerializedName("cirurgiaRecente") var cirurgiaRecente: String? = null,
    @SerializedName("usaMedicamento") var usaMedicamento: String? = null,
    @SerializedName("problemaSaude") var problemaSaude: String? = null,
    @SerializedName("frequenciaRepouso") var frequenciaRepouso: Int? = null,
    @SerializedName("pressaoRepouso") var pressaoRepouso: String? = null,
    @SerializedName("parq1") var parq1: String? = null,
    @SerializedName("parq2") var parq2: String? = null,
    @SerializedName("parq3") var parq3: String? = null,
    @SerializedName("parq4") var parq4: String? = null,
    @SerializedName("parq5") var parq5: String? = null,
    @SerializedName("parq6") var parq6: String? = null,
    @SerializedName("parq7") var parq7: String? = null,
    @SerializedName("observacao") var observacao: String? = null,
    @SerializedName("avaliacao") var avaliacao: AvaliacaoModel? = null
)
