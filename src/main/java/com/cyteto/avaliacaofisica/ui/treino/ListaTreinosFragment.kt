/*
 * Shows the user's students from the local AlunoDao cache and keeps that cache in step with the
 * server. onResume rebuilds the list through reloadList. If the cache yields no rows it fetches
 * every student with loadAlunos, saves them and rebuilds; otherwise it shows the cached rows and
 * runs syncLastUpdate, which merges students changed since the newest saved lastUpdateTreinos.
 * Search, pull-to-refresh and retry all end in reloadList followed by updateVisibility, which is
 * the step that removes the veil, and onDestroyView cancels pending calls so late callbacks return
 * early.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.util.Log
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
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.copy.workout.StudentListAdapter
import app.api.ApiFactory
import app.common.DateUtils
import app.common.ImageCallback
import app.common.ShareHelper
import app.common.SessionStore
import app.ui.callbacks.RetryCallback
import app.dialog2.LoadingHolder
import app.repository.AlunoDao
import app.repository.HistoricoRepository
import app.repository.WorkoutDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.skydoves.androidveil.VeilRecyclerFrameView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import threading.ThreadUtils
import java.util.Date

/**
 * The adapter is built with this fragment passed as both constructor arguments, so the fragment
 * receives the image callback and the row selection through onAlunoSelected.
 */
class ListaTreinosFragment : Fragment(), ImageCallback, StudentListAdapter.OnAlunoSelectedListener {

    /**
     * Filter passed to AlunoDao.search on every reloadList; showEmptyState also uses it to choose
     * between the search-miss message and the no-students message.
     */
    private var searchQuery = ""
    /**
     * True while a load runs; onOptionsItemSelected ignores every menu item until it is cleared
     * again, either by a failed loadAlunos or by the reloadList that follows a successful one.
     */
    private var loading = false

    /**
     * Assigned only once loadAlunos runs, so onDestroyView checks isInitialized before cancelling
     * it; lastUpdateCall below is handled the same way.
     */
    private lateinit var alunosCall: Call<List<AlunoModel>>
    private lateinit var lastUpdateCall: Call<List<AlunoModel>>
    var adapter: StudentListAdapter? = null
        private set
    private lateinit var layoutManager: LinearLayoutManager

    private var veilRecycler: VeilRecyclerFrameView? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var retryButton: Button? = null
    private var errorText: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
        private set

    private var needsReload = false

    private fun hideEmptyLayout() {
        if (emptyLayout != null && emptyLayout!!.visibility == View.VISIBLE) {
            emptyLayout!!.visibility = View.GONE
        }
    }

    private fun hideErrorLayout() {
        if (errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
        }
    }

