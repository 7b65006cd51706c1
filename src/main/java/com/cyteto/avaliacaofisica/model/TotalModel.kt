/*
 * Groups four Long counters that all default to zero.
 */
package com.cyteto.avaliacaofisica.model

data class TotalModel(
    var totalTreinos: Long = 0,
    var totalAvaliacoes: Long = 0,
    var totalFeedabacks: Long = 0,
    var totalAlunos: Long = 0
)
