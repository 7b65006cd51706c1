/*
 * Data class stored by ObjectBox and mapped to JSON by Gson, with most fields tied to keys of the
 * same name.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so the class can be built with no arguments; ativo then starts
 * true and appID zero.
 */
@Entity
data class GrupoExercicioModel(

    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("idEncrypt")
    var idEncrypt: Array<String?> ?= null,

    @SerializedName("nome")
    var nome:String? = null,

    @SerializedName("ativo")
    var ativo: Boolean? = true,

    @SerializedName("listExercicios")
    var listExercicios: ArrayList<ExercicioModel>? = null,

    var appID: Long = 0,

    var padrao:Boolean = false,

    @SerializedName("lastUpdate")
    var lastUpdate: Date? = null,

    var d: String? = null,
    var v: String? = null

)
