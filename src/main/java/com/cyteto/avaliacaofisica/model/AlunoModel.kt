/*
 * Holds one record that Gson maps from the JSON keys named in @SerializedName and that ObjectBox
 * stores locally. Fields without that annotation are mapped under their own names.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * ObjectBox uses the Long id, and 0 marks a new object that receives an id when it is put. Totals
 * default to -1 rather than 0, and status defaults to "A".
 */
@Entity
data class AlunoModel(
	@SerializedName("id")
	var id: Long = 0,
	@SerializedName("nome")
	var nome: String? = null,
	@SerializedName("idEncrypt")
	var idEncrypt: Array<String>? = null,
	@SerializedName("email")
	var email: String? = null,

	@SerializedName("dataNascimento")
	var dataNascimento: Date? = null,
	@SerializedName("sexo")
	var sexo: String? = null,
	@SerializedName("telefone")
	var telefone: String? = null,
	@SerializedName("avatar")
	var avatar: String? = null,
	var isLoadAvatar: Boolean = false,
	var temAvatar: Boolean = false,
	@SerializedName("totalTreinos")
	var totalTreinos:Long = -1,
	@SerializedName("totalAvaliacoes")
	var totalAvaliacoes:Long = -1,
	@SerializedName("avatarByte64String")
	var avatarByte64String: String? = null,
	var appID: Long = 0,
	var d: String? = null,
	var v : String? = null,
	@SerializedName("lastUpdateTreinos")
	var lastUpdateTreinos: Date? = null,
	@SerializedName("lastUpdateAvaliacoes")
	var lastUpdateAvaliacoes: Date? = null,
	@SerializedName("lastUpdate")
	var lastUpdate: Date? = null,
	@SerializedName("listIdsAvaliacoes")
	var listIdsAvaliacoes: Array<Long>? = null,

	@SerializedName("bloquearAcesso")
	var bloquearAcesso: Boolean?= false,

	@SerializedName("status")
	var status: String?= "A",

	var avatarThumb:String? = null,
	var totalFrequencia:Long = -1,

	)
