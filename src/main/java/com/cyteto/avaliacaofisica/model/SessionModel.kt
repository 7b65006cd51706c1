/*
 * Holds one stored session record, persisted as an ObjectBox entity, combining login credentials
 * and tokens, trainer profile and contact fields, per-area last-update timestamps, running totals
 * and student identifiers.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

/**
 * Id(assignable = true) lets the caller set idOBJ itself instead of ObjectBox always generating
 * it. Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * All properties are var, so they can be assigned after construction.
 */
@Entity
data class SessionModel(
    @Id(assignable = true)
    var idOBJ: Long = 0L,
    var id : Long = 1, //Padrao e 1
    var token: String? = null,
    var email: String? = null,
    var senha: String? = null,
    var version: String? = null,
    var versionUpdated: String? = null,
    var nomeTreinador: String? = null,
    var lastUpdate : Date? = null,
    var lastUpdateGeral : Date? = null,
    var lastUpdateExercicioPadrao : Date? = null,
    var lastUpdateMeusExercicios : Date? = null,
    var lastUpdateExercicios : Date? = null,
    var lastUpdateTreinos : Date? = null,
    var lastUpdateAlunos : Date? = null,
    var lastUpdateAgenda : Date? = null,
    var idAlunoD: String? = null,
    var idAlunoV: String? = null,
    var idAluno: Long = 0L,
    var openCount: Long = 0L,
    var totalAlunos : Long = 0L,
    var totalTreinos : Long = 0L,
    var totalFeedabacks : Long = 0L,
    var totalAvaliacoes : Long = 0L,
    var logoTreinador : String? = null,
    var treinador : String? = null,
    var whatsApptreinador : String? = null,
    var instagramTreinador : String? = null,
    var tipo: String? = null,
    var isAluno : Boolean = false,
    var isUpdateAgenda : Boolean = false,
    var chechNotification : Boolean = false,
    var alunoId : Array<String>? = null,
    var liberar : String? = null,
    var refreshToken : String? = null,
    var otp: String? = null,
    var tokenFirebase: String? = null
)
