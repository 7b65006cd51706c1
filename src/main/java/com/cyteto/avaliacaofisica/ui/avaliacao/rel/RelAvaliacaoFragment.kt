/*
 * Shows a physical-assessment report page in a WebView and turns the user's report choice into a
 * PDF fetched from the server. The page URL is built from the selected ids and the session token.
 * When a page finishes loading, a repeating two-second check hides the loading dialog once the
 * page's 'carregado' field reads "true". After reports are picked in ReportDialogFragment,
 * onReportsSelected reads chart images out of hidden page fields one at a time into a fresh model.
 * It then calls requestReport, which posts the model and ids and, on HTTP 200, navigates to the
 * PDF screen with the bytes and the optional email.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.rel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.RelAvaliacaoModel
import app.common.ShareHelper
import app.dialog2.LoadingHolder
import app.common.SessionStore
import okhttp3.ResponseBody
import app.report.ReportDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own ReportDialogFragment listener, so the dialog opened from the menu reports back
 * through onReportsSelected.
 */
class RelAvaliacaoFragment : Fragment(), ReportDialogFragment.ReportListener {

    /**
     * Replaced on every requestReport, retries included, so onDestroyView can cancel whichever
     * request is current.
     */
    private var call: Call<ResponseBody>? = null
    /**
     * Read from the argument key "idsSelectetd" exactly as spelled; onResume and requestReport
     * dereference it with !!, so the fragment must be created with that argument.
     */
    private var selectedIds: LongArray? = null
    private var webView: WebView? = null
    /**
     * Optional; forwarded to the PDF screen only when it is not null.
     */
    private var email: String? = null
    private var optionsMenu: Menu? = null
    private val baseUrl: String = ApiFactory.baseUrl
    /**
     * Filled by the chart reads in onReportsSelected and sent as the request body by
     * requestReport.
     */
    private var model = RelAvaliacaoModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields stay null.
        arguments?.also {
            selectedIds = it.getLongArray("idsSelectetd")
            email = it.getString("email")
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.rel_avaliacao, menu)
        optionsMenu = menu
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rel_avaliacao, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only calls that were enqueued count as executed, so a call that was built but never
        // started is left alone.
        if (call?.isExecuted == true) {
            call?.cancel()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, such as the Up arrow, goes back; both branches return true, so every
        // item is treated as handled.
        if (item.itemId == R.id.menuRelCompleto) {
            val dialog = ReportDialogFragment.newInstance(this)
            dialog.show(requireActivity().supportFragmentManager, "RelDialogFragment")
        } else {
            requireActivity().onBackPressed()
        }
        return true
    }

