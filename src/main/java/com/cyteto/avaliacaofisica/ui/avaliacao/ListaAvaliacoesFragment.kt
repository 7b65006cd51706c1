/*
 * Shows the student list for physical evaluations from a local table and keeps that table current
 * from the server. onResume loads the local rows through filterList. If rows are found, it shows
 * them and starts a background sync of changed students; if none are found, fetchFromServer
 * downloads every student, saves them, and filterList reloads. The search text from the options
 * menu is held in searchQuery, and each change re-runs the local query. A veil covers the list
 * while it loads until updateEmptyState removes it, and the loading flag blocks the back action in
 * the meantime.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.StudentListAdapter
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tuann.floatingactionbuttonexpandable.FloatingActionButtonExpandable
import app.common.DateUtils
import app.common.ImageCallback
import app.common.ShareHelper
import app.common.SessionStore
import app.repository.AlunoDao
import app.repository.WorkoutDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import threading.ThreadUtils

class ListaAvaliacoesFragment : Fragment(), ImageCallback, StudentListAdapter.OnAlunoClickListener {

    /**
     * View references are looked up once in onViewCreated and stay null until then.
     */
    private var recyclerFrame: VeilRecyclerFrameView? = null
    private var emptyLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var errorText: TextView? = null
    private var retryButton: Button? = null
    /**
     * Found through viewCached, so the same instance is stored in viewCache as well.
     */
    var swipeRefresh: SwipeRefreshLayout? = null
        private set

    private var layoutManager: LinearLayoutManager? = null
    var adapter: StudentListAdapter? = null
        private set
    /**
     * Set to true while filterList or fetchFromServer is working; while it is true,
     * onOptionsItemSelected does not navigate back.
     */
    private var loading: Boolean = false
    /**
     * Holds the latest full-list request from fetchFromServer so onDestroyView can cancel it; each
     * new fetch replaces the reference.
     */
    private var syncCall: Call<List<AlunoModel>>? = null
    private var pendingCall: Call<List<AlunoModel>>? = null

    /**
     * Maps a resource id to its view; viewCached fills it lazily and onDestroyView clears it, so
     * no views from a destroyed hierarchy are kept.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * An empty string means no filter; filterList passes this to AlunoDao.search and replaces null
     * with "".
     */
    private var searchQuery: String? = ""

    // onCreateView → infla o layout do fragmento (fragment_lista_avaliacoes)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The toolbar belongs to the host activity, so the back icon is set again every time this
        // view is created.
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_lista_avaliacoes, container, false)
    }

    // onViewCreated → configura a lista no layout já existente
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerFrame = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyLayout = view.findViewById(R.id.empty_list_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorText = view.findViewById(R.id.error_txt_cause)
        swipeRefresh = viewCached(R.id.swipe_refresh) as SwipeRefreshLayout?

        adapter = StudentListAdapter(this, this)

        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerFrame?.setLayoutManager(layoutManager!!)
        recyclerFrame?.setAdapter(adapter)
        // Reserves 12 placeholder rows that show while the list is veiled.
        recyclerFrame?.addVeiledItems(12)

        searchQuery = ""

        // Retry and pull-to-refresh run the same chain: full download, local reload, empty-state
        // update, then the spinner stops. The chain stops at the first step if the download fails.
        retryButton?.setOnClickListener {
            fetchFromServer {
                filterList {
                    updateEmptyState()
                    swipeRefresh!!.isRefreshing = false
                }
            }
        }

        swipeRefresh?.setOnRefreshListener {
            fetchFromServer {
                filterList {
                    updateEmptyState()
                    swipeRefresh!!.isRefreshing = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the search field would not
        // exist.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lista_treinos, menu)

        val mSearch = menu.findItem(R.id.action_search)
        val searchView = mSearch.actionView as SearchView

        searchView.imeOptions = EditorInfo.IME_ACTION_DONE
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(queryText: String?): Boolean {
                    onQueryChanged(queryText)
                    // Returning false leaves the default SearchView handling in place after the
                    // filter runs.
                    return false
                }

                override fun onQueryTextChange(queryText: String?): Boolean {
                    onQueryChanged(queryText)
                    return false
                }

                private fun onQueryChanged(queryText: String?) {
                    // A zero-length query is stored as "", which the empty-state text treats the
                    // same as no search.
                    searchQuery =
                        if (queryText?.length!! <= 0) "" else queryText
                    filterList { updateEmptyState() }
                }
            })
        searchView.setOnCloseListener {
            searchQuery = ""
            filterList { updateEmptyState() }
            // Returning false lets SearchView run its default close behaviour after the filter is
            // reset.
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, the home arrow included, is consumed by returning true; back navigation
        // happens only when no load is in progress.
        if (!loading)
            requireActivity().onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only requests that have been executed are cancelled. Their onFailure then sees
        // isCanceled and returns before touching the detached fragment.
        if (syncCall != null && syncCall!!.isExecuted())
            syncCall!!.cancel()

        if (pendingCall != null && pendingCall!!.isExecuted) pendingCall!!.cancel()

        clearViewCache()
    }

    override fun onAlunoClick(alunoModel: AlunoModel) {
        navigateToEvaluation(alunoModel.idEncrypt, alunoModel.id, alunoModel.totalAvaliacoes)
    }

    private fun navigateToEvaluation(idAlunoEncrypt: Array<String>?, idAluno: Long, totalAvaliacoes: Long) {
        val params = Bundle()
        params.putStringArray("idAlunoEncrypt", idAlunoEncrypt)
        params.putLong("idAluno", idAluno)

        val navController = Navigation.findNavController(
            requireView()
        )
        // Example: a count of 3 opens the student's evaluation list, while 0 or the -1 written by
        // syncAlunos opens the new-evaluation screen.
        if (totalAvaliacoes > 0) {
            navController.navigate(
                R.id.action_lista_avaliacoes_fragment_to_lista_avaliacoes_aluno_fragment, params
            )
        } else {
            navController.navigate(
                R.id.action_nav_avaliacoes_to_avaliacao_fragment, params
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The choice depends on the local row count under the current searchQuery. If null or
        // nonzero, the list is shown and a background sync runs. If 0, for example on a first run
        // with an empty table, every student is downloaded.
        filterList { size ->
            if (size == null || size != 0) {
                updateEmptyState()
                ThreadUtils.runInBackground { syncAlunos() }
            } else {
                fetchFromServer { filterList { updateEmptyState() } }
            }
        }
    }

    // Busca no servidor os alunos alterados desde a última atualização local
    private fun syncAlunos() {
        val alunoDao = AlunoDao.create()
        val lastUpdate = alunoDao.findLastUpdate()
        // With no stored update time, the fixed early date asks for every change; otherwise the
        // time is sent as, e.g., "2023-04-05 14:30" in the given pattern.
        val lastUpdateStr =
            if (lastUpdate != null) DateUtils.formatDate(lastUpdate, "yyyy-MM-dd HH:mm") else "1900-01-01 00:00"

        val authorizationHeader =
            SessionStore.getInstance(requireContext()).authorizationHeader
        ApiFactory.alunoService.syncAlunos(
            authorizationHeader,
            lastUpdateStr
        ).enqueue(object : Callback<List<AlunoModel?>?> {
            override fun onResponse(
                call: Call<List<AlunoModel?>?>, response: Response<List<AlunoModel?>?>
            ) {
                // Any status other than 200, or an empty body, is ignored without notice.
                if (response.code() == 200) {
                    if (response.body() != null && response.body()!!.size > 0) {
                        var updateUI = false
                        val alunosAdapt =
                            adapter!!.alunos
                        // Each returned student is matched by id against the rows now in the
                        // adapter, with a linear scan. A match updates that row in place, and no
                        // match means it is a new student.
                        for (aluno in response.body()!!) {
                            var adicionar = true
                            if (alunosAdapt != null) {
                                val count: Int = alunosAdapt.size
                                for (i in 0 until count) {
                                    val alunoAdapt = alunosAdapt[i]
                                    if (alunoAdapt!!.id == aluno!!.id) {
                                        adicionar = false
                                        // The encrypted id pair is kept only when both d and v
                                        // exist on the row shown.
                                        if (alunoAdapt.d != null && alunoAdapt.v != null) {
                                            aluno.idEncrypt = (
                                                arrayOf(
                                                    alunoAdapt.d!!,
                                                    alunoAdapt.v!!
                                                )
                                            )
                                        }
                                        val treinoDao = WorkoutDao.create()
                                        treinoDao.deleteTreinosByAluno(aluno)

                                        // Avatar fields are carried over from the row shown before
                                        // the record is saved.
                                        aluno.avatar = alunoAdapt.avatar
                                        aluno.avatarThumb = alunoAdapt.avatarThumb
                                        aluno.isLoadAvatar = alunoAdapt.isLoadAvatar

                                        // Because of this value, navigateToEvaluation sends a tap
                                        // on this student to the new-evaluation route.
                                        aluno.totalAvaliacoes = -1

                                        val novoAluno =
                                            alunoDao.save(aluno)
                                        // The index is copied for the UI lambda. If the fragment
                                        // is detached, the whole response handler returns and the
                                        // remaining students are skipped, because requireActivity
                                        // would throw.
                                        val pos = i
                                        if (!isAdded) return
                                        requireActivity().runOnUiThread {
                                            swipeRefresh?.isRefreshing = false
                                            adapter?.updateAluno(pos, novoAluno)
                                        }
                                    }
                                }
                            }
                            // A new student is saved with totalTreinos set to -1. Unless the saved
                            // status is "P", the session's student count goes up by one, e.g. from
                            // 5 to 6.
                            if (adicionar) {
                                aluno!!.totalTreinos = (-1).toLong()
                                val alunoAdd = alunoDao.save(aluno)
                                if (!alunoAdd.status.equals("P") && isAdded) {
                                    SessionStore.getInstance(context!!).totalStudents = SessionStore.getInstance(context!!).totalStudents + 1
                                }

                                updateUI = true
                            }
                        }
                        // New rows change the filtered result, so the list is reloaded from the
                        // DAO instead of patched row by row.
                        if (updateUI) {
                            if (!isAdded) return
                            requireActivity().runOnUiThread {
                                filterList {
                                    updateEmptyState()
                                    swipeRefresh!!.isRefreshing = false
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<AlunoModel?>?>, t: Throwable) {
                // Cancelled calls stay silent; other failures are only logged under the tag
                // "LastUpdate".
                if (call.isCanceled())
                    return
                var message = t.message
                if (message != null) Log.d("LastUpdate", message)
            }
        })
    }

    /**
     * Clears and veils the list, runs the DAO search with searchQuery on the caller's thread, and
     * fills the adapter. It then passes the adapter's item count to onComplete, which is null only
     * if there is no adapter.
     */
    private fun filterList(onComplete: (Int?) -> Unit) {
        loading = true

        hideErrorLayout()
        hideEmptyList()

        val adapterAlunos =
            adapter?.alunos
        if (adapterAlunos != null) adapterAlunos.clear()
        // The notify after clearing keeps the recycler from showing stale rows while the new query
        // runs.
        adapter?.notifyDataSetChanged()
        recyclerFrame?.veil()
        val fab =
            viewCached(R.id.fab) as FloatingActionButtonExpandable?
        fab?.visibility = View.INVISIBLE

        val alunos =
            AlunoDao.create()
                .search(searchQuery ?: "", null, true, false)
        adapter!!.addAlunos(alunos)
        loading = false
        onComplete(adapter?.itemCount)
    }

    override fun onLoadComplete() {
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or looks it up in the current view hierarchy. Only non-null results
     * are cached, so a missing view is looked up again on later calls.
     */
    fun viewCached(resId: Int): View? {
        return viewCache[resId] ?: getView()?.findViewById<View?>(resId)?.also {
            viewCache[resId] = it
        }
    }

    // Baixa todos os alunos do servidor e grava na base local
    private fun fetchFromServer(onComplete: () -> Unit) {
        recyclerFrame?.veil()
        val fab =
            viewCached(R.id.fab) as FloatingActionButtonExpandable?
        fab?.visibility = View.INVISIBLE
        loading = true

        val authorizationHeader =
            SessionStore.getInstance(requireContext()).authorizationHeader
        syncCall = ApiFactory.alunoService.listAlunos(authorizationHeader)

        // A retry re-runs the whole fetch with the same onComplete, so the caller's reload chain
        // still runs after a retry succeeds.
        val dialogRetry: RetryCallback = object : RetryCallback {
            override fun onRetry() {
                fetchFromServer(onComplete)
            }
        }
        syncCall?.enqueue(object : Callback<List<AlunoModel>> {
            override fun onResponse(
                call: Call<List<AlunoModel>>,
                response: Response<List<AlunoModel>>
            ) {
                // On a non-200 response onComplete never runs, so the list stays veiled until a
                // retry succeeds.
                if (response.code() != 200) {
                    loading = false
                    requireActivity().runOnUiThread {
                        swipeRefresh?.isRefreshing = false
                        ShareHelper.handleError(
                            requireContext(),
                            response, dialogRetry
                        )
                    }
                    return
                }

                // On a 200 status the body is taken as non-null.
                val list = response.extractBody()
                val alunoDao = AlunoDao.create()
                // Every downloaded student gets the current time on all three update fields. The
                // next syncAlunos therefore asks only for changes made after this download.
                for (aluno in list) {
                    aluno.lastUpdateAvaliacoes = java.util.Date()
                    aluno.lastUpdate = java.util.Date()
                    aluno.lastUpdateTreinos = java.util.Date()
                    alunoDao.save(aluno)
                }
                // loading stays true until the caller's filterList inside onComplete clears it.
                onComplete()
            }

            override fun onFailure(call: Call<List<AlunoModel>>, t: Throwable) {
                if (call.isCanceled())
                    return
                loading = false
                swipeRefresh?.isRefreshing = false
                // Shows the load-error dialog, whose retry action calls fetchFromServer again.
                ShareHelper.showLoadError(
                    requireContext(), dialogRetry
                )
            }
        })
    }

    private fun showEmptyList() {
        val emptyListLayout =
            emptyLayout!!.findViewById<View>(R.id.lblEmptyList) as TextView
        // An active search gets the no-results text; without one, the empty-table text is shown.
        if (!searchQuery.isNullOrEmpty()) {
            emptyListLayout.setText(R.string.empty_list)
        } else {
            emptyListLayout.setText(R.string.empty_list_4)
        }
        emptyLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
    }

    private fun hideErrorLayout() {
        if (errorLayout!!.visibility == View.VISIBLE) errorLayout!!.visibility =
            View.GONE
    }

    private fun hideEmptyList() {
        if (emptyLayout != null) {
            if (emptyLayout!!.visibility == View.VISIBLE) emptyLayout!!.visibility =
                View.GONE
        }
    }

    /**
     * Chooses empty or list state from the adapter, then always removes the veil. For that reason,
     * each filterList completion in this class calls it.
     */
    fun updateEmptyState() {
        if (adapter!!.isEmpty()) showEmptyList()
        else hideEmptyList()

        recyclerFrame?.unVeil()
    }

    /**
     * Body access shared by the full-download path, which calls this only after checking for
     * status 200.
     */
    private fun Response<List<AlunoModel>>.extractBody(): List<AlunoModel> {
        return this.body()!!
    }
}
