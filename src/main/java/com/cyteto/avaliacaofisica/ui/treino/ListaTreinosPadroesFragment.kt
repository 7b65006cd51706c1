/*
 * Shows a searchable, pull-to-refresh list of standard workouts whose rows come from the local
 * WorkoutDao store, which is first synced from the remote treino service. Every trigger (first
 * load, search, closing search, retry, swipe) goes through reloadTreinos, which shows a loading
 * overlay and calls fetchTreinos. fetchTreinos either skips the network or downloads workouts
 * changed since the last stored update, saves them, and then runs a continuation. That
 * continuation rebuilds the adapter from the store filtered by searchQuery, so the filter is read
 * when results are applied, not when the request starts. Selecting a row or the new-item menu
 * navigates to the workout screen with isPadrao set.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.copy.workout.TreinoAdapter
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel
import app.common.ShareHelper
import app.dialog2.LoadingHolder
import app.repository.WorkoutDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.common.SessionStore

/**
 * Registers itself as the adapter's selection listener, so a tapped row arrives in
 * onTreinoSelected and then openTreino.
 */
open class ListaTreinosPadroesFragment : Fragment(), TreinoAdapter.OnTreinoSelectedListener {

    var adapter: TreinoAdapter? = null
        private set
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var retryButton: Button? = null
    private var errorCauseText: TextView? = null
    var progressBar: ProgressBar? = null
        private set
    private var errorLayout: LinearLayout? = null
    private var emptyListLayout: LinearLayout? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    /**
     * Kept so onDestroyView can cancel a request that is still in flight.
     */
    private var treinosCall: Call<List<TreinoModel>>? = null
    private var searchQuery: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the search
        // view is never set up.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The toolbar belongs to the host activity, so the activity layout must contain
        // R.id.toolbar.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)

        return inflater.inflate(R.layout.fragment_treinos_padroes, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.treinos_padroes, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val buscaView = searchItem.actionView as SearchView
        buscaView.imeOptions = EditorInfo.IME_ACTION_DONE
        buscaView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                updateSearchQuery(query)
                // Returning false keeps the SearchView's own default handling for submit and text
                // changes.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                updateSearchQuery(newText)
                return false
            }

