package com.cyteto.avaliacaofisica.ui.treino

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Confirm handler for the success dialog, shared because it holds no state.
 */
internal object FooterVHEnviarFeedbackSuccessAction : (MaterialDialog) -> Unit {
    override fun invoke(action: MaterialDialog) {
        // nothing to do when the dialog is confirmed
    }

}
