/*
 * Stores, as an ObjectBox entity, totals and update dates for treinos and avaliacoes tied to
 * alunoId; counts start at zero and dates stay null until set.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import java.util.Date

@Entity
data class GeralModel(
    var id: Long = 0L,
    var lastUpdateTreinos: Date? = null,
    var totalTreinos: Long = 0L,
    var totalAvaliacoes: Long = 0L,
    var alunoId: Long = 0L,
    var lastUpdate: Date? = null
)
