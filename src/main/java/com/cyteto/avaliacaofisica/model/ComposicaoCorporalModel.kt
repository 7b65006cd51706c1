package com.cyteto.avaliacaofisica.model

import java.util.Date
import og.c_2

/**
 * Every parameter has a null default, so the JVM also gets a no-argument constructor. Generated
 * equals and hashCode cover every field, including avaliacao and lastUpdate, so records differing
 * only in lastUpdate are unequal, and setting any var changes the hash.
 */
data class ComposicaoCorporalModel (
    @field:c_2("id") var id: Long? = null,
    @field:c_2("protocolo") var protocolo: Int? = null,
    @field:c_2("peso") var peso: String? = null,
    @field:c_2("altura") var altura: String? = null,
    @field:c_2("metaPercentual") var metaPercentual: String? = null,
    @field:c_2("subescapular") var subescapular: String? = null,
    @field:c_2("tricipital") var tricipital: String? = null,
    @field:c_2("peitoral") var peitoral: String? = null,
    @field:c_2("axilarMedia") var axilarMedia: String? = null,
    @field:c_2("supraIliaca") var supraIliaca: String? = null,
    @field:c_2("abdominal") var abdominal: String? = null,
    @field:c_2("coxa") var coxa: String? = null,
    @field:c_2("media2MedidasWeltam") var media2MedidasWeltam: String? = null,
    @field:c_2("percentualGorduraBio") var percentualGorduraBio: String? = null,
    @field:c_2("musculoEsqueleticoBio") var musculoEsqueleticoBio: String? = null,
    @field:c_2("idadeCorporalBio") var idadeCorporalBio: Int? = null,
    @field:c_2("metabolismoBasalBio") var metabolismoBasalBio: Int? = null,
    @field:c_2("gorduraVisceralBio") var gorduraVisceralBio: Int? = null,
    @field:c_2("aguaCorporalBio") var aguaCorporalBio: String? = null,
    @field:c_2("massaMuscularBio") var massaMuscularBio: String? = null,
    @field:c_2("massaOsseaBio") var massaOsseaBio: String? = null,
    @field:c_2("avaliacao") var avaliacao: AvaliacaoModel? = null,
    @field:c_2("lastUpdate") var lastUpdate: Date? = null
)
