/*
 * Shows a student's workout history in a veiled RecyclerView, reading stored records through
 * HistoricoRepository and syncing with a remote service. On resume it shows the local list first,
 * then fetches from the server in the background, saves the returned records and reloads the local
 * list. Swipe-to-refresh and the retry button run the same fetch-then-reload chain. The adapter
 * and views are created in onViewCreated, and the helper methods that touch them depend on that.
 * The pending historicoCall is cancelled in onDestroyView.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.copy.workout.HistoricoAdapter
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import app.common.ShareHelper
import app.repository.HistoricoRepository
import app.common.SessionStore

import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.skydoves.androidveil.VeilRecyclerFrameView

import threading.ThreadUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.HttpURLConnection
import java.net.URLDecoder

/**
 * Registers itself with the adapter as its HistoricoListener in onViewCreated.
 */
class ListaHistoricoTreinoFragment : Fragment() ,
    HistoricoAdapter.HistoricoListener {

    /**
     * Stays null until onViewCreated, so the list helpers only work after the view exists.
     */
    private var adapter: HistoricoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var veilRecycler: VeilRecyclerFrameView? = null
    private var emptyListLayout: LinearLayout? = null
    /**
     * Other classes can read it, but only this fragment assigns it.
     */
    var swipeRefresh : SwipeRefreshLayout? = null
        private set

    private var errorLayout: LinearLayout? = null
    private var errorBtnRetry: Button? = null
    private var errorTxtCause: TextView? = null
    private var loading = false
    private var pageIndex = 1
    private var initialPage = 1
    private var pageSize = 15
    private var progressBar: ProgressBar? = null
    private var query = ""
    /**
     * Expected to hold two URL-encoded strings, sent as the first two request parameters by
     * fetchRemote.
     */
    private var alunoIdEncrypt: Array<String>? = null
    /**
     * Keeps 0L when no arguments were supplied.
     */
    private var alunoId: Long = 0L


    /**
     * Cancelled in onDestroyView if it was ever executed.
     */
    private var mapCall: Call<Map<String, String>>? = null
    private var historicoCall: Call<List<HistoricoModel>>? = null

    /**
     * Safe to call before the view exists, unlike hideErrorLayout, which dereferences with !!.
     */
    private fun hideEmptyList() {
        if (emptyListLayout != null && emptyListLayout?.visibility == View.VISIBLE) {
            emptyListLayout?.visibility = View.GONE
        }
    }

    private fun hideErrorLayout() {
        if (errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
        }
    }

    /**
     * Replaces the adapter contents with the rows the repository stores for alunoId. It runs
     * synchronously and reports the row count to onLoaded.
     */
    private fun reloadLocal(onLoaded: (Int) -> Unit) {
        loading = true
        hideErrorLayout()
        hideEmptyList()
        // The adapter is cleared and notified before the new rows are added, so rows from an
        // earlier load cannot stay in the list.
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        val repository = HistoricoRepository.create()
        val results = repository.listHistoricoByAluno(alunoId)
        adapter?.addItems(results)
        loading = false
        onLoaded(results.size)
    }

    private fun fetchRemote(onLoaded: (Int) -> Unit) {
        loading = true
        val repository = HistoricoRepository.create()
        val token = SessionStore.getInstance(requireContext()).token
        // Both array elements are URL-decoded with UTF-8 before the request is built.
        val d = URLDecoder.decode(alunoIdEncrypt!![0], "utf-8")
        val v = URLDecoder.decode(alunoIdEncrypt!![1], "utf-8")
        // The last stored update for this student is passed to the request alongside the token and
        // decoded ids.
        val lastUpdate = repository.findLastUpdateByAluno(alunoId)
        val apiService = ApiFactory.historicoService
        historicoCall = apiService.listAlunoHistorico(token, d, v, lastUpdate)
        // Retrying calls fetchRemote with the same onLoaded, so the caller's reload chain still
        // runs after a later success.
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                fetchRemote(onLoaded)
            }
        }

        historicoCall?.enqueue(object : Callback<List<HistoricoModel>> {
            override fun onFailure(call: Call<List<HistoricoModel>>, t: Throwable) {
                // A call cancelled in onDestroyView ends here without showing an error.
                if (call.isCanceled) return
                // The isAdded check keeps requireActivity and requireContext from throwing once
                // the fragment is detached.
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCallback)
                    }
                }
            }

            override fun onResponse(
                call: Call<List<HistoricoModel>>,
                response: Response<List<HistoricoModel>>
            ) {
                // Any status other than 200 is passed to handleError, and onLoaded is not called.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retryCallback)
                        }
                    }
                    return
                }
                val result = response.body()
                // If the fragment has been detached, the response is dropped without being saved.
                if (!isAdded) return
                // Each record is stamped with alunoId before it is saved, so the query in
                // reloadLocal finds it.
                result?.forEach { aluno ->
                    aluno.alunoId = alunoId
                    repository.saveHistorico(aluno)
                }
                // A null body counts as zero new records.
                onLoaded(result?.size ?: 0)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // fetchRemote depends on both values read here.
            alunoIdEncrypt = args.getStringArray("idAlunoEncrypt")
            alunoId = args.getLong("idAluno")
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both branches inflate the same layout and differ only in which toolbar gets the back
        // icon.
        if (SessionStore.getInstance(requireActivity()).isStudent) {
            (requireActivity().findViewById<View>(R.id.toolbar_aluno) as Toolbar)
                .setNavigationIcon(R.drawable.ic_back_button)
            return inflater.inflate(R.layout.fragment_lista_historico_treino, container, false)
        }
        (requireActivity().findViewById<View>(R.id.toolbar) as Toolbar)
            .setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_lista_historico_treino, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Every menu item is treated as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        requireActivity().onBackPressed()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        veilRecycler = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        errorBtnRetry = view.findViewById(R.id.error_btn_retry)
        errorTxtCause = view.findViewById(R.id.error_txt_cause)
        swipeRefresh = requireView().findViewById(R.id.swipeRefresh)
        adapter = HistoricoAdapter(requireContext(), ArrayList())
        adapter!!.setListener(this)
        layoutManager = LinearLayoutManager(requireContext(),
            LinearLayoutManager.VERTICAL, false)
        // In student mode the host is cast to MainAlunoActivity, its toolbar actions are hidden
        // and the title is set.
        if (SessionStore.getInstance(requireActivity()).isStudent) {
            val activity = requireActivity() as MainAlunoActivity
            val menuAction = activity.customToolbar
                .findViewById<TextView>(R.id.toolbar_right)
            val menuAction2 = activity.customToolbar
                .findViewById<ImageView>(R.id.toolbar_left)
            menuAction.visibility = View.INVISIBLE
            menuAction2.visibility = View.GONE
            val ab = activity.supportActionBar
            ab?.setDisplayHomeAsUpEnabled(true)
            val txtToolbar = activity.findViewById<TextView>(R.id.toolbar_title)
            txtToolbar.text = "Frequência de Treinos"
        }
        veilRecycler?.setLayoutManager(layoutManager!!)
        veilRecycler?.setAdapter(adapter)
        // Twelve placeholder rows show while the list is veiled.
        veilRecycler?.addVeiledItems(12)
        // On success the local list is reloaded whatever the count. On failure the error dialog's
        // retry repeats the fetch.
        errorBtnRetry?.setOnClickListener {
            veilRecycler?.veil()
            fetchRemote { itemCount ->
                reloadLocal {
                    updateListState()
                    swipeRefresh?.isRefreshing = false
                }
            }
        }
        swipeRefresh?.setOnRefreshListener {
            veilRecycler?.veil()
            fetchRemote { itemCount ->
                reloadLocal {
                    updateListState()
                    swipeRefresh?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Example: with 5 stored rows, the list appears at once. If the server then returns 3 records,
     * they are saved and the reload shows 8. If the server returns none, updateListState only
     * unveils. With 0 stored rows, the veil stays until the fetch finishes.
     */
    override fun onResume() {
        super.onResume()
        veilRecycler?.veil()
        // Show the locally stored history first, then sync with the server
        reloadLocal { itemCount ->
            if (itemCount != 0) {
                updateListState()
            }
            // The request is started from a background thread, and enqueue itself is asynchronous.
            ThreadUtils.runInBackground {
                fetchRemote { itemCount2 ->
                    if (itemCount2 > 0) {
                        reloadLocal {
                            updateListState()
                        }
                    } else {
                        updateListState()
                    }
                }
            }
        }
    }

    /**
     * Cancelling the pending calls sends them to onFailure, where isCanceled makes them return
     * without touching the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        historicoCall?.let {
            if (it.isExecuted) {
                it.cancel()
            }
        }

        mapCall?.let {
            if (it.isExecuted) {
                it.cancel()
            }
        }
    }

    /**
     * Dereferences the view fields with !!, so it needs onViewCreated to have run.
     */
    private fun showEmptyState() {
        val emptyListText = emptyListLayout!!.findViewById<TextView>(R.id.lblEmptyList)
        emptyListText.setText(R.string.empty_list)
        emptyListLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
    }

    /**
     * Picks the empty or list state from the adapter, then always removes the veil.
     */
    fun updateListState() {
        val isNotEmpty = !adapter!!.isEmpty()
        if (isNotEmpty) {
            hideEmptyList()
        } else {
            showEmptyState()
        }
        veilRecycler?.unVeil()
    }

    companion object
}
