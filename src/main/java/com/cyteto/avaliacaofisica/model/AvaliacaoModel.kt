package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import json.JsonField
import java.util.Date

@Entity
data class AvaliacaoModel(
    @JsonField("id") var id:Long?=null,
    @JsonField("data") var data:Date?=null,
    @JsonField("dataReavaliacao") var dataReavaliacao:Date?=null,
    @JsonField("percentualGordura")var percentualGordura:String?=null,
    @JsonField("peso")var peso:String?=null,
    @JsonField("altura")var altura:String?=null,
    @JsonField("idEncrypt")var idEncrypt:Array<String>?=null,
    @JsonField("aluno")var aluno: AlunoModel?=null,
    @JsonField("liberarAnamnese")var liberarAnamnese:Boolean=false,
    var appID:Long=0,
    var carregado:Boolean =false,
    var d: String?=null,
    var v: String?=null,
    var alunoId:Long = 0,
    @JsonField("lastUpdate") var lastUpdate:Date?=null,
)
