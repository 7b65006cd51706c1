/*
 * Holds one physical-assessment record that ObjectBox stores and Gson maps to JSON by each
 * SerializedName key. Fields with no annotation (appID, carregado, d, v, alunoId) are mapped by
 * Gson under their own field names.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Peso, altura and percentualGordura are strings, so callers must parse them before doing any
 * arithmetic.
 */
@Entity
data class AvaliacaoModel(
    @SerializedName("id") var id:Long?=null,
    @SerializedName("data") var data:Date?=null,
    @SerializedName("dataReavaliacao") var dataReavaliacao:Date?=null,
    @SerializedName("percentualGordura")var percentualGordura:String?=null,
    @SerializedName("peso")var peso:String?=null,
    @SerializedName("altura")var altura:String?=null,
    @SerializedName("idEncrypt")var idEncrypt:Array<String>?=null,
    @SerializedName("aluno")var aluno: AlunoModel?=null,
    @SerializedName("liberarAnamnese")var liberarAnamnese:Boolean=false,
    var appID:Long=0,
    var carregado:Boolean =false,
    var d: String?=null,
    var v: String?=null,
    var alunoId:Long = 0,
    @SerializedName("lastUpdate") var lastUpdate:Date?=null,
)
