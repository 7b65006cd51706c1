/*
 * Shows students ranked by training attendance frequency in a veiled list, with a toolbar search
 * and a date-range filter. Every reload (resume, search text, search close, date selection, retry
 * button, swipe refresh) goes through applyFilter, which clears the adapter, veils the list,
 * refills it and then runs a callback; each caller's callback calls updateViewState to unveil and
 * choose between the list and the empty message. With an empty query the ranking is fetched from
 * HistoricoRepository for the current date range and cached in allStudents; with a query that
 * cache is filtered locally. Views and the adapter are bound in onViewCreated, which must run
 * before any of this.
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
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilRecyclerFrameView
import retrofit2.Call
import app.dialog2.LoadingHolder
import app.repository.HistoricoRepository
import app.copy.workout.AlunoRankingAdapter
import app.copy.workout.DateFilterFragment
import java.text.Normalizer
import java.util.Date
import java.util.Locale

class ListaRankingFrequenciaFragment : Fragment(), AlunoRankingAdapter.OnAlunoClickListener, DateFilterFragment.DateSelectionListener {

    private var veilRecyclerFrameView: VeilRecyclerFrameView? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var retryButton: Button? = null
    private var emptyListLayout: LinearLayout? = null
    private var errorCauseText: TextView? = null

    /**
     * Readable from outside the fragment, but only assigned here, in onViewCreated.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set
    private var adapter: AlunoRankingAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    
    /**
     * Set to true while applyFilter runs; onOptionsItemSelected ignores taps while it is true.
     */
    private var isUpdating = false
    private var searchQuery: String = ""
    private var startDate: Date? = null
    private var endDate: Date? = null
    
    /**
     * The last ranking fetched with an empty query. Searches filter this list rather than fetching
     * again, so it stays null until the first unfiltered load.
     */
    private var allStudents: List<AlunoModel>? = null
    /**
     * Matches runs of combining accent marks left after NFD decomposition, so removeAccents can
     * strip them.
     */
    private val diacriticsPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

    private var listCall: Call<List<AlunoModel>>? = null
    private var reloadCall: Call<List<AlunoModel>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lista_ranking_frequencia, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView

        // Shows a Done key on the soft keyboard instead of a search action.
        searchView.imeOptions = EditorInfo.IME_ACTION_DONE

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                handleQuery(newText)
                // Returning false leaves the SearchView's default handling in place after the
                // filter has run.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                handleQuery(query)
                return false
            }

            private fun handleQuery(text: String) {
                // Any non-empty text is kept as typed; an empty string turns the search off, so
                // the next applyFilter reloads from the repository.
                searchQuery = if (text.length > 0) text else ""
                applyFilter { updateViewState() }
            }
        })

        searchView.setOnCloseListener {
            searchQuery = ""
            applyFilter { updateViewState() }
            // Returning false lets the SearchView go on with its default close behaviour after the
            // query is cleared.
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the activity's toolbar, so the host layout must contain R.id.toolbar.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)

        return inflater.inflate(R.layout.fragment_lista_ranking_frequencia, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (listCall?.isExecuted == true) {
            listCall?.cancel()
        }
        if (reloadCall?.isExecuted == true) {
            reloadCall?.cancel()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isUpdating) {
            if (item.itemId == R.id.action_filter) {
                showDateFilterDialog()
            } else {
                requireActivity().onBackPressed()
            }
        }
        // Always reports the item as handled, even when the tap was ignored during an update.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume. The first load uses the empty query set in onViewCreated, so it
        // fetches from the repository.
        applyFilter { updateViewState() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        veilRecyclerFrameView = view.findViewById(R.id.main_recycler)
        progressBar = view.findViewById(R.id.main_progress)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorCauseText = view.findViewById(R.id.error_txt_cause)

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

        adapter = AlunoRankingAdapter(this, this)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        
        veilRecyclerFrameView?.setLayoutManager(layoutManager!!)
        veilRecyclerFrameView?.setAdapter(adapter)
        // Shows twelve placeholder rows while the list is veiled.
        veilRecyclerFrameView?.addVeiledItems(12)

        // Clears any query left over from an earlier view, so the first load is unfiltered.
        searchQuery = ""

        retryButton?.setOnClickListener {
            // Retry and swipe-to-refresh both reload and then stop the refresh spinner.
            applyFilter {
                updateViewState()
                swipeRefreshLayout?.setRefreshing(false)
            }
        }

        swipeRefreshLayout?.setOnRefreshListener {
            applyFilter {
                updateViewState()
                swipeRefreshLayout?.setRefreshing(false)
            }
        }
    }

    private fun hideErrorLayout() {
        if (errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
        }
    }

    private fun hideEmptyList() {
        if (emptyListLayout?.visibility == View.VISIBLE) {
            emptyListLayout?.visibility = View.GONE
        }
    }

    /**
     * Hides the progress bar and the shared LoadingHolder as well, because an empty result also
     * ends loading.
     */
    private fun showEmptyList() {
        emptyListLayout!!.findViewById<TextView>(R.id.lblEmptyList).setText(R.string.empty_list)
        emptyListLayout!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
        LoadingHolder.hide()
    }

    private fun applyFilter(block: () -> Unit) {
        isUpdating = true
        hideErrorLayout()
        hideEmptyList()
        
        // The adapter is emptied before either branch, so the search branch shows only the
        // matches, not the matches added to the old rows.
        adapter?.clear()
        adapter?.notifyDataSetChanged()
        veilRecyclerFrameView?.veil()
        
        if (searchQuery.isNotEmpty()) {
            // Case and accents are removed on both sides, so the query "jose" matches the name
            // "José".
            val normalizedQuery = removeAccents(searchQuery.lowercase(Locale.ROOT))
            val filtered = allStudents?.filter { 
                // Students with a null name never match a non-empty query.
                it.nome != null && removeAccents(it.nome!!.lowercase(Locale.ROOT)).contains(normalizedQuery)
            }
            adapter?.addAlunos(filtered)
        } else {
            val repo = HistoricoRepository.create()
            // The rows are used in the same call, so this call returns before the list is filled.
            val rankingList = repo.listAlunosFrequencia(startDate, endDate)
            // The full list is given to setRanking and also cached, so later searches filter the
            // same rows that the ranking was built from.
            adapter?.setRanking(rankingList)
            allStudents = rankingList
            adapter?.addAlunos(rankingList)
        }

        isUpdating = false
        block()
    }

    private fun navigateToHistory(idAlunoEncrypt: Array<String>, idAluno: Long) {
        val args = Bundle()
        args.putStringArray("idAlunoEncrypt", idAlunoEncrypt)
        args.putLong("idAluno", idAluno)
        Navigation.findNavController(requireView())
            .navigate(R.id.action_listaRankingFrequenciaFragment_to_listaHistoricoTreinoFragment, args)
    }

    private fun removeAccents(sequence: CharSequence): String {
        // NFD turns "é" into "e" followed by a combining accent; the pattern then deletes the
        // accent, so "José" becomes "José" decomposed and finally "Jose".
        return diacriticsPattern.replace(Normalizer.normalize(sequence, Normalizer.Form.NFD), "")
    }

    override fun onAlunoClick(aluno: AlunoModel?) {
        // Navigates only when the student and its encrypted id are both non-null.
        aluno?.idEncrypt?.let { enc ->
            navigateToHistory(enc, aluno.id)
        }
    }

    override fun onDatesSelected(iStartDate: Date?, iEndDate: Date?) {
        startDate = iStartDate
        endDate = iEndDate
        // While a search query is set, applyFilter filters the cached list, so the new dates are
        // only fetched on the next load with an empty query.
        applyFilter { updateViewState() }
    }

    fun showDateFilterDialog() {
        // Passes the current dates so the dialog opens with them selected, and this fragment as
        // the listener that receives onDatesSelected.
        val dialog = DateFilterFragment.newInstance(this, startDate, endDate)
        val fm = requireActivity().supportFragmentManager
        dialog.show(fm, "FiltroPorDataDialogFragment")
    }

    fun updateViewState() {
        // Depends on the adapter created in onViewCreated.
        if (adapter!!.isEmpty) {
            showEmptyList()
        } else {
            hideEmptyList()
        }
        // Unveils in both cases, so the placeholder rows disappear even when the empty message is
        // shown.
        veilRecyclerFrameView?.unVeil()
    }

    companion object
}
