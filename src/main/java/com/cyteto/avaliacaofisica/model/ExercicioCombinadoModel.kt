package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import json.JsonField

/**
 * The nested exercicio and treinoExercicio objects sit beside plain exercicioId and
 * treinoExercicioId numbers, which carry no JSON key and default to 0.
 */
@Entity
data class ExercicioCombinadoModel(
    @JsonField("id")
    var id: Long? = null,
    @JsonField("cadencia")
    var cadencia: String? = null,
    @JsonField("idEncrypt")
    var idEncrypt: Array<String>? = null,
    @JsonField("exercicio")
    var exercicio: ExercicioModel? = null,
    @JsonField("treinoExercicio")
    var treinoExercicio: TreinoExercicioModel? = null,
    var appID: Long = 0,
    var treinoExercicioId: Long = 0L,
    var exercicioId: Long = 0L,
)
