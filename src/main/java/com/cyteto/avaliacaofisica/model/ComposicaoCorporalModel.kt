/*
 * Holds one body composition record for JSON exchange through Gson, with each property mapped to a
 * JSON key spelled like its name. Every value is nullable and defaults to null, so a record can be
 * built or parsed with any subset of keys present. Most measurements are kept as strings, a few as
 * integers, and the record nests an AvaliacaoModel and a lastUpdate Date.
 */
package com.cyteto.avaliacaofisica.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * The field: target puts SerializedName on the backing field, where Gson reads it. Because every
 * parameter has a default, Kotlin also generates a no-argument constructor on the JVM.
 */
data class ComposicaoCorporalModel (
    @field:SerializedName("id") var id: Long? = null,
    @field:SerializedName("protocolo") var protocolo: Int? = null,
    @field:SerializedName("peso") var peso: String? = null,
    @field:SerializedName("altura") var altura: String? = null,
    @field:SerializedName("metaPercentual") var metaPercentual: String? = null,
    @field:SerializedName("subescapular") var subescapular: String? = null,
    @field:SerializedName("tricipital") var tricipital: String? = null,
    @field:SerializedName("peitoral") var peitoral: String? = null,
    @field:SerializedName("axilarMedia") var axilarMedia: String? = null,
    @field:SerializedName("supraIliaca") var supraIliaca: String? = null,
    @field:SerializedName("abdominal") var abdominal: String? = null,
    @field:SerializedName("coxa") var coxa: String? = null,
    @field:SerializedName("media2MedidasWeltam") var media2MedidasWeltam: String? = null,
    @field:SerializedName("percentualGorduraBio") var percentualGorduraBio: String? = null,
    @field:SerializedName("musculoEsqueleticoBio") var musculoEsqueleticoBio: String? = null,
    @field:SerializedName("idadeCorporalBio") var idadeCorporalBio: Int? = null,
    @field:SerializedName("metabolismoBasalBio") var metabolismoBasalBio: Int? = null,
    @field:SerializedName("gorduraVisceralBio") var gorduraVisceralBio: Int? = null,
    @field:SerializedName("aguaCorporalBio") var aguaCorporalBio: String? = null,
    @field:SerializedName("massaMuscularBio") var massaMuscularBio: String? = null,
    @field:SerializedName("massaOsseaBio") var massaOsseaBio: String? = null,
    @field:SerializedName("avaliacao") var avaliacao: AvaliacaoModel? = null,
    @field:SerializedName("lastUpdate") var lastUpdate: Date? = null
)
