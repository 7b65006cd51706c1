/*
 * Shows a full-screen dialog where the user browses exercises grouped by exercise group, searches
 * them, narrows them by group and picks one or several. refreshList compares session timestamps
 * and chooses a source: fetchGroups loads groups from the server, and loadLocalGroups reads them
 * from ExercicioRepository. Both store the groups through setGroupList and then call buildItems,
 * which flattens them into one list per exercise for the adapter and the group spinner. After a
 * server load, buildItems also writes the data to the local store on a background thread and
 * advances the matching session timestamp. Checked ids build up in selectedExerciseIds and go out
 * through GroupSelectListener on confirm, or through ExerciseSelectListener at once in
 * single-select mode.
 */
package app.copy.workout

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioItemList
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.creageek.segmentedbutton.SegmentedButton

import app.common.SessionStore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


import java.lang.ref.WeakReference
import java.util.concurrent.Executors

import app.common.ShareHelper

import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder

import app.repository.ExercicioRepository
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback

/**
 * Gets check and edit events from ExerciseAdapter and a change signal from ExercicioFragment,
 * which triggers a reload. Factory.create sets its listeners and flags before the dialog is shown.
 */
class SelectExercisesFragment : DialogFragment(), ExerciseAdapter.ExerciseListener,
    ExercicioFragment.ExercicioListener {
    private var adapter: ExerciseAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var searchView: SearchView? = null
    private var filterButton: Button? = null
    private var groupSpinner: MultiSpinnerSearch? = null
    private var emptyLayout: LinearLayout? = null
    private var groupList: List<GrupoExercicioModel>? = null
    private var groupListener: GroupSelectListener? = null
    /**
     * When true, the first checked exercise is handed to exerciseListener and the dialog closes,
     * so selectedExerciseIds stays empty.
     */
    private var singleSelect = false
    /**
     * When true, checks are ignored, confirm only dismisses, and the segmented control starts at
     * index 1 instead of 0.
     */
    private var readOnly = false
    /**
     * Ids kept across list rebuilds; each rebuilt item starts checked when its id is in here.
     */
    private var selectedExerciseIds = arrayListOf<Long>()
    /**
     * Group ids chosen in the spinner; empty means no group filter, so every group is shown.
     */
    private var selectedGroupIds = arrayListOf<Long>()
    /**
     * Flattened list handed to the adapter, with one entry per exercise id even when the exercise
     * belongs to several groups.
     */
    private var items = arrayListOf<GrupoExercicioItemList>()
    /**
     * Set once a build completes, so onResume reloads only the first time and not on every return
     * to the screen.
     */
    private var dataLoaded = false
    // set while the search text is cleared programmatically, so the next query callback is ignored
    private var searchPending = false
    private var exerciseFragment: ExercicioFragment? = null
    /**
     * Views looked up by resource id; cleared in onDestroyView so views from a destroyed hierarchy
     * are not returned later.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var exerciseListener: ExerciseSelectListener? = null
    /**
     * Sets up the searchable group picker without a select-all button; its items and selection
     * callback are supplied later by buildItems.
     */
    private fun setupSpinner(view: View) {
        groupSpinner = view.findViewById(R.id.multipleItemSelectionSpinner)
        groupSpinner?.setSearchEnabled(true)
        groupSpinner?.setSearchHint("Selecione o grupo")
        groupSpinner?.setEmptyTitle("Nenhum registro encontrado!")
        groupSpinner?.setShowSelectAllButton(false)
        groupSpinner?.setClearText("Limpar e Fechar")

    }
    private fun hideEmptyState() {
        if (emptyLayout?.visibility==LinearLayout.VISIBLE) emptyLayout?.visibility = LinearLayout.GONE
    }
    /**
     * Empties every copy of the list and shows the loading overlay before picking a data source,
     * so stale rows never sit next to new ones. buildItems later hides the overlay, and so do the
     * error paths of fetchGroups. The session timestamps are read with !!, so they must be set
     * before this runs.
     */
    private fun refreshList
                () {
        items.clear()
        adapter?.items?.clear()
        adapter?.allItems?.clear()
        adapter?.notifyDataSetChanged()
        val ctx = requireContext()
        LoadingHolder.showWait(ctx, findViewCached<ConstraintLayout>(R.id.constraintLayout))
        val radSaidas= findViewCached<RadioButton>(R.id.rbSaidas)
        val isPadrao = radSaidas?.isChecked == true
        // The rbSaidas branch hides the group filter button and its icon; in the other branch both
        // are shown.
        if (isPadrao) {
            findViewCached<Button>(R.id.btFiltroGrupo)!!.visibility=Button.GONE
            findViewCached<ImageView>(R.id.filter)!!.visibility=ImageView.GONE
        }
        else {
            findViewCached<Button>(R.id.btFiltroGrupo)!!.visibility=Button.VISIBLE
            findViewCached<ImageView>(R.id.filter)!!.visibility=ImageView.VISIBLE
        }
        val appSession = SessionStore.getInstance(requireContext())
        if (selectedGroupIds.isEmpty())
            filterButton?.text="Filtror por Grupo(Todos)"
        else
            filterButton?.text="Filtror por Grupo(${selectedGroupIds.size})"
        // the local copy is older than the last update on the server
        val outdated = isPadrao && appSession.lastUpdateDefaultExercise!!.before(appSession.lastUpdateGeneral)
            || !isPadrao && appSession.lastUpdateMyExercises!!.before(appSession.lastUpdateExercises)
        // Example: if lastUpdateDefaultExercise is earlier than lastUpdateGeneral and rbSaidas is
        // checked, the groups come from the server; if they are equal, the local store is used.
        if (outdated)
            fetchGroups(appSession, isPadrao)
        else {
            loadLocalGroups(isPadrao)
        }
    }
    /**
     * Runs the repository reads on the calling thread, which is the main thread when called from
     * refreshList. It attaches each group's exercises and builds with insertDB false, so nothing
     * is written back.
     */
    fun loadLocalGroups(isPadrao: Boolean) {

        val exercicioService = ExercicioRepository.create()
        val groups = if (isPadrao) {
            exercicioService.listGruposPadrao()
        } else {
            exercicioService.listGruposNaoPadrao()
        }
        // A null result skips the loop; buildItems then builds no rows but still hides the overlay
        // and sets dataLoaded.
        if (groups != null)
            groups.forEach { model ->
                val exercicios = exercicioService.listExerciciosByGrupo(model.id!!)
                model.listExercicios = exercicios
            }
        items.clear()
        setGroupList(groups)
        buildItems(isPadrao,false)
    }
    /**
     * Asynchronous server load. isPadrao picks the system-groups call or the all-groups call, and
     * each call sends the session token.
     */
    fun fetchGroups(sessionUtil: SessionStore, isPadrao: Boolean) {
        items.clear()
        val call = if (isPadrao)
            ApiFactory.exercicioService.listGruposSistema(sessionUtil.token)
        else
            ApiFactory.exercicioService.listGruposAll3(sessionUtil.token)
        // Error dialogs can call this to repeat the same request with the same token and source.
        val retryCallback: RetryCallback = object : RetryCallback {
            override fun onRetry() {
                fetchGroups(sessionUtil, isPadrao)
            }
        }
        call.enqueue(object : Callback<List<GrupoExercicioModel>> {
            override fun onResponse(call: Call<List<GrupoExercicioModel>>, response: Response<List<GrupoExercicioModel>>?) {
                // Only status 200 counts as success; any other code goes to
                // ShareHelper.handleError with the retry hook.
                if (response!!.code() == 200) {
                    setGroupList(response.body())
                    // The group list is already stored, but when the fragment has been detached no
                    // rows are built.
                    if (!isAdded) return
                    buildItems(isPadrao,true)
                } else {
                    LoadingHolder.hide()
                    if (this@SelectExercisesFragment.isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retryCallback)
                        }
                    }
                }
            }

            // Network or conversion failures hide the overlay and show a load error only while the
            // fragment is still attached.
            override fun onFailure(call: Call<List<GrupoExercicioModel>>?, t: Throwable?) {
                LoadingHolder.hide()
                if (this@SelectExercisesFragment.isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCallback)
                    }
                }
            }
        })
    }

    /**
     * Walks groupList and creates one spinner entry per group and one item per new exercise id.
     * Example: if exercise 7 is in groups A and B, one item is made with groupId A, and its
     * listGrupos holds the A–7 and B–7 links. When insertDB is true, the groups, links and
     * exercises are also collected for saving.
     */
    fun buildItems(isPadrao: Boolean, insertDB: Boolean) {
        val exercicioIds = arrayListOf<Long>()
        val groupsSpinnerItems = arrayListOf<KeyPairBoolData>()

        val exercicioService = ExercicioRepository.create()
        val listInsertGE = arrayListOf<GrupoExercicioModel>()
        val listInsertEGE = arrayListOf<ExercicioGrupoExercicioModel>()
        val listInsertE = arrayListOf<ExercicioModel>()
        if (groupList != null) {
            groupList!!.forEach { groupModel ->
                groupModel.padrao = isPadrao
                var groupSpinnerItem = KeyPairBoolData()
                groupSpinnerItem.id = groupModel.id!!
                groupSpinnerItem.name = groupModel.nome
                groupSpinnerItem.isSelected = false
                groupsSpinnerItems.add(groupSpinnerItem)
                if (insertDB) listInsertGE.add(groupModel)
                if (groupModel.listExercicios != null)
                    groupModel.listExercicios!!.forEach { exercicioModel ->
                        val item= ExercicioGrupoExercicioModel(groupModel, exercicioModel)
                        if (insertDB) listInsertEGE.add(item)
                        if (!exercicioIds.contains(exercicioModel.id)) {
                            var exercicio = GrupoExercicioItemList(
                                exercicioModel.id, exercicioModel.idEncrypt, exercicioModel.nome,
                                1, selectedExerciseIds.contains(exercicioModel.id),
                                exercicioModel.link, groupModel.id, exercicioModel.idVideo,
                                findViewCached<RadioButton>(R.id.rbSaidas)?.isChecked==true,
                                arrayListOf(item), exercicioModel.thumb
                            )
                            // Copies appID from an already stored exercise onto the fetched model,
                            // so the saved model carries the local appID.
                            var fetchedExercicio = exercicioService.findExercicio(exercicioModel.id)
                            if (fetchedExercicio !=null) exercicioModel.appID = fetchedExercicio.appID
                            if (insertDB) listInsertE.add(exercicioModel)
                            items.add(exercicio)
                            exercicioIds.add(exercicioModel.id)
                        }else {
                            // exercise already listed: attach this group to it
                            var repeateditem: GrupoExercicioItemList? = items.firstOrNull {
                                it.id != null && it.id == exercicioModel.id
                            }
                            repeateditem?.listGrupos?.add(item)
                        }
                    }
            }
            // Runs whenever the spinner selection changes. It rebuilds items only from the
            // selected groups, or from all groups when none are selected, and merges duplicate
            // exercises the same way as the first pass. This callback saves nothing.
            groupSpinner?.setItems(groupsSpinnerItems) { list ->
                selectedGroupIds.clear()
                exercicioIds.clear()
                items.clear()
                for (i in list.indices) {
                    // The spinner returns plain list elements, so each one is cast back to
                    // KeyPairBoolData to read its id and selection.
                    val item = list[i] as KeyPairBoolData
                    if (item.isSelected) {
                        selectedGroupIds.add(item.id)
                    }
                }
                if (selectedGroupIds.isEmpty())
                    filterButton?.setText("Filtror por Grupo(Todos)");
                else
                    filterButton?.setText("Filtror por Grupo(${selectedGroupIds.size})");
                for (g in groupList!!) {
                    // add groupFilter
                    if (!selectedGroupIds.isEmpty() && !selectedGroupIds.contains(g.id)) continue
                    if (g.listExercicios != null)
                        for (exer in g.listExercicios!!) {
                            val grupoExercicio = ExercicioGrupoExercicioModel(g, exer)
                            if (!exercicioIds.contains(exer.id)) {
                                items.add(
                                    GrupoExercicioItemList(
                                        exer.id, exer.idEncrypt, exer.nome,
                                        1, selectedExerciseIds.contains(exer.id),
                                        exer.link, g.id, exer.idVideo,
                                        findViewCached<RadioButton>(R.id.rbSaidas)?.isChecked==true,
                                        arrayListOf(grupoExercicio),
                                        exer.thumb
                                    )
                                )
                                exercicioIds.add(exer.id)
                            } else {
                                var repeateditem: GrupoExercicioItemList? = items.firstOrNull {
                                    it.id != null && it.id == exer.id
                                }
                                repeateditem?.listGrupos?.add(ExercicioGrupoExercicioModel(g, exer))
                            }
                        }
                }
                // The list is sorted by name only when it has more than one item, and then pushed
                // to the adapter in place of the old rows.
                if (items.size > 1) items.sortWith(NameComparator())
                adapter?.clearItems()
                adapter?.addItems(items)
                if (adapter!!.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                    // The adapter now holds the unfiltered rebuild, so a non-blank search text is
                    // applied again to keep the visible rows consistent.
                    val query = searchView?.query
                    // re-apply the current search to the rebuilt list
                    if (query != null && query.isNotBlank()) {
                        adapter?.filter?.filter(searchView!!.query!!)
                    }
                }
            }
            // First display after a load: the same sort, adapter swap and empty-state toggle as in
            // the spinner callback.
            if (items.size > 1) items.sortWith(NameComparator())
            adapter?.clearItems()
            adapter?.addItems(items)
            if (adapter!!.isEmpty()) {
                showEmptyState()
            } else hideEmptyState()
        }
        // Posted to the main looper with a 100 ms delay. When the data came from the server, the
        // save runs on a single-thread executor. syncGrupoExercicios runs first, then groups,
        // links and exercises are saved in that order. shutdown still lets the queued task finish.
        Handler(Looper.getMainLooper()).postDelayed({
            LoadingHolder.hide()
            if (insertDB && context != null) {
                // A weak reference lets the background task run without keeping the context alive.
                // If the context is gone, the timestamp is not advanced, and the next refresh
                // fetches again.
                var mContext = WeakReference(context)
                val executor = Executors.newSingleThreadExecutor()
                executor.execute {
                    exercicioService.syncGrupoExercicios(isPadrao)
                    listInsertGE.forEach { exercicioService.saveGrupo(it) }
                    listInsertEGE.forEach { exercicioService.saveExercicioGrupo(it) }
                    listInsertE.forEach { exercicioService.saveExercicio(it) }
                    mContext.get()?.let {
                        val session = SessionStore.getInstance(it)
                        // Copying the server timestamp into the local one makes the next
                        // refreshList for this source read from the local store.
                        if (isPadrao)
                            session.lastUpdateDefaultExercise = session.lastUpdateGeneral
                        else
                            session.lastUpdateMyExercises = session.lastUpdateExercises
                    }
                }
                executor.shutdown()
            }
            dataLoaded = true
        }, 100)
    }

    /**
     * After an exercise is created or edited, the group filter is dropped and the current source
     * is reloaded; the check state survives in selectedExerciseIds.
     */
    override fun onExercicioChanged(changed: Boolean) {
        if (changed) {
            selectedGroupIds.clear()
            adapter?.clearItems()
            adapter?.notifyDataSetChanged()
            refreshList()
        }
    }

    /**
     * State 1 means checked and any other value means unchecked. The counter label then shows
     * zero, one or more selected exercises.
     */
    override fun onItemChecked(state: Long, exercicio: ExercicioModel) {
        if (readOnly) return
        // 1 = checked, anything else = unchecked
        if (state == 1L) {
            // In single-select mode the chosen model is returned and the dialog closes before any
            // id is recorded.
            if (singleSelect) {
                exerciseListener?.onExerciseChosen(exercicio)
                dismiss()
                return
            } else {
                selectedExerciseIds.add(exercicio.id)
            }
        } else
            selectedExerciseIds.remove(exercicio.id)
        if (selectedExerciseIds.size > 1)
            (findViewCached<TextView>(R.id.selectedItensTextView))!!.text =
                "${String.format("%d exercícios selecionados", selectedExerciseIds.size)}"
        else if (selectedExerciseIds.size == 1)
            (findViewCached<TextView>(R.id.selectedItensTextView))!!.text =
                "${String.format("%d exercício selecionado", selectedExerciseIds.size)}"
        else
            (findViewCached<TextView>(R.id.selectedItensTextView))!!.text =
                "Nenhum exercício selecionado"
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_exercicios, container, false)
    }
    override fun onResume() {
        super.onResume()
        if (!dataLoaded) refreshList()
    }

    /**
     * The dialog window can only be resized once it exists, which is by onStart; here it is
     * stretched to fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    /**
     * Wires the controls and the adapter. The list itself is loaded in onResume, after the view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSpinner(view)
        filterButton = view.findViewById(R.id.btFiltroGrupo)
        filterButton?.setOnClickListener { openGroupSpinner(it) }
        emptyLayout = view.findViewById(R.id.empty_list_layout)
        // Changing segment clears the search and group filter, then reloads; refreshList reads
        // rbSaidas to pick the source.
        findViewCached<SegmentedButton>(R.id.segmentedButton)!!.invoke {
            initialCheckedIndex = if (readOnly) 1 else 0
            onSegmentChecked {
                clearSearch()
                refreshList()
            }
        }
        // Id 0 matches no listed exercise unless one has that id, so the detail dialog opens with
        // empty fields to create a new exercise.
        view.findViewById<Button>(R.id.btAddExercicioGrupo)?.setOnClickListener {
            openExerciseDetail(0L)
        }
        searchView = view.findViewById(R.id.svPesquisarExercicio)
        findViewCached<Button>(R.id.btCancelarAtualizarExercicio)!!.setOnClickListener { dismissClick(it) }
        findViewCached<Button>(R.id.btConfirmarAtualizarExercicio)!!.setOnClickListener { confirmSelection(it) }
        recyclerView = view.findViewById(R.id.listGrupoExercicios)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = ExerciseAdapter(requireContext(), arrayListOf(), readOnly,lifecycle)
        adapter!!.listener = this
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        searchView!!.imeOptions = EditorInfo.IME_ACTION_DONE
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Empty text is turned into "" so the filter shows every row. While searchPending is
            // set, one callback is skipped and the flag is reset, because refreshList rebuilds the
            // list anyway.
            private fun handleQuery(query: String?) {
                var text = query
                if (text?.length!! <= 0) {
                    text = ""
                }
                if (!searchPending) {
                    val adapter = getAdapter() ?: return
                    val filter = adapter.filter
                    filter?.filter(text)
                } else {
                    searchPending = false
                }
            }
            // Returning false lets SearchView also run its own default handling of the event.
            override fun onQueryTextSubmit(query: String?): Boolean {
                handleQuery(query)
                return false
            }
            override fun onQueryTextChange(query: String?): Boolean {
                handleQuery(query)
                return false
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Caches the first lookup for an id; returns null while the fragment has no view. The cast is
     * unchecked, so asking for the wrong type fails only where the result is used.
     */
    fun <T : View> findViewCached(resId: Int): T? {
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = cached
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T
    }
    fun getAdapter(): ExerciseAdapter? {
        return adapter
    }

    private fun dismissClick(view: View) {
        dismiss()
    }
    /**
     * With nothing selected an alert is shown and the dialog stays open. With no groupListener
     * set, confirming does nothing.
     */
    private fun confirmSelection(view: View) {
        if (readOnly) {
            dismiss()
            return
        }
        if (selectedExerciseIds.size == 0) {
            DialogHolder.showAlert(requireContext(),"Campo Obrigatório","É obrigatório selecionar pelo menos 1 exercício para adicionar")
        } else {
            if (groupListener != null) {
                groupListener!!.onExercisesSelected(selectedExerciseIds.toTypedArray())
                dismiss()
            }
        }
    }
    fun setGroupListener(listener: GroupSelectListener?) {
        groupListener = listener
    }
    fun setExerciseListener(listener: ExerciseSelectListener?) {
        exerciseListener = listener
    }
    fun setGroupList(groups: List<GrupoExercicioModel>?) {
        groupList = groups
    }
    fun setSingleSelect(singleSelect: Boolean) {
        this.singleSelect = singleSelect
    }
    private fun openGroupSpinner(view: View) {
        groupSpinner?.performClick()
    }
    /**
     * Finds the type-1 item with this id and fills each link's grupoExercicioId and exercicioId
     * from its nested models before handing them over. This fragment listens for changes so it can
     * reload afterwards.
     */
    private fun openExerciseDetail(id: Long?) {
        val model = items.firstOrNull { it.tipo == 1 && it.id == id }
        model?.listGrupos?.forEach { grupo ->
            val grupoExercicioModel = grupo.grupoExercicioModel
            if (grupoExercicioModel != null) {
                grupo.grupoExercicioId = grupoExercicioModel.id!!
            }
            val exercicioModel = grupo.exercicioModel
            if (exercicioModel != null) {
                grupo.exercicioId = exercicioModel.id
            }
        }
        exerciseFragment = ExercicioFragment.newInstance(
            id, model?.nome, model?.link, model?.idVideo,
            model?.idEncrypt, model?.listGrupos
        )
        exerciseFragment!!.setListener(this)
        exerciseFragment!!.show(requireActivity().supportFragmentManager, "ExercicioFragment")
    }
    override fun onItemEdit(id: Long) {
        openExerciseDetail(id)
    }
    /**
     * Shown when the adapter reports no rows after a build or a filter change; hideEmptyState
     * reverses it.
     */
    private fun showEmptyState() {
        if (emptyLayout!!.visibility == LinearLayout.GONE) emptyLayout!!.visibility = LinearLayout.VISIBLE
    }

    /**
     * searchPending is raised around setQuery so the change callback it fires does not filter the
     * old list. Clearing selectedGroupIds resets the group filter for the reload that follows.
     */
    private fun clearSearch() {
        searchPending = true
        searchView!!.setQuery("",false)
        searchPending = false
        searchView!!.clearFocus()
        selectedGroupIds.clear()
    }
    interface GroupSelectListener {
        fun onExercisesSelected(ids: Array<Long>)
    }
    interface ExerciseSelectListener {
        fun onExerciseChosen(exercicio: ExercicioModel)
    }
    /**
     * Creates the dialog and sets its listeners and modes on the new instance before it is shown.
     */
    companion object Factory {
        fun create(
            groupListener: GroupSelectListener?,
            singleSelect: Boolean = false,
            exerciseListener: ExerciseSelectListener? = null,
            readOnly: Boolean = false
        ): SelectExercisesFragment {
            var fragment = SelectExercisesFragment().apply {
                setGroupListener(groupListener)
                setSingleSelect(singleSelect)
                this.readOnly = readOnly
                setExerciseListener(exerciseListener)

            }
            return fragment
        }
    }
}

/**
 * Orders items by nome with Kotlin's compareValues, so null names sort first and the rest follow
 * case-sensitive String order.
 */
class NameComparator : Comparator<GrupoExercicioItemList> {
    override fun compare(a: GrupoExercicioItemList, b: GrupoExercicioItemList): Int {
        return compareValues(a.nome, b.nome)
    }
}
