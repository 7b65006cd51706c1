/*
 * Lists workouts for a date range and groups them under end-date headers, fetching them from the
 * workout service with the session token. When the view is created, the range is set to today
 * through seven days later. The list is veiled with placeholder rows and a request is queued. The
 * response is grouped by end date and flattened into header rows, each followed by its workout
 * rows, which replace the adapter's contents. Swipe-to-refresh, retry and the date filter dialog
 * all re-run the same load, and the filter first replaces startDate and endDate.
 */
package com.cyteto.avaliacaofisica.ui.treino.vencimento

import vencimento.GroupVencimentoModel
import vencimento.TreinoVencimentoAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.skydoves.androidveil.VeilRecyclerFrameView
import app.common.DateUtils
import app.common.ShareHelper
import app.common.SessionStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date
import java.util.LinkedList
import androidx.navigation.Navigation
import app.copy.workout.DateFilterFragment
import java.util.Locale

class ListaTreinosVencimentoFragment : Fragment(), TreinoVencimentoAdapter.OnSelecionTreinoListener, DateFilterFragment.DateSelectionListener {

    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * While true, every menu selection is ignored but still reported as handled.
     */
    private var locked = false

    var adapter: TreinoVencimentoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    var recyclerView: VeilRecyclerFrameView? = null
    private var loadingLayout: LinearLayout? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lista_treinos_vencimento, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assumes the hosting activity has a Toolbar with R.id.toolbar; findViewById returns a
        // platform type, so a missing toolbar fails here.
        requireActivity().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_lista_treinos_vencimento, container, false)
    }

    /**
     * Any item other than the filter action, including the toolbar's navigation icon, is treated
     * as a back press. Returning true consumes the event in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!locked) {
            if (item.itemId == R.id.action_filter) {
                openDateFilter()
            } else {
                requireActivity().onBackPressed()
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.main_recycler)
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout)
        adapter = TreinoVencimentoAdapter(this, this)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        emptyLayout = view.findViewById(R.id.empty_list_layout)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setLayoutManager(layoutManager!!)
        // Twelve placeholder rows stay visible while the list is veiled, until unVeil runs in a
        // response callback.
        recyclerView?.addVeiledItems(12)
        val today = Date()
        startDate = today
        // Default window: from now to seven days ahead. Both fields must be set before
        // loadTreinos, which reads them.
        endDate = DateUtils.addDays(7, today)
        loadInitialData()

        // The layout must contain R.id.swipeRefreshLayout, or this line throws.
        swipeRefresh!!.setOnRefreshListener { reloadData() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Switches from the empty state back to the list container, in the opposite way to
     * showEmptyList.
     */
    private fun showList() {
        if (emptyLayout != null && emptyLayout!!.visibility == View.VISIBLE)
            emptyLayout!!.visibility = View.GONE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.visibility = View.VISIBLE
        if (loadingLayout != null) {
            loadingLayout!!.visibility = View.GONE
        }
    }

    private fun hideLoading() {
        if (loadingLayout != null && loadingLayout!!.visibility == View.VISIBLE)
            loadingLayout!!.visibility = View.GONE
    }

    /**
     * Veils first so placeholders cover stale rows during the request.
     */
    private fun reloadData() {
        recyclerView?.veil()
        loadTreinos()
    }

    private fun loadInitialData() {
        hideLoading()
        reloadData()
    }

    /**
     * Null bounds are sent as null epoch-millisecond values instead of being replaced with
     * defaults.
     */
    private fun loadTreinos() {
        val context: Context = requireContext()
        val vDiaria = SessionStore.getInstance(context)
        val service = ApiFactory.treinoService

        val call = service.listTreinosVencimento(
            vDiaria.token,
            if (startDate != null) startDate!!.time else null,
            if (endDate != null) endDate!!.time else null
        )
        // Retry re-runs only the request, without veiling again.
        val retryCallback = object : RetryCallback { override fun onRetry() { loadTreinos() } }
        call!!.enqueue(object : Callback<List<TreinoModel>> {

            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {
                // isAdded guards requireContext, which throws if the fragment has been detached by
                // the time the callback arrives.
                if (isAdded) {
                    swipeRefresh?.isRefreshing = false
                    ShareHelper.showLoadError(requireContext(), retryCallback)
                }
            }

            override fun onResponse(
                call: Call<List<TreinoModel>>,
                response: Response<List<TreinoModel>>
            ) {
                // Every status except 200 takes the error path, including other 2xx codes.
                if (response.code() != 200) {
                    if (isAdded) {
                        // UI changes are posted to the main thread before touching views.
                        requireActivity().runOnUiThread {
                            swipeRefresh?.isRefreshing = false
                            recyclerView?.unVeil()
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    }
                    return
                }

                // One header per end date, followed by its workouts sorted by student name
                val groupedTreinos =
                    response.body()?.groupBy { it.dataTermino }

                // Example: workouts w1 and w2 ending on date A and w3 ending on a later date B
                // become [header A, w1, w2, header B, w3]. A null body leaves this list empty and
                // leads to the empty state.
                val internalList = LinkedList<GroupVencimentoModel>()
                if (groupedTreinos != null) {
                    // Keys are sorted in ascending date order; a null key would sort first.
                    val keys = groupedTreinos.keys.sortedWith(DateComparator())
                    if (keys != null) {
                        for (date in keys) {
                            val item = GroupVencimentoModel()
                            // Relies on every workout having a non-null dataTermino, because
                            // date!! throws on a null key.
                            item.header = DateUtils.formatDate(date!!, "dd/MM/yyyy")
                            internalList.add(item)
                            val treinos = groupedTreinos[date]
                            if (treinos != null) {
                                // Each row has either header or treino set, never both, so the
                                // adapter can tell the two apart.
                                val sortedList: List<TreinoModel> = treinos.sortedWith(AlunoNameComparator())
                                if (sortedList != null) {
                                    for (t in sortedList) {
                                        val groupModel = GroupVencimentoModel()
                                        groupModel.treino = t
                                        internalList.add(groupModel)
                                    }
                                }
                            }
                        }
                    }
                }

                // Clearing before adding makes a reload replace the rows instead of appending to
                // them.
                adapter?.clear()
                adapter?.addItems(internalList)
                // If the adapter is null, the comparison is false and the list container is shown.
                if (adapter?.isEmpty() == true)
                    showEmptyList()
                else
                    showList()
                recyclerView?.unVeil()
                swipeRefresh?.isRefreshing = false
            }
        })
    }

    /**
     * Shows the empty message and hides the swipe container, so pull-to-refresh is unavailable
     * until another load shows the list.
     */
    private fun showEmptyList() {
        if (emptyLayout != null) {
            val lbl = emptyLayout!!.findViewById<TextView>(R.id.lblEmptyList)
            lbl?.setText(R.string.empty_list)
        }

        emptyLayout?.visibility = View.VISIBLE
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
    }

    fun openDateFilter() {
        // Passing this as listener routes the user's choice back to onDatesSelected; the current
        // range pre-fills the dialog.
        DateFilterFragment.newInstance(this, startDate, endDate, 1)
            .show(
                requireActivity().supportFragmentManager,
                "FiltroPorDataDialogFragment"
            )
    }

    /**
     * The destination reads the student's encrypted id array, an optional numeric id and
     * isPadrao=false from these argument keys.
     */
    private fun openTreinosAluno(idAluno: Array<String>, alunoId: Long?) {
        val args = Bundle()
        args.putStringArray("idAluno", idAluno)
        if (alunoId != null) {
            args.putLong("alunoId", alunoId)
        }
        args.putBoolean("isPadrao", false)
        val view = requireView()

        Navigation.findNavController(view)
            .navigate(
                R.id.action_listaTreinosVencimentoFragment_to_lista_treinos_aluno_fragment,
                args
            )
    }

    override fun onTreinoSelected(treinoModel: TreinoModel) {
        // A selection is silently ignored when the workout has no student or the student has no
        // encrypted id.
        if (treinoModel.aluno != null && treinoModel.aluno!!.idEncrypt != null) {
            this.openTreinosAluno(
                treinoModel.aluno!!.idEncrypt!!,
                treinoModel.aluno!!.id
            )
        }
    }

    /**
     * Either bound may be null, and loadTreinos passes a null bound through as null. Clearing
     * first keeps rows from the old range out of view during the reload.
     */
    override fun onDatesSelected(startDate: Date?, endDate: Date?) {
        this.startDate = startDate
        this.endDate = endDate
        adapter?.clear()
        reloadData()
    }

    /**
     * compareValues orders null before any non-null Date and otherwise uses Date.compareTo.
     */
    private class DateComparator : Comparator<Date?> {

        override fun compare(o1: Date?, o2: Date?): Int =
            compareValues(o1, o2)

    }

    private class AlunoNameComparator : Comparator<TreinoModel> {

        /**
         * Case-insensitive by name: "ana" and "Bruno" compare as "ana" < "bruno". Workouts without
         * a student or name sort first.
         */
        override fun compare(o1: TreinoModel, o2: TreinoModel): Int =
            compareValues(
                o1.aluno?.nome?.lowercase(Locale.ROOT),
                o2.aluno?.nome?.lowercase(Locale.ROOT)
            )

    }

    companion object
}
