/*
 * A LinearLayout carrying one mutable marcado flag, false by default.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.widget.LinearLayout

class SerieLayoute(context: Context?) : LinearLayout(context) {
    var marcado: Boolean = false
}
