package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import java.util.Date
import json.JsonKey

/**
 * ObjectBox entity: an id of 0 marks an unsaved object, and put() assigns a new id. Every
 * parameter has a default, so Kotlin also generates the no-argument constructor that ObjectBox
 * uses.
 */
@Entity
data class ExercicioModel(
    @JsonKey("id")
    var id: Long = 0,
    @JsonKey("idEncrypt")
    var idEncrypt: Array<String>? = null,
    @JsonKey("nome")
    var nome: String? = null,
    @JsonKey("link")
    var link: String? = null,
    @JsonKey("grupoExercicio")
    var grupoExercicio: GrupoExercicioModel? = null,
    @JsonKey("idVideo")
    var idVideo: String? = null,
    @JsonKey("ativo")
    var ativo: Boolean? = true,
    @JsonKey("videoBase64")
    var videoBase64: String? = null,
    var appID: Long = 0,

    @JsonKey("listGrupos")
    var listGrupos: ArrayList<ExercicioGrupoExercicioModel>? = null,

    @JsonKey("lastUpdate")
    var lastUpdate: Date? = null,

    var d: String? = null,
    var v: String? = null,
    var thumb: String? = null,
    var thumb2: String? = null,
    @JsonKey("sistema") var sistema: Boolean? = false
)
