package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * Data class equality compares alunoId by array reference, so copies with equal contents still
 * differ.
 */
data class ResultAvaliadorModel (

    @field:c_2("nomeAvaliador")
    var nomeAvaliador: String? = null,

    @field:c_2("logo")
    var logo: String? = null,

    @field:c_2("alunoId")
    var alunoId: Array<String>? = null,

    @field:c_2("whatsAppAvaliador")
    var whatsAppAvaliador: String? = null,

    @field:c_2("instagramAvaliador")
    var instagramAvaliador: String? = null,

    @field:c_2("idAluno")
    var idAluno: Long = 0
)
