package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import og.c_2
import java.util.Date

/**
 * ObjectBox entity. Every constructor parameter has a default, so a no-argument constructor
 * exists. totalTreinos is transient and is not stored.
 */
@Entity
data class TreinoModel(

    @c_2("id")
    var id: Long? = 0,

    @c_2("dataInicio")
    var dataInicio: Date? = null,

    @c_2("dataTermino")
    var dataTermino: Date? = null,

    @c_2("nome")
    var nome: String? = null,

    @c_2("observacao")
    var observacao: String? = null,

    @c_2("liberarAluno")
    var liberarAluno: Boolean? = false,

    @c_2("notificarVencimento")
    var notificarVencimento: Boolean? = false,

    @c_2("idEncrypt")
    var idEncrypt: Array<String>? = null,

    @c_2("aluno")
    var aluno: AlunoModel? = null,

    @c_2("listTreinoExercicio")
    var listTreinoExercicio: ArrayList<TreinoExercicioModel>? = null,

    @c_2("padrao")
    var padrao: Boolean? = false,

    @Transient
    var totalTreinos: Long = 0,

    var appID: Long = 0,

    var d: String? = null,

    var v: String? = null,

    var carregado: Boolean = false,

    var alunoId: Long = 0,

    @c_2("lastUpdate")
    var lastUpdate: Date? = null

)