    /**
     * Fetches the full student list, saves each student to the DAO and then runs then. On success
     * it neither clears loading nor removes the veil, so the continuation must do that; every
     * caller passes reloadList, which clears loading, and most also pass updateVisibility, which
     * unveils.
     */
    private fun loadAlunos(then: () -> Unit) {
        veilRecycler?.veil()
        view?.findViewById<View>(R.id.fabExpandable)?.visibility = View.INVISIBLE
        loading = true

        val authHeader = SessionStore.getInstance(requireContext()).authorizationHeader
        alunosCall = ApiFactory.alunoService.listAlunos(authHeader)

        // Runs the same load again when an error is retried
        val retryListener = object : RetryCallback {
            override fun onRetry() {
                loadAlunos(then)
            }
        }

        alunosCall.enqueue(object : Callback<List<AlunoModel>> {
            override fun onFailure(call: Call<List<AlunoModel>>, t: Throwable) {
                // onDestroyView cancels this call, and a cancelled call must not touch the
                // detached fragment's views or context.
                if (call.isCanceled) return

                loading = false
                swipeRefresh?.isRefreshing = false
                veilRecycler?.unVeil()

                // requireContext throws once the fragment is detached, so the error dialog is
                // shown only while it is still added.
                if (isAdded) {
                    ShareHelper.showLoadError(requireContext(), retryListener)
                }
            }

            override fun onResponse(
                call: Call<List<AlunoModel>>,
                response: Response<List<AlunoModel>>,
            ) {
                if (response.code() != 200) {
                    loading = false
                    swipeRefresh?.isRefreshing = false
                    veilRecycler?.unVeil()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryListener
                            )
                        }
                    }
                    return
                }

                val data = parseAlunos(response)

                val dao = AlunoDao.create()
                for (aluno in data) {
                    // All three timestamps get the current time, so a later syncLastUpdate asks
                    // only for changes made after this full fetch.
                    aluno.lastUpdateAvaliacoes = Date()
                    aluno.lastUpdate = Date()
                    aluno.lastUpdateTreinos = Date()
                    dao.save(aluno)
                }

                then()
            }
        })
    }

    /**
     * Runs synchronously: it empties the adapter, refills it from the DAO search and passes the
     * new item count to then. That count is null only if the adapter was never created.
     */
    private fun reloadList(then: (Int?) -> Unit) {
        loading = true
        hideErrorLayout()
        hideEmptyLayout()

        // The adapter is cleared first so the search result replaces the rows instead of being
        // appended after them.
        adapter?.items?.clear()
        adapter?.notifyDataSetChanged()

        veilRecycler?.veil()
        view?.findViewById<View>(R.id.fabExpandable)?.visibility = View.INVISIBLE

        // The veil stays on after this step; the caller's updateVisibility removes it.
        val alunos = AlunoDao.create().search(searchQuery, null, true, false)
        adapter!!.addItems(alunos)

        loading = false
        then(adapter?.itemCount)
    }

    fun openVencimento() {
        val bundle = Bundle()
        Navigation.findNavController(requireView()).navigate(
            R.id.action_nav_treinos_to_listaTreinosVencimentoFragment,
            bundle
        )
    }

    private fun showEmptyState() {
        val emptyText = emptyLayout!!.findViewById<TextView>(R.id.lblEmptyList)
        if (searchQuery.isNotEmpty()) {
            emptyText.setText(R.string.empty_list)
        } else {
            emptyText.setText(R.string.empty_list_3)
        }

        emptyLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE

        LoadingHolder.hide()
    }

    /**
     * Shows the empty state or hides it based on the adapter contents, then removes the loading
     * veil that loadAlunos or reloadList put up.
     */
    fun updateVisibility() {
        if (adapter!!.isEmpty) {
            showEmptyState()
        } else {
            hideEmptyLayout()
        }

        veilRecycler?.unVeil()
    }

    /**
     * Incremental history download: it reads the newest saved lastUpdate, requests only records
     * after it and saves them in ascending lastUpdate order. Failures and non-200 responses are
     * ignored without any message.
     */
    private fun loadHistory() {
        ThreadUtils.runInBackground {
            // The body runs later on a background thread, and by then the fragment may be gone, in
            // which case requireContext would throw.
            if (!isAdded) return@runInBackground

            val authHeader = SessionStore.getInstance(requireContext()).authorizationHeader
            val dao = HistoricoRepository.create()
            val lastUpdateAt = dao.findLastUpdate()

            ApiFactory.historicoService.listHistorico(authHeader, lastUpdateAt)
                .enqueue(object : Callback<List<HistoricoModel>> {
                    override fun onFailure(call: Call<List<HistoricoModel>>, t: Throwable) {}

                    override fun onResponse(
                        call: Call<List<HistoricoModel>>,
                        response: Response<List<HistoricoModel>>,
                    ) {
                        if (response.code() != 200) return

                        val data = response.body()
                        if (data?.isNotEmpty() == true) {
                            data.sortedBy { it.lastUpdate }.forEach {
                                // When the record carries a nested student, that student's id is
                                // also copied into alunoId before saving.
                                if (it.aluno != null) {
                                    it.alunoId = it.aluno!!.id
                                }

                                dao.saveHistorico(it)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Requests students whose workouts changed since the newest cached lastUpdateTreinos. The
     * pattern drops seconds, so a stored time of 14:05:37 is sent as 14:05. When nothing is
     * cached, a fixed early default is sent instead.
     */
    private fun syncLastUpdate() {
        val dao = AlunoDao.create()
        val lastUpdateTreinos = dao.findLastUpdateTreinos()
        val lastUpdate = if (lastUpdateTreinos != null) {
            DateUtils.formatDate(lastUpdateTreinos, "yyyy-MM-dd HH:mm")
        } else {
            "1900-01-01 00:00"
        }

        val session = SessionStore.getInstance(requireContext())
        val authHeader = session.authorizationHeader
        lastUpdateCall =
            ApiFactory.alunoService.syncTreinos(authHeader, lastUpdate)
        lastUpdateCall.enqueue(object : Callback<List<AlunoModel>> {
            override fun onFailure(call: Call<List<AlunoModel>>, t: Throwable) {
                if (call.isCanceled) return

                t.message?.let { Log.d("LastUpdate", it) }
            }

            override fun onResponse(
                call: Call<List<AlunoModel>>,
                response: Response<List<AlunoModel>>,
            ) {
                if (response.code() != 200) return

                val serverData = response.body()
                // Students already in the adapter are updated in place; any student not found
                // there makes isNewData true and triggers a full reload at the end.
                if (serverData != null && serverData.size > 0) {
                    val localData = adapter!!.items
                    var isNewData = false

                    // Known students are updated in place; unknown ones force a full reload
                    for (serverAluno in serverData) {
                        var isFound = false

                        // itemIndex counts positions in the non-null view of the adapter items and
                        // is passed to updateItem.
                        for ((itemIndex, localAluno) in localData.orEmpty().filterNotNull().withIndex()) {
                            if (localAluno.id == serverAluno.id) {
                                // When the cached row has both d and v, they become the saved
                                // student's idEncrypt; onAlunoSelected needs a non-null idEncrypt
                                // before it can navigate.
                                val d = localAluno.d
                                val v = localAluno.v
                                if (d != null && v != null) {
                                    serverAluno.idEncrypt = arrayOf(d, v)
                                }

                                // The student's cached workouts are deleted and totalTreinos is
                                // set to -1. Because -1 is not above 0, openAlunoTreinos then
                                // routes this student to the single-workout screen.
                                WorkoutDao.create()
                                    .deleteTreinosByAluno(serverAluno)

                                // Avatar fields come from the cached row, so the server record
                                // replaces the stored one without discarding the loaded images.
                                serverAluno.avatar = localAluno.avatar
                                serverAluno.avatarThumb = localAluno.avatarThumb
                                serverAluno.isLoadAvatar = localAluno.isLoadAvatar
                                serverAluno.totalTreinos = -1

                                val aluno = dao.save(serverAluno)

                                // If the fragment is detached, this returns from the whole
                                // callback, and the remaining server students in this response are
                                // not saved.
                                if (!isAdded) return

                                isFound = true
                                requireActivity().runOnUiThread {
                                    swipeRefresh?.isRefreshing = false
                                    adapter?.updateItem(itemIndex, aluno)
                                }
                            }
                        }

                        if (!isFound) {
                            serverAluno.totalTreinos = -1

                            val aluno = dao.save(serverAluno)

                            // The session's student total goes up for each newly seen student,
                            // except those whose status is "P".
                            if (aluno.status != "P") {
                                session.totalStudents = session.totalStudents + 1
                            }

                            isNewData = true
                        }
                    }

                    // New students have no adapter position yet, so the whole list is rebuilt on
                    // the main thread rather than patched.
                    if (isNewData) {
                        if (!isAdded) return

                        requireActivity().runOnUiThread {
                            reloadList {
                                updateVisibility()
                                swipeRefresh?.isRefreshing = false
                            }
                        }
                    }
                }
            }
        })
    }

    private fun parseAlunos(response: Response<List<AlunoModel>>): List<AlunoModel> {
        return response.body()!!
    }

    /**
     * Returning false lets SearchView run its default close handling after the list is reset to an
     * unfiltered query.
     */
    private fun onSearchClose(): Boolean {
        searchQuery = ""

        reloadList { updateVisibility() }
        return false
    }

    /**
     * Chooses the destination by workout count. For example, totalTreinos 3 opens the student's
     * workout list, while 0 or the -1 set by syncLastUpdate opens the single-workout screen. Both
     * destinations receive the same bundle.
     */
    private fun openAlunoTreinos(idAluno: Array<String>, totalTreinos: Long, alunoId: Long) {
        val bundle = Bundle().apply {
            putStringArray("idAluno", idAluno)
            putLong("alunoId", alunoId)
            putBoolean("isPadrao", false)
        }

        val navController = Navigation.findNavController(requireView())
        if (totalTreinos > 0) {
            navController.navigate(
                R.id.action_lista_treinos_fragment_to_lista_treinos_aluno_fragment,
                bundle
            )
        } else {
            navController.navigate(
                R.id.action_lista_treinos_fragment_to_treino_fragment,
                bundle
            )
        }
    }

    fun openRanking() {
        val bundle = Bundle()
        Navigation.findNavController(requireView()).navigate(
            R.id.action_nav_treinos_to_listaRankingFrequenciaFragment,
            bundle
        )
    }

    fun openPadroes() {
        val bundle = Bundle()
        Navigation.findNavController(requireView()).navigate(
            R.id.action_nav_treinos_to_lista_treinos_padroes_fragment,
            bundle
        )
    }

    private fun onPadroesClick(view: View) {
        openPadroes()
    }

    /**
     * The retry button and pull-to-refresh both run the same chain: a full server fetch, then a
     * rebuild from the cache, then the visibility update and the end of the refresh spinner.
     */
    private fun onRetryClick(view: View) {
        loadAlunos {
            reloadList {
                updateVisibility()
                swipeRefresh?.isRefreshing = false
            }
        }
    }

    private fun onRefresh() {
        loadAlunos {
            reloadList {
                updateVisibility()
                swipeRefresh?.isRefreshing = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the search and menu items
        // never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lista_treinos, menu)

        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.imeOptions = EditorInfo.IME_ACTION_DONE
        // Every keystroke as well as submit sets the query and rebuilds the list from the local
        // DAO, with no server call. Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                search(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                search(newText)
                return false
            }

            private fun search(newText: String?) {
                searchQuery = if (newText?.length!! <= 0) "" else newText
                reloadList { updateVisibility() }
            }
        })
        searchView.setOnCloseListener { onSearchClose() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The toolbar belongs to the activity, so the back icon is set again each time this view
        // is created.
        val toolbar: Toolbar = requireActivity().findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)

        return inflater.inflate(R.layout.fragment_lista_treinos, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The isExecuted check skips calls that were never enqueued; cancelled calls then see
        // isCanceled in onFailure and return.
        if (::lastUpdateCall.isInitialized && lastUpdateCall.isExecuted) {
            lastUpdateCall.cancel()
        }

        if (::alunosCall.isInitialized && alunosCall.isExecuted) {
            alunosCall.cancel()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true even while loading, so the menu item counts as handled but does nothing.
        // Any item other than history or vencimento, including the toolbar's back icon, acts as
        // back.
        if (!loading) {
            if (item.itemId == R.id.action_history) {
                openRanking()
            } else if (item.itemId == R.id.action_vencimento) {
                openVencimento()
            } else {
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    /**
     * The count decides the path. Zero cached rows (for example on a first launch) triggers a full
     * loadAlunos followed by a rebuild; any other count shows the cached rows at once and syncs
     * changes in the background. History is refreshed on both paths.
     */
    override fun onResume() {
        super.onResume()

        reloadList {
            loadHistory()

            if (it == null || it != 0) {
                updateVisibility()

                // syncLastUpdate reads the DAO before it enqueues its call, so it is started off
                // the main thread.
                ThreadUtils.runInBackground { syncLastUpdate() }
            } else {
                loadAlunos { reloadList { updateVisibility() } }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.fab_treinos_padroes)
            ?.setOnClickListener { this.onPadroesClick(it) }

        veilRecycler = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyLayout = view.findViewById(R.id.empty_list_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorText = view.findViewById(R.id.error_txt_cause)
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout)

        adapter = StudentListAdapter(this, this)

        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        veilRecycler?.setLayoutManager(layoutManager)
        veilRecycler?.setAdapter(adapter)
        // Adds 12 placeholder rows for the veil, shown while loadAlunos or reloadList runs.
        veilRecycler?.addVeiledItems(12)

        // Cleared here so that a recreated view starts with an unfiltered list and onResume counts
        // all cached students.
        searchQuery = ""

        retryButton?.setOnClickListener { this.onRetryClick(it) }
        swipeRefresh?.setOnRefreshListener { this.onRefresh() }

        needsReload = false
    }

    override fun onLoadComplete() {}

    override fun onAlunoSelected(alunoModel: AlunoModel) {
        // Rows without idEncrypt ignore the tap, since the workout screens receive that array as
        // idAluno.
        alunoModel.idEncrypt?.let {
            openAlunoTreinos(it, alunoModel.totalTreinos, alunoModel.id)
        }
    }

    companion object
}
