/*
 * Dialog that plays a Vimeo video by id inside a WebView. onViewCreated shows a loading dialog and
 * sets up the WebView. onStart widens the dialog and loads an inline page that builds the player
 * from idVideo through the Vimeo player script. The Callback client closes the loading dialog one
 * second after the page finishes.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.DialogFragment

import com.cyteto.avaliacaofisica.R
import com.cyteto.custom.components.dialog.LoadingUtil

private const val ID_VIDEO = "ID_VIDEO"
private const val POSITION = "position"

class VisualizarVideoFragment : DialogFragment() {
    private var idVideo: String? = null
    private var position: Int? = -1
    private var myWebView: WebView? = null
    private class Callback : WebViewClient() {
        /**
         * Pages the WebView is sent to are loaded in this same WebView instead of another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { view.loadUrl(url); return true }
        override fun onPageFinished(view: WebView?, url: String?) { super.onPageFinished(view, url); Handler().postDelayed({ LoadingUtil.close() }, 1000) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {  idVideo = it.getString(ID_VIDEO)  }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate(R.layout.fragment_visualizar_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myWebView = requireView().findViewById(R.id.wvVideo)
        loadPage()
    }

    private fun loadPage(){
        LoadingUtil.show(requireContext(),"Aguarde...\n\nEste processo pode demorar alguns segundos")
        with (requireView().findViewById<WebView>(R.id.wvVideo)){
            settings.apply {
                // The player is built by script, so JavaScript and DOM storage are switched on,
                // and nothing is cached.
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
        myWebView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        myWebView!!.webViewClient = Callback()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // idVideo is placed unquoted into the script, so it must be a bare numeric id. The player
        // starts muted and loops. Because this runs in onStart, returning to the dialog loads the
        // page again.
        val html = "<div id='made-in-ny'></div> <script src='https://player.vimeo.com/api/player.js'></script> <script> var options = { id: $idVideo, width: 540, loop: true }; var player = new Vimeo.Player('made-in-ny', options); player.setVolume(0); player.on('play', function() { console.log('played the video!'); }); </script>"
        myWebView!!.loadData( html, "text/html; charset=utf-8", "UTF-8")
    }

    companion object {
        @JvmStatic fun newInstance( position: Int?, idVideo: String?) =
            VisualizarVideoFragment().apply {
                arguments = Bundle().apply {
                    putString(ID_VIDEO, idVideo)

                    // position is stored only when it is non-null.
                    position?.let{ putInt(POSITION, it )}
                }
            }
    }
}
