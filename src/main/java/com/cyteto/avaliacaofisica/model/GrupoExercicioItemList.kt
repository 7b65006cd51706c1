/*
 * Plain holder of one list entry's fields; only idEncrypt and listGrupos lack defaults, so every
 * caller must supply them.
 */
package com.cyteto.avaliacaofisica.model

/**
 * The generated equals and hashCode treat idEncrypt by array reference, not by its contents.
 */
data class GrupoExercicioItemList(

    var id: Long? = null,

    var idEncrypt: Array<String>?,

    var nome:String? = null,

    var tipo: Int? = null,

    var isChecked: Boolean = false,

    var link:String? = null,

    var idGrupo:Long? = null,
    var idVideo:String? = null,
    var isExercicioSistema:Boolean=false,
    var listGrupos: ArrayList<ExercicioGrupoExercicioModel>,
    var thumb:String?=null

)