    override fun onResume() {
        // Ids are joined with commas, e.g. [3, 7] gives "ids=3,7", and the JWT is appended as a
        // query parameter.
        val link = "${baseUrl}/rel/#/rel/rel-av;ids=${
            selectedIds!!.joinToString(",")
        }?tokenJWT=${SessionStore.getInstance(requireContext()).token}"
        // webView is assigned in onViewCreated, which runs before onResume, so it is set here; the
        // page reloads on every resume.
        webView!!.loadUrl(link)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before setupWebView, which dereferences webView with !!.
        webView = requireView().findViewById(R.id.webView)
        setupWebView()
    }

    override fun onReportsSelected(listSelected: Array<String>) {
        // The dialog stays up until requestReport's callback hides it.
        LoadingHolder.show(context!!, "Aguarde...\n\nEste processo pode demorar alguns segundos")
        // A fresh model per selection keeps images from an earlier choice from leaking into this
        // request.
        model = RelAvaliacaoModel()
        // Set before any read starts, because every callback below dereferences listRels with !!.
        model.listRels = listSelected.toList()

        // Captura os gráficos da página
        webView?.evaluateJavascript("document.getElementById('imgGraficoPizzaComposicao').value")
        { valor ->
            if (valor != null && valor.length > 10) {
                // evaluateJavascript returns the value JSON-encoded, so a string arrives wrapped
                // in quotes; substring(1, length - 1) strips them, turning "\"abc\"" into "abc".
                // The length check skips short results such as null, "null" (4 characters) or an
                // empty string "\"\"" (2 characters). Every field is read whatever was chosen, but
                // the image is kept only when its group key, here "compCorp", is in listRels.
                if (model.listRels!!.contains("compCorp"))
                    model.imgGraficoPizzaComposicao = valor.substring(1, valor.length - 1)
            }
            // Each read starts only inside the previous callback, so the reads run strictly in
            // order and never overlap.
            webView?.evaluateJavascript("document.getElementById('imgChartPesoCorporal').value")
            { valor ->
                if (valor != null && valor.length > 10) {
                    if (model.listRels!!.contains("compCorp"))
                        model.imgChartPesoCorporal = valor.substring(1, valor.length - 1)
                }
                webView?.evaluateJavascript("document.getElementById('imgChartCompartivoPesos').value")
                { valor ->
                    if (valor != null && valor.length > 10) {
                        if (model.listRels!!.contains("compCorp"))
                            model.imgChartCompartivoPesos = valor.substring(1, valor.length - 1)
                    }
                    webView?.evaluateJavascript("document.getElementById('imgChartDobras').value")
                    { valor ->
                        if (valor != null && valor.length > 10) {
                            if (model.listRels!!.contains("compCorp"))
                                model.imgChartDobras = valor.substring(1, valor.length - 1)
                        }
                        webView?.evaluateJavascript("document.getElementById('imgChartPerimetrosSuperiores').value")
                        { valor ->
                            if (valor != null && valor.length > 10) {
                                // Perimeter charts are kept only when "perimetros" was selected.
                                if (model.listRels!!.contains("perimetros"))
                                    model.imgChartPerimetrosSuperiores =
                                        valor.substring(1, valor.length - 1)
                            }
                            webView?.evaluateJavascript("document.getElementById('imgChartPerimetrosInferiores').value")
                            { valor ->
                                if (valor != null && valor.length > 10) {
                                    if (model.listRels!!.contains("perimetros"))
                                        model.imgChartPerimetrosInferiores =
                                            valor.substring(1, valor.length - 1)
                                }
                                webView?.evaluateJavascript("document.getElementById('imgChartPerimetrosOutros').value")
                                { valor ->
                                    if (valor != null && valor.length > 10) {
                                        if (model.listRels!!.contains("perimetros"))
                                            model.imgChartPerimetrosOutros =
                                                valor.substring(1, valor.length - 1)
                                    }
                                    webView?.evaluateJavascript("document.getElementById('imgChartVO2Max12min').value")
                                    { valor ->
                                        if (valor != null && valor.length > 10) {
                                            // The three VO2 charts are kept only when "vo2Max" was
                                            // selected.
                                            if (model.listRels!!.contains("vo2Max"))
                                                model.imgChartVO2Max12min =
                                                    valor.substring(1, valor.length - 1)
                                        }
                                        webView?.evaluateJavascript("document.getElementById('imgChartVO2Max2400').value")
                                        { valor ->
                                            if (valor != null && valor.length > 10) {
                                                if (model.listRels!!.contains("vo2Max"))
                                                    model.imgChartVO2Max2400 =
                                                        valor.substring(1, valor.length - 1)
                                            }
                                            webView?.evaluateJavascript("document.getElementById('imgChartVO2Max1milha').value")
                                            { valor ->
                                                if (valor != null && valor.length > 10) {
                                                    if (model.listRels!!.contains("vo2Max"))
                                                        model.imgChartVO2Max1milha =
                                                            valor.substring(1, valor.length - 1)
                                                }
                                                webView?.evaluateJavascript("document.getElementById('imgChartNeuroBancoWells').value")
                                                { valor ->
                                                    if (valor != null && valor.length > 10) {
                                                        // The four neuromuscular charts are kept only when
                                                        // "neuro" was selected.
                                                        if (model.listRels!!.contains("neuro"))
                                                            model.imgChartNeuroBancoWells =
                                                                valor.substring(1, valor.length - 1)
                                                    }
                                                    webView?.evaluateJavascript("document.getElementById('imgChartNeuroFlexiteste').value")
                                                    { valor ->
                                                        if (valor != null && valor.length > 10) {
                                                            if (model.listRels!!.contains("neuro"))
                                                                model.imgChartNeuroFlexiteste =
                                                                    valor.substring(
                                                                        1,
                                                                        valor.length - 1
                                                                    )
                                                        }
                                                        webView?.evaluateJavascript("document.getElementById('imgChartNeuroFlexaoAbdominal').value")
                                                        { valor ->
                                                            if (valor != null && valor.length > 10) {
                                                                if (model.listRels!!.contains("neuro"))
                                                                    model.imgChartNeuroFlexaoAbdominal =
                                                                        valor.substring(
                                                                            1,
                                                                            valor.length - 1
                                                                        )
                                                            }
                                                            webView?.evaluateJavascript("document.getElementById('imgChartNeuroFlexaoBraco').value")
                                                            { valor ->
                                                                if (valor != null && valor.length > 10) {
                                                                    if (model.listRels!!.contains("neuro"))
                                                                        model.imgChartNeuroFlexaoBraco =
                                                                            valor.substring(
                                                                                1,
                                                                                valor.length - 1
                                                                            )
                                                                }
                                                                webView?.evaluateJavascript("document.getElementById('imgChartWeltman').value")
                                                                { valor ->
                                                                    if (valor != null && valor.length > 10) {
                                                                        // Read after the neuro charts, but stored only under
                                                                        // the "compCorp" selection.
                                                                        if (model.listRels!!.contains(
                                                                                "compCorp"
                                                                            )
                                                                        )
                                                                            model.imgChartWeltman =
                                                                                valor.substring(
                                                                                    1,
                                                                                    valor.length - 1
                                                                                )
                                                                    }
                                                                    webView?.evaluateJavascript("document.getElementById('imgChartIdadeCorporal').value")
                                                                    { valor ->
                                                                        if (valor != null && valor.length > 10) {
                                                                            if (model.listRels!!.contains(
                                                                                    "compCorp"
                                                                                )
                                                                            )
                                                                                model.imgChartIdadeCorporal =
                                                                                    valor.substring(
                                                                                        1,
                                                                                        valor.length - 1
                                                                                    )
                                                                        }

                                                                        // Runs once, after the sixteenth and last read, so
                                                                        // the request carries every image collected above.
                                                                        requestReport()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Sends the report request using the current model, the selected ids and a freshly read
     * session token. A retry calls requestReport again, which reuses the same model without
     * re-reading the page and replaces call.
     */
    private fun requestReport() {

        // Throws IllegalStateException when the fragment is not attached, which stops the request
        // from being built.
        requireContext()
        val token = SessionStore.getInstance(requireContext()).token
        // toTypedArray turns the primitive LongArray into Array<Long> for the service call.
        call = ApiFactory.avaliacaoService.generateReport(token, model, selectedIds!!.toTypedArray())
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                requestReport()
            }
        }

        call?.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Hidden before anything else, so the dialog closes even when the fragment is no
                // longer attached.
                LoadingHolder.hide()
                // requireActivity and requireContext throw when the fragment is not attached, so
                // the error dialog is shown only while it is.
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCallback)
                    }
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                LoadingHolder.hide()
                // Any status other than exactly 200, including other 2xx codes, takes the error
                // path with the retry option.
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retryCallback)
                        }
                    }
                    return
                } else if (!isAdded) {
                    return
                }

                val bundle = Bundle().also {
                    // bytes() reads the whole PDF into memory and puts it in the navigation
                    // arguments.
                    it.putByteArray("PDF_BYTE", response.body()!!.bytes())
                    if (email != null) {
                        it.putString("email", email)
                    }
                }

                // Without a view there is nothing to resolve a NavController from, so navigation
                // is skipped.
                if (view == null) return
                val navController = Navigation.findNavController(requireView())
                navController.navigate(
                    R.id.action_rel_avaliacao_fragment_to_pdfRendererBasicFragment,
                    bundle
                )

            }
        })
    }

    /**
     * Shows the loading dialog and configures the WebView, which onResume then loads. The dialog
     * is closed by the polling check that onPageFinished starts, or by requestReport's callback.
     */
    private fun setupWebView() {

        LoadingHolder.show(
            requireContext(),
            "Aguarde...\n\nEste processo pode demorar alguns segundos"
        )

        // Configura o WebView para permitir JavaScript e DOM storage, sem cache.
        requireView().findViewById<WebView>(R.id.webView).settings.apply {
            // The page is read through evaluateJavascript and polled for its 'carregado' field,
            // and both need JavaScript enabled.
            javaScriptEnabled = true
            domStorageEnabled = true
            // Each load ignores the cache and goes to the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Installs the client whose onPageFinished starts the loading check.
        webView!!.webViewClient = PageWebViewClient()
    }

    /**
     * Not an inner class, so it holds no reference to the fragment.
     */
    private class PageWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Permite que todas as URLs carreguem dentro deste WebView.
            view.loadUrl(url)
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            return true
        }

        /**
         * Each finished page starts its own polling loop with its own Handler, so a page that
         * loads through shouldOverrideUrlLoading starts another loop.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Inicia o loop de verificação do campo 'carregado' da página
            val handler = Handler(Looper.getMainLooper())
            // The first check runs 2000 ms after the page finishes. Each check evaluates the
            // 'carregado' field on the main thread and hides the dialog when the result is
            // "\"true\"". Any other result reschedules the same check 2000 ms later.
            handler.postDelayed(DelayedCheckRunnable(view, handler), 2000)
        }
    }
}
