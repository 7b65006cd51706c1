/*
 * Shows a full-screen dialog that lists treinos from the treino API page by page, filtered by the
 * search text, and lets the user pick one to copy. Loading starts with a count request in
 * loadFirstPage, whose response goes to LoadFirstPageCallback. Later pages come from loadNextPage
 * when the scroll listener asks for more. The scroll listener and both requests share currentPage,
 * offset, isLastPage, isLoading and filtro. doRefresh cancels any running calls, clears the list
 * and starts again from the first page, and a confirmed selection sends the treino's idEncrypt to
 * the DialogListener.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.PaginationScrollListener
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is both the pagination callback (retryPageLoad) and the selection listener, so the
 * adapter built in onViewCreated calls back into this fragment for retries and picks.
 */
class CopiarTreinoFragment : DialogFragment(), PaginationAdapterCallback,
    CopiarTreinoPaginationAdapter.OnSelecionarTreinoListener {

    /**
     * First page number: loadFirstPage resets currentPage to it, and the scroll listener counts up
     * from it.
     */
    private val PAGE_START = 1

    private val TAG = "CopiarTreinoFragment"

    var dialogListener: DialogListener? = null

    var adapterListaAlunoTreino: CopiarTreinoPaginationAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null

    var rv: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var errorLayout: LinearLayout? = null
    var emptyListLayout: LinearLayout? = null
    var btnRetry: Button? = null
    var txtError: TextView? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var searchView: SearchView? = null

    /**
     * isLoading is set when the scroll listener asks for a page and cleared only when a page loads
     * successfully, so after a failed page it stays true until a retry succeeds.
     */
    private var isLoading = false
    var isLastPage = false
    /**
     * offset and currentPage each go up by one per extra page. offset is sent to listAllPadrao
     * together with limit, and it is reset to 0 on first load and when the last page is reached.
     */
    var offset = 0
    var totalRegistros = 0L
    /**
     * totalPages starts at 1. After each page it is compared with currentPage to choose between
     * adding a loading footer and marking the last page.
     */
    var totalPages = 1;
    private var currentPage = PAGE_START;
    var limit = 15;
    private var filtro = ""
    /**
     * The latest count and list requests are kept so doRefresh can cancel them, and each new
     * request replaces the stored one.
     */
    private var countCall: Call<Map<String, String>>? = null
    private var listCall: Call<List<TreinoModel>>? = null

    companion object {
        @JvmStatic
        fun newInstance() = CopiarTreinoFragment()


        /**
         * With the no-argument newInstance, dialogListener stays null, so a confirmed selection
         * then does nothing.
         */
        fun newInstance(dialogListener: DialogListener) =
            CopiarTreinoFragment().apply {
                this.dialogListener = dialogListener
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // This changes the host activity's toolbar, so the activity's layout must contain
        // R.id.toolbar; if it is missing, the non-null Toolbar assignment fails.
        val toolbar: Toolbar = requireActivity().findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_copiar_treino, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.copiar_treino, menu)

    }


    /**
     * Every menu item, whatever its id, goes back and is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        requireActivity().onBackPressed()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before loadFirstPage runs, because hideErrorView and the adapter use
        // them with !!.
        rv = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        btnRetry = view.findViewById(R.id.error_btn_retry)
        txtError = view.findViewById(R.id.error_txt_cause)
        swipeRefreshLayout = requireView().findViewById(R.id.main_swiperefresh)

        adapterListaAlunoTreino = CopiarTreinoPaginationAdapter(this, this)

        linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv!!.layoutManager = linearLayoutManager
        rv!!.itemAnimator = DefaultItemAnimator()

        rv!!.adapter = adapterListaAlunoTreino

        rv!!.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager!!) {

            override fun loadMoreItems() {
                // Loading is marked and the page advanced before the request is enqueued, so
                // loadNextPage sends the new offset.
                isLoading = true
                currentPage += 1
                offset += 1
                loadNextPage()
            }

            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })


        loadFirstPage()

        btnRetry!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadFirstPage()
            }
        })

        swipeRefreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                doRefresh()
            }

        })

        requireView().findViewById<Button>(R.id.btFechar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        searchView = view.findViewById(R.id.svPesquisarExercicio)
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                load(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                load(newText)
                return false
            }

            private fun load(newText: String?) {
                // Every keystroke and every submit clears the list and reloads with the new
                // filter, and doRefresh cancels the earlier requests first.
                filtro = if (newText!!.isNotEmpty()) newText else ""
                doRefresh()
            }

        })
        // Closing the search clears the filter and reloads the full list.
        searchView?.setOnCloseListener(object : SearchView.OnCloseListener{
            override fun onClose(): Boolean {
                filtro = ""
                doRefresh()
                return false
            }

        })

    }

    override fun onSelecionar(treinoModel: TreinoModel) {
        DialogUtil.showConfrimationDialog(requireActivity(),"Atenção!!!", "Seu atual treino será subistituído por esse que esta selecionando. Deseja continuar?", {
            // This runs only after the user confirms, and a treino without idEncrypt is ignored.
            treinoModel.idEncrypt?.let {
                dialogListener?.onCopiarTreino(it)
            }
        })
    }

    override fun onResume() {
        // The filter is cleared on every resume, before super, so the next reload is unfiltered.
        filtro = ""
        super.onResume()
    }


    override fun onStart() {
        super.onStart()
        //Configuração do tamanho do Dialog
        val dialog = dialog
        // dialog is null when the fragment is not shown as a dialog, and the safe calls then skip
        // the resize.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * doRefresh cancels only calls that have been executed, empties the adapter's list so the old
     * rows go away, then restarts paging through loadFirstPage.
     */
    private fun doRefresh() {
        progressBar!!.visibility = View.VISIBLE
        if (countCall?.isExecuted == true) {
            countCall?.cancel()
        }
        if (listCall?.isExecuted == true) {
            listCall?.cancel()
        }
        adapterListaAlunoTreino!!.treinos?.clear()
        adapterListaAlunoTreino!!.notifyDataSetChanged()
        loadFirstPage()
        // The swipe indicator is turned off right after the request is enqueued, not when results
        // arrive.
        swipeRefreshLayout!!.isRefreshing = false
    }

    private fun loadFirstPage() {
        // Paging state is reset before the count request, so a reload after the last page starts
        // again at page 1 with offset 0.
        hideErrorView()
        currentPage = PAGE_START
        isLastPage = false
        offset = 0

        callCountAlunosApi().enqueue(LoadFirstPageCallback(this))


    }


    /**
     * The non-null assertion throws if the response has no body.
     */
    fun fetchResults(response: Response<List<TreinoModel>>) = response.body()!!


    private fun loadNextPage() {
        hideErrorView()
        callListAlunosTreinoApi().enqueue(object : Callback<List<TreinoModel>> {
            override fun onResponse(
                call: Call<List<TreinoModel>>,
                response: Response<List<TreinoModel>>
            ) {

                // Any status other than 200 counts as a failure. The retry footer gets
                // fetchErrorMessage(null), so only the no-internet or unknown text can appear.
                if (response.code() != 200) {
                    LoadingUtil.close()
                    adapterListaAlunoTreino!!.showRetry(true, fetchErrorMessage(null))
                    NetworkUtils.throwsHttpError(context!!, response)
                } else {
                    adapterListaAlunoTreino!!.removeLoadingFooter()
                    isLoading = false
                    val results = fetchResults(response)
                    adapterListaAlunoTreino!!.addAll(results)
                    if (adapterListaAlunoTreino!!.isEmpty()) showEmptyViewView() else hideEmptyView()
                    // With totalPages 3, loading page 2 adds a footer for page 3, and loading page
                    // 3 sets isLastPage and resets offset to 0.
                    if (currentPage != totalPages) adapterListaAlunoTreino!!.addLoadingFooter() else {
                        isLastPage = true
                        offset = 0
                    }
                }

            }

            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {
                // Requests cancelled by doRefresh return here without showing a retry.
                if (call.isCanceled) return
                t.printStackTrace()
                adapterListaAlunoTreino!!.showRetry(true, fetchErrorMessage(t))
            }

        })
    }


    internal fun callListAlunosTreinoApi(): Call<List<TreinoModel>> {
        val token = SessionUtil(requireContext()).authorization
        val service = ApiClient.getClientTreino()
        // The call is stored in listCall as it is built, so a later doRefresh can cancel it; each
        // call reads the current offset, limit and filtro.
        return service.listAllPadrao(token, offset, limit, filtro).also { listCall = it }
    }

    private fun callCountAlunosApi(): Call<Map<String, String>> {
        val token = SessionUtil(requireContext()).authorization
        val service =
            ApiClient.getClientTreino()
        // The count uses the same filtro as the list, so page totals match the filtered results.
        return service.countTreinoPadrao(token, filtro).also { countCall = it }
    }

    /**
     * This reloads without changing currentPage or offset, so the same page is requested again.
     */
    override fun retryPageLoad() {
        loadNextPage()
    }


    internal fun showErrorView(throwable: Throwable?) {
        // It only acts while the error layout is hidden, so a second error keeps the first
        // message.
        if (errorLayout!!.visibility == View.GONE) {
            errorLayout!!.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE
            txtError!!.text = fetchErrorMessage(throwable)
            hideEmptyView()
        }
    }

    internal fun showEmptyViewView() {
        val txtMsg = emptyListLayout!!.findViewById<TextView>(R.id.lblEmptyList)
        // The empty-list text depends on whether a filter is active.
        if (filtro.isNotEmpty()) {
            txtMsg.setText(R.string.empty_list)
        } else {
            txtMsg.setText(R.string.empty_list_4)
        }
        emptyListLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE

    }

    internal fun hideEmptyView() {
        if (emptyListLayout != null && emptyListLayout!!.visibility == View.VISIBLE) {
            emptyListLayout!!.visibility = View.GONE
        }
    }

    /**
     * @param throwable to identify the type of error
     * @return appropriate error message
     */
    private fun fetchErrorMessage(throwable: Throwable?): String {
        var errorMsg = resources.getString(R.string.error_msg_unknown)
        // No connection takes priority over a timeout, and any other or null throwable gives the
        // unknown message.
        if (!isNetworkConnected) {
            errorMsg = resources.getString(R.string.error_msg_no_internet)
        } else if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            errorMsg = resources.getString(R.string.error_msg_timeout)
        }
        return errorMsg
    }

    internal fun hideErrorView() {
        // The progress bar is shown again only when the error layout was actually visible and gets
        // hidden here.
        if (errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * Network availability is checked again on every read.
     */
    private val isNetworkConnected: Boolean
        private get() = NetworkUtils.isNetworkAvailable(requireContext())


    interface DialogListener {

        // Receives the idEncrypt array of the treino the user confirmed.
        fun onCopiarTreino(idEncrypt: Array<String>)

    }

}
