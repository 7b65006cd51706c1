/*
 * Tells whether a series is marked; a null series throws rather than failing the test.
 */
package com.cyteto.avaliacaofisica.ui.treino

import com.cyteto.avaliacaofisica.model.SerieModel

import java.util.function.Predicate

internal object MarcarCellPredicate : Predicate<SerieModel?> {
    override fun test(t: SerieModel?): Boolean {
        return t!!.marcado;
    }
}
