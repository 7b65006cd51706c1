/*
 * Closes the loading indicator after the second load-save response.
 */
package com.cyteto.avaliacaofisica.ui.treino

import com.cyteto.custom.components.dialog.LoadingUtil

internal object SalvarCargaSecondResponseTask : Runnable {
    override fun run() {
        LoadingUtil.close()
    }
}
