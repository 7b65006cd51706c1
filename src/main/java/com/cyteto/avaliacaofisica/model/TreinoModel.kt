/*
 * Holds one workout plan, stored locally as an ObjectBox entity and mapped to and from JSON by
 * Gson under the keys given in each SerializedName.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson still reads and writes the fields without SerializedName under their own names.
 * totalTreinos is a Java transient field, so Gson skips it by default. Equality compares idEncrypt
 * by array reference, not by its contents.
 */
@Entity
data class TreinoModel(

    @SerializedName("id")
    var id: Long? = 0,

    @SerializedName("dataInicio")
    var dataInicio: Date? = null,

    @SerializedName("dataTermino")
    var dataTermino: Date? = null,

    @SerializedName("nome")
    var nome: String? = null,

    @SerializedName("observacao")
    var observacao: String? = null,

    @SerializedName("liberarAluno")
    var liberarAluno: Boolean? = false,

    @SerializedName("notificarVencimento")
    var notificarVencimento: Boolean? = false,

    @SerializedName("idEncrypt")
    var idEncrypt: Array<String>? = null,

    @SerializedName("aluno")
    var aluno: AlunoModel? = null,

    @SerializedName("listTreinoExercicio")
    var listTreinoExercicio: ArrayList<TreinoExercicioModel>? = null,

    @SerializedName("padrao")
    var padrao: Boolean? = false,

    @Transient
    var totalTreinos: Long = 0,

    var appID: Long = 0,

    var d: String? = null,

    var v: String? = null,

    var carregado: Boolean = false,

    var alunoId: Long = 0,

    @SerializedName("lastUpdate")
    var lastUpdate: Date? = null

)
