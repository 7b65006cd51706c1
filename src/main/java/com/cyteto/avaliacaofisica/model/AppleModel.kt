package com.cyteto.avaliacaofisica.model

import serialization.JsonKey

/**
 * libera is nullable, so null stays distinct from its false default.
 */
data class AppleModel(
	@JsonKey("id")
	var id: Long = 0,
	@JsonKey("libera")
	var libera: Boolean? = false,

	)
