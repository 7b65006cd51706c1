/*
 * Shows the same supplied date picker dialog each time the attached view is clicked.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.app.DatePickerDialog
import android.view.View

class FooterVHDpdClickListener : View.OnClickListener {

    private lateinit var dpd: DatePickerDialog;

    constructor(dpd: DatePickerDialog) {
        this.dpd = dpd;
    }

    override fun onClick(v: View?) {
        dpd.show();
    }

}
