package com.cyteto.avaliacaofisica.ui.avaliacao.rel

import android.os.Handler
import android.webkit.WebView
import app.dialog2.LoadingHolder

/**
 * Checks the page's 'carregado' field every 2000 ms and hides the loading dialog once it reads
 * "true".
 */
class DelayedCheckRunnable(private val view: WebView?, private val handler: Handler) :
    Runnable {
    override fun run() {
        view?.evaluateJavascript("document.getElementById('carregado').value") { valor ->
            if ("\"true\"" == valor) {// A página terminou de carregar
                LoadingHolder.hide()
            } else {
                // Se o valor ainda não mudou, agendar outra verificação
                handler.postDelayed(this, 2000)
            }
        }
    }
}
