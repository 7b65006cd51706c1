package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import serialization.JsonKey
import java.util.Date

/**
 * Array properties make the generated equals and hashCode compare arrays by reference, not by
 * contents. Counts default to -1, so a real zero stays distinct.
 */
@Entity
data class AlunoModel(
	@JsonKey("id")
	var id: Long = 0,
	@JsonKey("nome")
	var nome: String? = null,
	@JsonKey("idEncrypt")
	var idEncrypt: Array<String>? = null,
	@JsonKey("email")
	var email: String? = null,

	@JsonKey("dataNascimento")
	var dataNascimento: Date? = null,
	@JsonKey("sexo")
	var sexo: String? = null,
	@JsonKey("telefone")
	var telefone: String? = null,
	@JsonKey("avatar")
	var avatar: String? = null,
	var isLoadAvatar: Boolean = false,
	var temAvatar: Boolean = false,
	@JsonKey("totalTreinos")
	var totalTreinos:Long = -1,
	@JsonKey("totalAvaliacoes")
	var totalAvaliacoes:Long = -1,
	@JsonKey("avatarByte64String")
	var avatarByte64String: String? = null,
	var appID: Long = 0,
	var d: String? = null,
	var v : String? = null,
	@JsonKey("lastUpdateTreinos")
	var lastUpdateTreinos: Date? = null,
	@JsonKey("lastUpdateAvaliacoes")
	var lastUpdateAvaliacoes: Date? = null,
	@JsonKey("lastUpdate")
	var lastUpdate: Date? = null,
	@JsonKey("listIdsAvaliacoes")
	var listIdsAvaliacoes: Array<Long>? = null,

	@JsonKey("bloquearAcesso")
	var bloquearAcesso: Boolean?= false,

	@JsonKey("status")
	var status: String?= "A",

	var avatarThumb:String? = null,
	var totalFrequencia:Long = -1,

	)
