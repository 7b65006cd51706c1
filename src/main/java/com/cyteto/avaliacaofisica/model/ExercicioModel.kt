/*
 * Holds one exercise record both as an ObjectBox entity and as a Gson-mapped JSON object, with
 * every property defaulted so an instance can be built empty and filled later.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import java.util.Date
import com.google.gson.annotations.SerializedName

@Entity
data class ExercicioModel(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("idEncrypt")
    var idEncrypt: Array<String>? = null,
    @SerializedName("nome")
    var nome: String? = null,
    @SerializedName("link")
    var link: String? = null,
    @SerializedName("grupoExercicio")
    var grupoExercicio: GrupoExercicioModel? = null,
    @SerializedName("idVideo")
    var idVideo: String? = null,
    @SerializedName("ativo")
    var ativo: Boolean? = true,
    @SerializedName("videoBase64")
    var videoBase64: String? = null,
    var appID: Long = 0,

    @SerializedName("listGrupos")
    var listGrupos: ArrayList<ExercicioGrupoExercicioModel>? = null,

    @SerializedName("lastUpdate")
    var lastUpdate: Date? = null,

    var d: String? = null,
    var v: String? = null,
    var thumb: String? = null,
    var thumb2: String? = null,
    @SerializedName("sistema") var sistema: Boolean? = false
)
