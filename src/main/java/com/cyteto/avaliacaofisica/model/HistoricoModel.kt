/*
 * Holds a feedback record that is stored by ObjectBox and exchanged as JSON through Gson, whose
 * @SerializedName keys match the property names. Nested aluno and treino objects sit beside the
 * plain numbers alunoId and treinoId. Dates are kept both as strings (data, dataResposta) and as
 * Date values (dataDB, dataRespostaDB).
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import java.util.Date

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The numbers
 * rating, lastUpdate, appID, alunoId and treinoId start at 0, and the flags start at false.
 */
@Entity
data class HistoricoModel(
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("data")
    var data: String? = null,

    @SerializedName("dataResposta")
    var dataResposta: String? = null,

    @SerializedName("feedback")
    var feedback: String? = null,

    @SerializedName("resposta")
    var resposta: String? = null,

    @SerializedName("rating")
    var rating: Int = 0,

    @SerializedName("lastUpdate")
    var lastUpdate: Long = 0,

    @SerializedName("respondido")
    var respondido: Boolean = false,

    @SerializedName("resolver")
    var resolver: Boolean = false,

    @SerializedName("aluno")
    var aluno: AlunoModel? = null,

    @SerializedName("treino")
    var treino: TreinoModel? = null,

    var expanded: Boolean = false,

    var appID: Long = 0,

    var dataDB: Date? = null,
    var dataRespostaDB: Date? = null,

    var alunoId: Long = 0,

    var treinoId: Long = 0,

    var nomeTreino: String? = null
)
