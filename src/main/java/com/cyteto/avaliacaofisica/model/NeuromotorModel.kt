/*
 * Holds one set of neuromotor test results as a mutable Gson-mapped record with raw scores,
 * free-text observations and classification labels per test, plus an id and a nested
 * AvaliacaoModel. Every property has a default, so Kotlin gives the class a no-argument
 * constructor that Gson can use, and keys missing from the JSON keep those defaults.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

data class NeuromotorModel(
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("alcanceMaximoBancoWellsDilon")
    var alcanceMaximoBancoWellsDilon: Int? = null,
    @SerializedName("observacaoBancoWellsDilon")
    var observacaoBancoWellsDilon: String? = null,
    @SerializedName("flexaoBraco")
    var flexaoBraco: Int? = null,
    @SerializedName("flexaoAbdominal")
    var flexaoAbdominal: Int? = null,
    @SerializedName("observacaoFlexaoBraco")
    var observacaoFlexaoBraco: String? = null,
    @SerializedName("observacaoFlexaoAbdominal")
    var observacaoFlexaoAbdominal: String? = null,
    @SerializedName("flexaoQuadrilFlexiteste")
    var flexaoQuadrilFlexiteste: Int? = 0,
    @SerializedName("extensaoQuadrilFlexiteste")
    var extensaoQuadrilFlexiteste: Int? = 0,
    @SerializedName("abducaoQuandrilFlexiteste")
    var abducaoQuandrilFlexiteste: Int? = 0,
    @SerializedName("flexaoTroncoFlexiteste")
    var flexaoTroncoFlexiteste: Int? = 0,
    @SerializedName("flexaoLateralTroncoFlexiteste")
    var flexaoLateralTroncoFlexiteste: Int? = 0,
    @SerializedName("extensaoAducaoPoteriorOmbroFlexiteste")
    var extensaoAducaoPoteriorOmbroFlexiteste: Int? = 0,
    @SerializedName("aducaoPosteriorAducaoOmbroFlexiteste")
    var aducaoPosteriorAducaoOmbroFlexiteste: Int? = 0,
    @SerializedName("extensaoPosteriorOmbroFlexiteste")
    var extensaoPosteriorOmbroFlexiteste: Int? = 0,
    @SerializedName("classificacaoBancoWellsDilon")
    var classificacaoBancoWellsDilon: String? = null,
    @SerializedName("classificacaoFlexiteste")
    var classificacaoFlexiteste: String? = null,
    @SerializedName("classificacaoFlexaoBraco")
    var classificacaoFlexaoBraco: String? = null,
    @SerializedName("classificacaoFlexaoAbdominal")
    var classificacaoFlexaoAbdominal: String? = null,
    @SerializedName("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)
