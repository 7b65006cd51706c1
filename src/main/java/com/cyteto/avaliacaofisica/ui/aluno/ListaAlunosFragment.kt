/*
 * Shows the student list, reading it from the local AlunoDao store and filling that store from the
 * server. There are two modes. With no selListener it is a normal screen with an options menu,
 * status filter buttons, a floating "new" button and navigation to the student screen. When
 * newInstance sets selListener it works as a picker that hands the tapped student back. Data goes
 * from a server call or an incremental sync, through AlunoDao.save, and then reloadList reads the
 * store with the current searchQuery and statusFilter into the adapter. onViewCreated must create
 * the adapter and views before onResume starts the first reload.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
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
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.google.android.material.appbar.MaterialToolbar
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tuann.floatingactionbuttonexpandable.FloatingActionButtonExpandable
import app.common.DateUtils
import app.common.ImageCallback
import app.common.ShareHelper
import dialog.AlunoListener
import app.dialog.AtivarAlunoDialogFragment
import app.dialog.CopiarLinkDialogFragment
import app.dialog.StudentListAdapter
import app.common.SessionStore
import listener.OnAlunoSelectedListener
import app.repository.AlunoDao
import app.repository.WorkoutDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import threading.ThreadUtils
import java.util.Date

class ListaAlunosFragment : Fragment(), ImageCallback,
    StudentListAdapter.OnStudentActionListener, AlunoListener {
    /**
     * Free-text filter passed to AlunoDao.search on every reload; the empty string means no text
     * filter.
     */
    private var searchQuery: String = ""
    /**
     * Non-null only when built through newInstance; this one field switches the whole fragment
     * between picker and normal list mode.
     */
    private var selListener: OnAlunoSelectedListener? = null
    private var adapter: StudentListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var searchItem: MenuItem? = null

    private var recyclerView: VeilRecyclerFrameView? = null
    private var errorLayout: LinearLayout? = null
    private var emptyListLayout: LinearLayout? = null
    private var retryButton: Button? = null
    private var errorCause: TextView? = null
    /**
     * True while a load or reload is in progress; onOptionsItemSelected swallows every menu tap
     * while it is set.
     */
    private var loading = false
    /**
     * Size of the last full list returned by the server.
     */
    private var totalCount: Long = 0
    private var mode: Long = 0
    private var swipeRefresh: SwipeRefreshLayout? = null

    /**
     * Status passed to AlunoDao.search: null for all, or "P", "A" or "I" as set by the filter
     * buttons.
     */
    private var statusFilter: String? = null
    /**
     * Kept so onDestroyView can cancel a list request that has been enqueued.
     */
    private var alunosCall: Call<List<AlunoModel>>? = null
    private var alunoCall: Call<AlunoModel>? = null

    private fun onFilterAllClick(view: View) {
        applyStatusFilter(null)
    }

    private fun onFilterPendingClick(view: View) {
        applyStatusFilter("P")
    }

    private fun onFilterActiveClick(view: View) {
        applyStatusFilter("A")
    }

    private fun onFilterInactiveClick(view: View) {
        applyStatusFilter("I")
    }

    /**
     * Stores the filter, reloads from the local store, then repaints all four buttons so exactly
     * one looks selected. For example, tapping btnPending gives "P", and only btnPending gets the
     * highlighted style; null or any unknown value highlights btnAll.
     */
    private fun applyStatusFilter(status: String?) {
        statusFilter = status
        reloadList { total: Int? ->
            updateListState()
            when (status) {
                "A"  -> {
                    styleFilterButton(R.id.btnActive, true)
                    styleFilterButton(R.id.btnInactive, false)
                    styleFilterButton(R.id.btnPending, false)
                    styleFilterButton(R.id.btnAll, false)
                }
                "I"  -> {
                    styleFilterButton(R.id.btnActive, false)
                    styleFilterButton(R.id.btnInactive, true)
                    styleFilterButton(R.id.btnPending, false)
                    styleFilterButton(R.id.btnAll, false)
                }
                "P"  -> {
                    styleFilterButton(R.id.btnActive, false)
                    styleFilterButton(R.id.btnInactive, false)
                    styleFilterButton(R.id.btnPending, true)
                    styleFilterButton(R.id.btnAll, false)
                }
                else -> {
                    styleFilterButton(R.id.btnActive, false)
                    styleFilterButton(R.id.btnInactive, false)
                    styleFilterButton(R.id.btnPending, false)
                    styleFilterButton(R.id.btnAll, true)
                }
            }
        }
    }

    /**
     * A selected button gets the color2 background with white text, and an unselected one gets the
     * gray background with color2 text. The call does nothing when the fragment has no view.
     */
    private fun styleFilterButton(id: Int, selected: Boolean) {
        view?.findViewById<Button>(id)?.background = requireContext().getDrawable(
            if (selected) R.drawable.button_rounded_corner_color2 else R.drawable.button_rounded_corner_color_gray
        )
        view?.findViewById<Button>(id)?.setTextColor(
            requireContext().getColor(
                if (selected) R.color.white else R.color.color2
            )
        )
    }


    /**
     * Wires one SearchView for either the activity options menu or the picker toolbar menu. Each
     * submit or text change reloads the list at once from the local store, with no server call.
     */
    private fun setupSearchMenu(menu: Menu) {
        searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                applySearch(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                applySearch(newText)
                return false
            }

            private fun applySearch(query: String?) {
                // A zero-length query becomes the empty string, so the next reload drops the text
                // filter.
                searchQuery = if (query?.length!! <= 0) "" else query!!
                reloadList { updateListState() }
            }
        })
        searchView.setOnCloseListener { onSearchClosed() }
    }

    /**
     * Closing the search view clears the query and reloads the unfiltered list. Returning false
     * lets SearchView carry out its normal close handling.
     */
    private fun onSearchClosed(): Boolean {
        searchQuery = ""
        reloadList { updateListState() }
        return false
    }

    private fun collapseSearchItem() {
        if (searchItem != null) {
            searchItem!!.collapseActionView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance sets selListener before the fragment is attached, so picker instances never
        // add the activity options menu and use the picker toolbar instead.
        if (selListener == null) setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lista_alunos, menu)
        setupSearchMenu(menu)
    }

    /**
     * Normal mode puts a back icon on the activity toolbar. Picker mode has no options menu, so it
     * hooks the search into the sel_toolbar menu here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (selListener == null) {
            val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_back_button)
        } else {
            val selToolbar = requireActivity().findViewById<MaterialToolbar>(R.id.sel_toolbar)
            setupSearchMenu(selToolbar.menu)
        }
        return inflater.inflate(R.layout.fragment_lista_alunos, container, false)
    }

    private fun onNewAlunoClick(view: View) {
        navigateToAluno(null, null)
    }

    private fun onRetryClick(v: View) {
        loadAlunos()
    }

    private fun onRefreshAction() {
        loadAlunos()
    }

    /**
     * Binds the views, installs the adapter with a picker flag and shows 12 veiled placeholder
     * rows until the first reload unveils them. The four filter buttons are GONE in picker mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fab = view.findViewById<FloatingActionButtonExpandable>(R.id.fabNew)
        if (fab != null) fab.setOnClickListener { v: View -> onNewAlunoClick(v) }
        // The new-student button stays hidden until updateListState shows it after a load, and it
        // is shown only in normal mode.
        fab?.visibility = View.INVISIBLE
        recyclerView = view.findViewById(R.id.main_recycler)
        errorLayout = view.findViewById(R.id.error_layout)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorCause = view.findViewById(R.id.error_txt_cause)
        swipeRefresh = requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefresh)
        adapter = StudentListAdapter(this, this, selListener != null)
        layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.setLayoutManager(layoutManager!!)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addVeiledItems(12)
        searchQuery = ""
        retryButton?.setOnClickListener { v: View -> onRetryClick(v) }
        swipeRefresh!!.setOnRefreshListener { onRefreshAction() }
        val visibility = if (selListener == null) View.VISIBLE else View.GONE
        requireView().findViewById<Button?>(R.id.btnInactive)?.visibility =
            visibility
        requireView().findViewById<Button?>(R.id.btnAll)?.visibility =
            visibility
        requireView().findViewById<Button?>(R.id.btnActive)?.visibility =
            visibility
        requireView().findViewById<Button?>(R.id.btnPending)?.visibility =
            visibility
        requireView().findViewById<Button?>(R.id.btnAll)
            ?.setOnClickListener { v: View -> onFilterAllClick(v) }
        requireView().findViewById<Button?>(R.id.btnPending)
            ?.setOnClickListener { v: View -> onFilterPendingClick(v) }
        requireView().findViewById<Button?>(R.id.btnActive)
            ?.setOnClickListener { v: View -> onFilterActiveClick(v) }
        requireView().findViewById<Button?>(R.id.btnInactive)
            ?.setOnClickListener { v: View -> onFilterInactiveClick(v) }
    }

    /**
     * Cancels only requests that have actually been enqueued, so a response that arrives after the
     * view is gone does not reach the view fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (alunosCall != null && alunosCall!!.isExecuted) {
            alunosCall!!.cancel()
        }
        if (alunoCall != null && alunoCall!!.isExecuted) {
            alunoCall!!.cancel()
        }
    }

    /**
     * Menu items other than new student and copy link, including the toolbar home button, act as
     * back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (loading) return true
        when (item.itemId) {
            R.id.menuNovo -> navigateToAluno(null, null)
            R.id.menuLink -> showCopyLinkDialog()
            else -> requireActivity().onBackPressed()
        }
        return true
    }

    override fun onStudentClick(aluno: AlunoModel) {
        if (selListener != null) {
            collapseSearchItem()
            // In picker mode, mode 1 replaces R.id.container with the student's workout list and
            // needs a non-null idEncrypt. Any other mode hands id and nome back to selListener.
            // Mode 1 (no caller yet) opens ListaTreinosAlunoFragment, which is outside the build
            // until the workouts part lands; then this block returns:
            // if (mode == 1L) requireActivity().supportFragmentManager
            //     .beginTransaction()
            //     .replace(
            //         R.id.container,
            //         ListaTreinosAlunoFragment.newInstance(
            //             selListener!!,
            //             aluno.idEncrypt!!,
            //             aluno.id
            //         )
            //     )
            //     .commit()
            // else
            selListener!!.onAlunoSelected(aluno.id, aluno.nome)
        } else {
            // In normal mode a pending ("P") student opens the activation dialog. Every other
            // status opens the student screen with the encrypted id pair and the numeric id.
            if (aluno.status == "P") showActivationDialog(aluno)
            else navigateToAluno(aluno.idEncrypt, aluno.id)
        }
    }

    /**
     * The !! means this must run after onViewCreated; it sets the empty-list text each time before
     * showing the layout.
     */
    private fun showEmptyState() {
        emptyListLayout!!.findViewById<TextView>(R.id.lblEmptyList)
            .setText(R.string.empty_list)
        emptyListLayout?.visibility = View.VISIBLE
    }

    private fun hideEmptyState() {
        if (emptyListLayout != null && emptyListLayout!!.visibility == View.VISIBLE) {
            emptyListLayout?.visibility = View.GONE
        }
    }

    private fun hideErrorLayout() {
        if (errorLayout!!.visibility == View.VISIBLE) {
            errorLayout!!.visibility = View.GONE
        }
    }

    /**
     * Synchronous reload from the local store. It clears the rows, veils the recycler and hides
     * the FAB, then searches AlunoDao with the current query, status filter and picker flag. The
     * callback receives the adapter's item count, which onResume uses to decide whether a server
     * load is needed. It needs the adapter created in onViewCreated.
     */
    private fun reloadList(callback: (Int?) -> Unit) {
        loading = true
        hideErrorLayout()
        hideEmptyState()
        adapter?.students?.clear()
        adapter?.notifyDataSetChanged()
        recyclerView?.veil()
        view?.findViewById<FloatingActionButtonExpandable?>(R.id.fabNew)
            ?.visibility = View.INVISIBLE
        val alunos = AlunoDao.create()
            .search(searchQuery, statusFilter, selListener != null, true)
        adapter!!.addStudents(alunos)
        loading = false
        callback(adapter?.itemCount)
    }

    /**
     * Passes this fragment to the dialog as its listener, so a change made there can come back
     * through onAlunoUpdated and reload the list.
     */
    private fun showActivationDialog(aluno: AlunoModel) {
        val dialogFragment =
            AtivarAlunoDialogFragment.newInstance(aluno, this)
        dialogFragment.show(
            (context as AppCompatActivity).supportFragmentManager,
            "AtivarAlunoPendenteDialogFragment"
        )
    }

    /**
     * "idAluno" may be null when a new student is being created; "alunoId" is added only when a
     * numeric id is known.
     */
    private fun navigateToAluno(id: Array<String>?, aluId: Long?) {
        val bundle = Bundle()
        bundle.putStringArray("idAluno", id)
        if (aluId != null) bundle.putLong("alunoId", aluId)
        Navigation.findNavController(requireView())
            .navigate(R.id.action_listaAlunosFragment_to_aluno_fragment, bundle)
    }

    /**
     * Finishes any reload: it shows the FAB in normal mode only, switches the empty-state layout
     * by adapter content and unveils the rows.
     */
    fun updateListState() {
        if (selListener == null) {
            view?.findViewById<FloatingActionButtonExpandable?>(R.id.fabNew)
                ?.visibility = View.VISIBLE
        }
        if (adapter!!.isEmpty()) showEmptyState()
        else hideEmptyState()
        recyclerView?.unVeil()
    }

    /**
     * Also stops the swipe-refresh spinner, for reloads started by pull-to-refresh or a server
     * result.
     */
    private fun updateListStateAfterLoad() {
        updateListState()
        swipeRefresh!!.isRefreshing = false
    }

    /**
     * Full download from the server, started by retry, pull-to-refresh or an empty local store in
     * onResume. On HTTP 200 every student is saved to AlunoDao with all three lastUpdate fields
     * set to now, and the list is then rebuilt from the store. Any other code, or a network
     * failure, clears loading and the spinner and shows an error whose retry calls loadAlunos
     * again.
     */
    private fun loadAlunos() {
        recyclerView?.veil()
        view?.findViewById<FloatingActionButtonExpandable?>(R.id.fabNew)
            ?.visibility = View.INVISIBLE
        loading = true
        val session = SessionStore.getInstance(requireContext())
        alunosCall =
            ApiFactory.alunoService.listAlunos(session.authorizationHeader)

        val retryCallback = RetryCallback { loadAlunos() }
        alunosCall?.enqueue(object : Callback<List<AlunoModel>> {
            override fun onResponse(
                call: Call<List<AlunoModel>>,
                response: Response<List<AlunoModel>>
            ) {
                if (response.code() != 200) {
                    loading = false
                    // Error UI is shown only while the fragment is attached, because
                    // requireActivity and requireContext would throw otherwise.
                    if (isAdded)
                        requireActivity().runOnUiThread {
                            swipeRefresh?.isRefreshing = false
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    return
                }

                // Expects a body on every 200 response; the !! in extractList throws when the body
                // is null.
                val alunos = extractList(response)
                totalCount = alunos.size.toLong()
                val alunoDao = AlunoDao.create()
                for (aluno in alunos) {
                    aluno.lastUpdateAvaliacoes = Date()
                    aluno.lastUpdate = Date()
                    aluno.lastUpdateTreinos = Date()
                    alunoDao.save(aluno)
                }
                // The list shown is read back from the store, not from the response, so the search
                // text and status filter still apply.
                reloadList {
                    updateListStateAfterLoad()
                }
            }

            override fun onFailure(call: Call<List<AlunoModel>>, t: Throwable) {
                loading = false
                if (isAdded)
                    requireActivity().runOnUiThread {
                        swipeRefresh?.isRefreshing = false
                        ShareHelper.showLoadError(requireContext(), retryCallback)
                        recyclerView?.unVeil()
                    }
            }
        })
    }

    private fun extractList(response: Response<List<AlunoModel>>): List<AlunoModel> {
        return response.body()!!
    }

    override fun onLoadComplete() {
    }

    /**
     * Called back through AlunoListener; it rebuilds the list from the local store so that a
     * changed student shows its new state.
     */
    override fun onAlunoUpdated() {
        reloadList { updateListState() }
    }

    /**
     * Asks for confirmation before sending a switch change. Cancel puts the switch back to its
     * previous position: a switch just turned on (ativa true) shows the ATIVAR message and is
     * turned off again.
     */
    override fun onStatusChanged(aluno: AlunoModel, sts: Switch) {
        val ativa = sts.isChecked
        val msg =
            if (ativa) "Deseja realmente ATIVAR o aluno?" else "Deseja realmente INATIVAR o aluno?"
        DialogHolder.showConfirm(
            requireContext(),
            "Atenção!!!",
            msg,
            { updateAlunoStatus(aluno, sts) },
            { sts.isChecked = !ativa })
    }

    /**
     * Derives both fields from the switch: on gives status "A" and bloquearAcesso false, while off
     * gives "I" and true. It then posts the student to the server. On HTTP 200 it copies the
     * server's lastUpdate into the local row and saves it. Retry calls this method again with the
     * same student and switch.
     */
    private fun updateAlunoStatus(aluno: AlunoModel?, sts: Switch?) {
        val ativa = sts!!.isChecked
        LoadingHolder.show(requireContext())
        aluno?.bloquearAcesso = !ativa
        aluno?.status = if (ativa) "A" else "I"

        val retryCallback = RetryCallback { updateAlunoStatus(aluno, sts) }
        val token = context?.let { SessionStore.getInstance(it) }?.authorizationHeader
        val call = ApiFactory.alunoService.saveAluno(
            token!!, aluno
        )

        call.enqueue(object : Callback<AlunoModel?> {
            override fun onResponse(
                call: Call<AlunoModel?>,
                response: Response<AlunoModel?>
            ) {
                if (response.code() != 200) {
                    LoadingHolder.hide()
                    if (isAdded)
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    return
                }

                LoadingHolder.hide()
                val aluVal = response.body()?.lastUpdate
                aluno!!.lastUpdate = aluVal
                AlunoDao.create().save(aluno)
            }

            override fun onFailure(call: Call<AlunoModel?>, t: Throwable) {
                LoadingHolder.hide()
                if (isAdded)
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCallback)
                    }
            }
        })
    }

    private fun showCopyLinkDialog() {
        val dialogFragment = CopiarLinkDialogFragment.newInstance()
        dialogFragment.show(
            (context as AppCompatActivity).supportFragmentManager,
            "CopiarLinkDialogFragment"
        )
    }

    /**
     * Reloads from the local store each time the fragment resumes. A count of zero, which also
     * happens when a filter or search matches nothing, triggers a full server load. Otherwise it
     * shows the list and starts an incremental sync on a background thread.
     */
    override fun onResume() {
        super.onResume()
        reloadList { total ->
            if (total == null || total != 0) {
                updateListState()
                ThreadUtils.runInBackground { syncAlunosStatus() }
            } else loadAlunos()
        }
    }

    /**
     * Incremental sync. It sends the newest local lastUpdate as "yyyy-MM-dd HH:mm", or "1900-01-01
     * 00:00" when the store has none, and receives the students changed since then.
     */
    private fun syncAlunosStatus() {
        val alunoDao = AlunoDao.create()
        val maxDate = alunoDao.findLastUpdate()
        val updateAlu = if (maxDate == null) "1900-01-01 00:00"
        else DateUtils.formatDate(maxDate, "yyyy-MM-dd HH:mm")

        val session = SessionStore.getInstance(requireContext())
        val call = ApiFactory.alunoService
            .syncAlunos(session.authorizationHeader, updateAlu)

        call.enqueue(object : Callback<List<AlunoModel>?> {
            override fun onResponse(
                call: Call<List<AlunoModel>?>,
                response: Response<List<AlunoModel>?>
            ) {
                // Sync errors are silent: non-200 responses are ignored and failures are only
                // logged.
                if (response.code() != 200) {
                    return
                }
                var changed = false
                val alunos = response.body()
                if (alunos == null || alunos.isEmpty()) {
                    if (isAdded)
                        requireActivity().runOnUiThread { swipeRefresh?.isRefreshing = false }
                    return
                }
                // Each synced student is matched by id against the rows now in the adapter. A
                // match keeps the local d and v as idEncrypt and keeps the local avatar fields,
                // deletes the student's stored workouts, saves the student and replaces that row
                // in place. Only students not yet in the list set changed, which forces a full
                // reload at the end.
                val students = adapter!!.students

                for (alunoSync in alunos) {
                    var found = false
                    if (students != null) {
                        for ((i, alunoVal) in students.withIndex()) {
                            if (alunoVal.id == alunoSync.id) {
                                found = true
                                if (alunoVal.d != null && alunoVal.v != null) alunoSync.idEncrypt =
                                    arrayOf(alunoVal.d!!, alunoVal.v!!)
                                WorkoutDao.create().deleteTreinosByAluno(alunoSync)
                                alunoSync.avatar = alunoVal.avatar
                                alunoSync.avatarThumb = alunoVal.avatarThumb
                                alunoSync.isLoadAvatar = alunoVal.isLoadAvatar
                                // totalStudents counts non-pending students. For example, a local
                                // row with status "P" that the server now reports as "A" adds 1; a
                                // new student adds 1 unless it arrives as "P".
                                if (alunoVal.status == "P" && alunoSync.status != "P") {
                                    session.totalStudents++
                                }
                                val index = i

                                val aluno = alunoDao.save(alunoSync)
                                // Once the fragment is detached this returns from onResponse
                                // entirely, so later students in the response are not processed.
                                if (!isAdded) return
                                requireActivity().runOnUiThread {
                                    fragmentUpdate(index, aluno)
                                }
                            }
                        }
                    }
                    if (!found) {
                        val saved = alunoDao.save(alunoSync)
                        if (saved.status != "P") {
                            session.totalStudents++
                        }
                        changed = true
                    }
                }
                if (changed) {
                    if (isAdded)
                        requireActivity().runOnUiThread { reloadList { updateListStateAfterLoad() } }
                }
            }

            override fun onFailure(call: Call<List<AlunoModel>?>, t: Throwable) {
                t.message?.let { Log.d("ErroAllUpdate", it) }
            }
        })
    }

    /**
     * Runs on the UI thread; it stops the spinner and swaps the single row at index without
     * reloading the rest.
     */
    private fun fragmentUpdate(index: Int, aluno: AlunoModel) {
        swipeRefresh?.isRefreshing = false
        adapter?.replaceStudent(index, aluno)
    }

    fun setSelListener(selListener: OnAlunoSelectedListener) {
        this.selListener = selListener
    }

    companion object {
        /**
         * Builds the picker-mode fragment. mode is kept alongside selListener for the selection
         * flow in onStudentClick. A fragment made with the plain constructor stays in normal mode.
         */
        fun newInstance(
            selListener: OnAlunoSelectedListener,
            mode: Long
        ): ListaAlunosFragment {
            val fragment =
                ListaAlunosFragment()
            fragment.setSelListener(selListener)
            fragment.mode = mode
            return fragment
        }
    }

    /**
     * These accessors return null until onViewCreated has run.
     */
    fun getAdapter(): StudentListAdapter? = adapter
    fun getRecyclerView(): VeilRecyclerFrameView? = recyclerView
    fun getSwipeRefresh(): SwipeRefreshLayout? = swipeRefresh
}
