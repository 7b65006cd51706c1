/*
 * Holds an id and a nullable libera flag that Gson maps from JSON.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

data class AppleModel(
	@SerializedName("id")
	var id: Long = 0,
	@SerializedName("libera")
	var libera: Boolean? = false,

	)
