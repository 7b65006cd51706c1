package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import og.c_2

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor ObjectBox
 * can instantiate.
 */
@Entity
data class SerieModel (

    @field:c_2("id")
    var id: Long? = null,

    @field:c_2("repeticao")
    var repeticao: String? = null,

    @field:c_2("carga")
    var carga: String? = null,

    @field:c_2("intervalo")
    var intervalo: String? = null,

    @field:c_2("posicao")
    var posicao: Int? = null,

    var appID: Long = 0,

    var treinoExercicioId: Long = 0,

    var marcado: Boolean = false
)