            private fun updateSearchQuery(newText: String?) {
                // A non-blank query reloads offline and only filters what is already stored; a
                // blank query also triggers a network sync. For example, typing "ab" filters
                // locally, while deleting back to "" fetches from the server.
                searchQuery = if (newText!!.length <= 0) "" else newText

                reloadTreinos(!searchQuery.isNullOrBlank())
            }
        })

        // Closing the search clears the filter and reloads from the store only, with no network
        // call; returning false lets the SearchView close normally.
        buscaView.setOnCloseListener {
            searchQuery = ""

            reloadTreinos(true)
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than menuNovo, including the toolbar's back icon, is handled as a back
        // press. A null workout opens an empty workout screen.
        if (item.itemId == R.id.menuNovo) {
            openTreino(null)
        } else
            requireActivity().onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()

        // Clears the filter for the next reload; the list on screen is not reloaded here.
        searchQuery = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorCauseText = view.findViewById(R.id.error_txt_cause)
        swipeRefresh = requireView().findViewById(R.id.swipeRefreshLayout)

        adapter = TreinoAdapter(this, this, false)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter

        // The first load, retry and swipe-to-refresh all pass false, so each of them syncs with
        // the server.
        reloadTreinos(false)
        retryButton?.setOnClickListener { reloadTreinos(false) }
        swipeRefresh?.setOnRefreshListener { reloadTreinos(false) }
    }

    override fun onTreinoSelected(treinoModel: TreinoModel?) {
        openTreino(treinoModel)
    }

    fun openTreino(treino: TreinoModel?) {
        val extras = Bundle()
        // Each id is added only when present, so a null workout sends just the isPadrao flag.
        extras.putBoolean("isPadrao", true)
        treino?.idEncrypt?.let {          extras.putStringArray("idTreinoEncrypt", it)
        }
        treino?.id?.let {          extras.putLong("idTreino", it)
        }
        treino?.aluno?.idEncrypt?.let {          extras.putStringArray("idAluno", it)
        }

        Navigation.findNavController(requireView())
            .navigate(R.id.action_lista_treinos_padroes_fragment_to_treino_fragment, extras)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancels only a call that was already enqueued.
        treinosCall?.let {
            if (it.isExecuted)
                it.cancel()
        }
    }

    private fun showEmptyList() {
        emptyListLayout?.findViewById<TextView>(R.id.lblEmptyList)
            ?.setText(R.string.empty_list)

        emptyListLayout?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
    }

    private fun hideEmptyList() {
        if (emptyListLayout?.visibility == View.VISIBLE)
            emptyListLayout?.visibility = View.GONE
    }

    private fun hideErrorLayout() {
        if (errorLayout?.visibility == View.VISIBLE) {
            errorLayout?.visibility = View.GONE
        }
    }

    /**
     * The overlay is hidden inside the continuation, so the continuation must run on every path,
     * including errors.
     */
    private fun reloadTreinos(offline: Boolean) {
        hideErrorLayout()

        LoadingHolder.showWait(requireContext(), view?.findViewById<ConstraintLayout>(R.id.contentLayout))

        // The continuation ignores its Boolean argument. After an error it still shows whatever
        // the store already holds.
        fetchTreinos(offline) {
            progressBar?.visibility = View.GONE

            adapter?.clear()

            //Obtém a lista de treinos filtrada
            //atualiza a lista de treinos
            val treinos = WorkoutDao.create().filterTreinos(searchQuery)
            adapter?.addTreinos(treinos)

            if (adapter?.isEmpty == true)
                showEmptyList()
            else
                hideEmptyList()

            // Clears both the loading overlay and the swipe spinner, whichever of them started
            // this reload.
            LoadingHolder.hide()
            swipeRefresh?.isRefreshing = false
        }
    }

    private fun fetchTreinos(offline: Boolean, function: (Boolean) -> Unit) {
        if (offline) {
            function(false)
            return
        }

        val userRepository = WorkoutDao.create()
        // This is null when the store has no recorded update, and is passed on as it is.
        val lastSync = userRepository.findLastUpdate()?.time

        val callback = object: RetryCallback {
            override fun onRetry() {
                // Retries with the same flag. Here that flag is always false, because offline
                // calls return early.
                reloadTreinos(offline)
            }
        }

        treinosCall = ApiFactory.treinoService.listTreinosPadrao(
            SessionStore.getInstance(requireActivity()).token,
            lastSync
        )

        treinosCall?.enqueue(object : Callback<List<TreinoModel>> {
            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {
                // A detached fragment would make requireActivity throw, so late callbacks are
                // dropped.
                if (!isAdded) return

                requireActivity().runOnUiThread {
                    ShareHelper.showLoadError(requireContext(), callback)
                    function(true)
                }
            }

            override fun onResponse(call: Call<List<TreinoModel>>, response: Response<List<TreinoModel>>) {
                // Only 200 counts as success; every other status, including other 2xx codes, goes
                // to the error handler.
                if (response.code() != 200) {
                    if (!isAdded) return

                    requireActivity().runOnUiThread {
                        ShareHelper.handleError(requireContext(), response, callback)
                        function(true)
                    }
                    return
                }

                if (!isAdded) return

                hideErrorLayout()

                val treinos = response.body()

                // A null body saves nothing but still runs the continuation, so the list is
                // rebuilt from existing data.
                if (treinos != null)
                    for (treino in treinos)
                        userRepository.saveTreino(treino, false)

                // Saving happens before this call, so filterTreinos already sees the newly
                // downloaded workouts.
                function(false)
            }
        })
    }

    companion object
}
