package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import json.JsonField

/**
 * grupoExercicioModel is read from the JSON key "grupoExercicio", not from its property name.
 */
@Entity
data class ExercicioGrupoExercicioModel(
    @JsonField("grupoExercicio")
    var grupoExercicioModel: GrupoExercicioModel? = null,
    @JsonField("exercicioModel")
    var exercicioModel: ExercicioModel? = null,
    var grupoExercicioId: Long = 0,
    var exercicioId: Long = 0,
    var appID: Long = 0
)
