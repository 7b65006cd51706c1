/*
 * Links a GrupoExercicioModel to an ExercicioModel; Gson reads them from the keys grupoExercicio
 * and exercicioModel, and the three Long ids default to 0 unless set.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import com.google.gson.annotations.SerializedName

@Entity
data class ExercicioGrupoExercicioModel(
    @SerializedName("grupoExercicio")
    var grupoExercicioModel: GrupoExercicioModel? = null,
    @SerializedName("exercicioModel")
    var exercicioModel: ExercicioModel? = null,
    var grupoExercicioId: Long = 0,
    var exercicioId: Long = 0,
    var appID: Long = 0
)
