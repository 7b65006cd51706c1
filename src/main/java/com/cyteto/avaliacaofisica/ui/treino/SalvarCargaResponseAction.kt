/*
 * Dialog action that reloads the series for the adapter's selected exercise and cell; the adapter,
 * the exercise and the cell must all be set.
 */
package com.cyteto.avaliacaofisica.ui.treino

import com.afollestad.materialdialogs.MaterialDialog

class SalvarCargaResponseAction(private val callback: TreinoAlunoListaExercicioAdapterSalvarCarga2): (MaterialDialog) -> Unit {

    override fun invoke(action: MaterialDialog) {
        val adapter: TreinoAlunoListaExercicioAdapter? = callback.adapter;
        adapter!!.loadSeries(adapter.teSelected!!, adapter.cellSelected!!);
    }

}
