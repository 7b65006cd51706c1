package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import og.c_2
import java.util.Date

/**
 * When not given, ativo defaults to true and appID to 0; data-class equality compares idEncrypt by
 * array reference, not contents.
 */
@Entity
data class GrupoExercicioModel(

    @c_2("id")
    var id: Long? = null,

    @c_2("idEncrypt")
    var idEncrypt: Array<String?> ?= null,

    @c_2("nome")
    var nome:String? = null,

    @c_2("ativo")
    var ativo: Boolean? = true,

    @c_2("listExercicios")
    var listExercicios: ArrayList<ExercicioModel>? = null,

    var appID: Long = 0,

    var padrao:Boolean = false,

    @c_2("lastUpdate")
    var lastUpdate: Date? = null,

    var d: String? = null,
    var v: String? = null

)
