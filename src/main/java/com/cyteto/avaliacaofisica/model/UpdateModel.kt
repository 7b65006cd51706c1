package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * Only lastUpdate is required. The other update timestamps are optional strings that default to
 * null.
 */
data class UpdateModel(
    @c_2("lastUpdate")
    var lastUpdate: String,

    @c_2("lastUpdateGeral")
    var lastUpdateGeral: String? = null,

    @c_2("lastUpdateExercicios")
    var lastUpdateExercicios: String? = null,

    @c_2("lastUpdateTreinos")
    var lastUpdateTreinos: String? = null,

    @c_2("lastUpdateAlunos")
    var lastUpdateAlunos: String? = null,

    @c_2("lastUpdateAgenda")
    var lastUpdateAgenda: String? = null
)
