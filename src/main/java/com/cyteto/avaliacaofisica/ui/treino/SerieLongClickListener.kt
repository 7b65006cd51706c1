/*
 * A long press on a series opens a load-editing dialog fragment seeded with that series' id and
 * current load. The adapter is registered as the fragment's listener. The fragment is kept on the
 * adapter and shown through the hosting activity's fragment manager.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.ui.treino.TreinoAlunoListaExercicioAdapter.ExercicioVH

import kotlin.jvm.internal.Ref

class SerieLongClickListener : View.OnLongClickListener {

    private lateinit var model: SerieModel;
    private lateinit var adapter: TreinoAlunoListaExercicioAdapter;
    private lateinit var count: Ref.IntRef;
    private lateinit var te: TreinoExercicioModel;
    private lateinit var cell: ExercicioVH;

    constructor(
        model: SerieModel,
        adapter: TreinoAlunoListaExercicioAdapter,
        count: Ref.IntRef,
        te: TreinoExercicioModel,
        cell: ExercicioVH
    ) {
        this.model = model;
        this.adapter = adapter;
        this.count = count;
        this.te = te;
        this.cell = cell;
    }

    override fun onLongClick(v: View?): Boolean {
        // Each long press builds a new fragment, replacing the one the adapter held before.
        adapter.cargaFragment = CargaFragment.newInstance(
            model.id,
            model.carga
        )
        adapter.cargaFragment!!.setCargaDialogListener(adapter)
        // The adapter's context must be an AppCompatActivity, or this cast throws.
        adapter.cargaFragment!!.show(
            (adapter.context as AppCompatActivity).supportFragmentManager,
            "CargaFragment"
        )
        // Returning false leaves the long press unconsumed, so the view also performs its normal
        // click on release.
        return false;
    }

}
