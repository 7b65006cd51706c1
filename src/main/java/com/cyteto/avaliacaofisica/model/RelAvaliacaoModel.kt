/*
 * Holds sixteen nullable strings and one nullable list of strings that Gson maps to and from JSON,
 * each under a key spelled exactly like its property.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor that Gson
 * can use. A key that is absent from the JSON then leaves its property null, so callers must check
 * each value, including listRels, before use. All properties are var and can change after parsing,
 * and data class equality compares all seventeen.
 */
data class RelAvaliacaoModel(
    @SerializedName("imgGraficoPizzaComposicao")
    var imgGraficoPizzaComposicao: String? = null,
    @SerializedName("imgChartPesoCorporal")
    var imgChartPesoCorporal: String? = null,
    @SerializedName("imgChartCompartivoPesos")
    var imgChartCompartivoPesos: String? = null,
    @SerializedName("imgChartDobras")
    var imgChartDobras: String? = null,
    @SerializedName("imgChartPerimetrosSuperiores")
    var imgChartPerimetrosSuperiores: String? = null,
    @SerializedName("imgChartPerimetrosInferiores")
    var imgChartPerimetrosInferiores: String? = null,
    @SerializedName("imgChartPerimetrosOutros")
    var imgChartPerimetrosOutros: String? = null,
    @SerializedName("imgChartVO2Max12min")
    var imgChartVO2Max12min: String? = null,
    @SerializedName("imgChartVO2Max2400")
    var imgChartVO2Max2400: String? = null,
    @SerializedName("imgChartVO2Max1milha")
    var imgChartVO2Max1milha: String? = null,
    @SerializedName("imgChartNeuroBancoWells")
    var imgChartNeuroBancoWells: String? = null,
    @SerializedName("imgChartNeuroFlexiteste")
    var imgChartNeuroFlexiteste: String? = null,
    @SerializedName("imgChartNeuroFlexaoAbdominal")
    var imgChartNeuroFlexaoAbdominal: String? = null,
    @SerializedName("imgChartNeuroFlexaoBraco")
    var imgChartNeuroFlexaoBraco: String? = null,
    @SerializedName("imgChartWeltman")
    var imgChartWeltman: String? = null,
    @SerializedName("imgChartIdadeCorporal")
    var imgChartIdadeCorporal: String? = null,
    @SerializedName("listRels")
    var listRels: List<String>? = null
)
