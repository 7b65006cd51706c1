/*
 * On click, only a session flagged as a student may send feedback, and only after the footer's
 * fields pass validation. Any other session gets a warning dialog instead.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.view.View

import com.cyteto.avaliacaofisica.ui.treino.TreinoAlunoListaExercicioAdapter.FooterVH
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil

class FooterVHValidaClickListener : View.OnClickListener {

    private lateinit var footer: FooterVH;

    constructor(footer: FooterVH) {
        this.footer = footer;
    }

    override fun onClick(v: View?) {
        var sessionUtil = SessionUtil(footer.adapter.context)
        if (sessionUtil.aluno) {
            // When validation fails, nothing is sent.
            if(footer.validaCampos()) {
                footer.enviarFeedback();
            }
        } else {
            DialogUtil.showWarningDialog(
                footer.adapter.context!!,
                "Validação",
                "Somente o aluno pode executar essa operação")
        }
    }
}
