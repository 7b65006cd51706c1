/*
 * Holds one ExercicioCombinadoModel record: Gson fills the annotated fields by their serialized
 * names, while appID, treinoExercicioId and exercicioId are separate Long ids that default to 0
 * and are not taken from the nested objects here.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import com.google.gson.annotations.SerializedName

@Entity
data class ExercicioCombinadoModel(
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("cadencia")
    var cadencia: String? = null,
    @SerializedName("idEncrypt")
    var idEncrypt: Array<String>? = null,
    @SerializedName("exercicio")
    var exercicio: ExercicioModel? = null,
    @SerializedName("treinoExercicio")
    var treinoExercicio: TreinoExercicioModel? = null,
    var appID: Long = 0,
    var treinoExercicioId: Long = 0L,
    var exercicioId: Long = 0L,
)
