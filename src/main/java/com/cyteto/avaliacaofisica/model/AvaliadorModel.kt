package com.cyteto.avaliacaofisica.model

import json.JsonField

/**
 * No defaults, so every field must be supplied, and id cannot be null.
 */
data class AvaliadorModel(
    @JsonField("id") var id:Int,
    @JsonField("nome") var nome: String?,
    @JsonField("site") var site: String?,
    @JsonField("contato") var contato: String?,
    @JsonField("logo") var logo: String?,
    @JsonField("logoByte64String") var logoByte64String: String?,

)
