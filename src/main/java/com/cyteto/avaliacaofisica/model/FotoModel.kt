package com.cyteto.avaliacaofisica.model

import json.JsonKey

data class FotoModel(
    @JsonKey("id") var id: Int? = null,
    @JsonKey("frontal") var frontal: String? = null,
    @JsonKey("costasContraido") var costasContraido: String? = null,
    @JsonKey("frontalContraido") var frontalContraido: String? = null,
    @JsonKey("lado") var lado: String? = null,
    @JsonKey("avaliacao") var avaliacao: AvaliacaoModel? = null
)
