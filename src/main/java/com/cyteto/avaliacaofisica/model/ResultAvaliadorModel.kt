/*
 * Gson fills this evaluator payload by the listed JSON keys, and since every property has a
 * default, any key the JSON lacks stays null or zero.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Because alunoId is an Array, the generated equals and hashCode compare it by reference, not by
 * its contents.
 */
data class ResultAvaliadorModel (

    @field:SerializedName("nomeAvaliador")
    var nomeAvaliador: String? = null,

    @field:SerializedName("logo")
    var logo: String? = null,

    @field:SerializedName("alunoId")
    var alunoId: Array<String>? = null,

    @field:SerializedName("whatsAppAvaliador")
    var whatsAppAvaliador: String? = null,

    @field:SerializedName("instagramAvaliador")
    var instagramAvaliador: String? = null,

    @field:SerializedName("idAluno")
    var idAluno: Long = 0
)
