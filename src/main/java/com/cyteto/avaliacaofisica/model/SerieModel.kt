/*
 * ObjectBox stores this record and Gson maps it from JSON keys; appID, treinoExercicioId and
 * marcado carry no SerializedName, so Gson uses their property names, and marcado defaults to
 * false.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName

@Entity
data class SerieModel (

    @field:SerializedName("id")
    var id: Long? = null,

    @field:SerializedName("repeticao")
    var repeticao: String? = null,

    @field:SerializedName("carga")
    var carga: String? = null,

    @field:SerializedName("intervalo")
    var intervalo: String? = null,

    @field:SerializedName("posicao")
    var posicao: Int? = null,

    var appID: Long = 0,

    var treinoExercicioId: Long = 0,

    var marcado: Boolean = false
)
