/*
 * Tapping a series toggles its marked flag on the shared model and swaps the box background
 * between the marked and plain rounded drawables. It then asks the adapter to re-evaluate the
 * exercise cell that holds this series.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.view.View

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.ui.treino.TreinoAlunoListaExercicioAdapter.ExercicioVH

import kotlin.jvm.internal.Ref

class SerieClickListener : View.OnClickListener {


    private lateinit var model: SerieModel;
    private lateinit var layout: SerieLayoute;
    private lateinit var adapter: TreinoAlunoListaExercicioAdapter;
    private lateinit var count:Ref.IntRef;
    private lateinit var te: TreinoExercicioModel;
    private lateinit var cell: ExercicioVH;

    constructor(
        model: SerieModel,
        layout: SerieLayoute,
        adapter: TreinoAlunoListaExercicioAdapter,
        count: Ref.IntRef,
        te: TreinoExercicioModel,
        cell: ExercicioVH
    ) {
        this.model = model;
        this.layout = layout;
        this.adapter = adapter;
        this.count = count;
        this.te = te;
        this.cell = cell;
    }

    override fun onClick(v: View?) {
        // The model is changed in place, so the adapter and any later rebinding see the new flag.
        this.model.marcado = !model.marcado
        if (model.marcado) {
            layout.setBackgroundResource(R.drawable.rounded_corner_marcado)
        } else {
            layout.setBackgroundResource(R.drawable.rounded_corner)
        }
        // Runs after the flip, so the adapter reads this series' updated marked value when it
        // checks the cell.
        adapter.marcarCell(te, cell);
    }


}
