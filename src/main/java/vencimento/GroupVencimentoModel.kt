/*
 * One list row, shown as header text when treino is null and as a workout otherwise.
 */
package vencimento

import com.cyteto.avaliacaofisica.model.TreinoModel

data class GroupVencimentoModel(
    var header: String? = null,
    var treino: TreinoModel? = null
)
