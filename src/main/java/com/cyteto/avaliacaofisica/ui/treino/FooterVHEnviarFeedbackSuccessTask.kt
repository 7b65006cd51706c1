/*
 * Closes the loading indicator after a feedback send gets a response.
 */
package com.cyteto.avaliacaofisica.ui.treino

import com.cyteto.custom.components.dialog.LoadingUtil

internal object FooterVHEnviarFeedbackSuccessTask : Runnable {
    override fun run() {
        LoadingUtil.close()
    }
}
