package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * The eight Flexiteste scores default to 0 while every other field defaults to null, so a freshly
 * built model reads as zero Flexiteste scores but no other results. Since every parameter has a
 * default, the JVM class also gets a no-argument constructor. Equality includes the nested
 * avaliacao, and copy shares that same instance.
 */
data class NeuromotorModel(
    @c_2("id")
    var id: Long? = null,
    @c_2("alcanceMaximoBancoWellsDilon")
    var alcanceMaximoBancoWellsDilon: Int? = null,
    @c_2("observacaoBancoWellsDilon")
    var observacaoBancoWellsDilon: String? = null,
    @c_2("flexaoBraco")
    var flexaoBraco: Int? = null,
    @c_2("flexaoAbdominal")
    var flexaoAbdominal: Int? = null,
    @c_2("observacaoFlexaoBraco")
    var observacaoFlexaoBraco: String? = null,
    @c_2("observacaoFlexaoAbdominal")
    var observacaoFlexaoAbdominal: String? = null,
    @c_2("flexaoQuadrilFlexiteste")
    var flexaoQuadrilFlexiteste: Int? = 0,
    @c_2("extensaoQuadrilFlexiteste")
    var extensaoQuadrilFlexiteste: Int? = 0,
    @c_2("abducaoQuandrilFlexiteste")
    var abducaoQuandrilFlexiteste: Int? = 0,
    @c_2("flexaoTroncoFlexiteste")
    var flexaoTroncoFlexiteste: Int? = 0,
    @c_2("flexaoLateralTroncoFlexiteste")
    var flexaoLateralTroncoFlexiteste: Int? = 0,
    @c_2("extensaoAducaoPoteriorOmbroFlexiteste")
    var extensaoAducaoPoteriorOmbroFlexiteste: Int? = 0,
    @c_2("aducaoPosteriorAducaoOmbroFlexiteste")
    var aducaoPosteriorAducaoOmbroFlexiteste: Int? = 0,
    @c_2("extensaoPosteriorOmbroFlexiteste")
    var extensaoPosteriorOmbroFlexiteste: Int? = 0,
    @c_2("classificacaoBancoWellsDilon")
    var classificacaoBancoWellsDilon: String? = null,
    @c_2("classificacaoFlexiteste")
    var classificacaoFlexiteste: String? = null,
    @c_2("classificacaoFlexaoBraco")
    var classificacaoFlexaoBraco: String? = null,
    @c_2("classificacaoFlexaoAbdominal")
    var classificacaoFlexaoAbdominal: String? = null,
    @c_2("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)
