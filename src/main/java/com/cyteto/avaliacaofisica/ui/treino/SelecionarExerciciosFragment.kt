/*
 * Shows a full-screen dialog where the user browses exercises grouped by exercise group, switches
 * between system exercises and their own with a segmented control, filters by text and ticks
 * exercises to return. loadData reads active groups and their active exercises from the local
 * ObjectBox store. If none are stored, it fetches them from the API and saves them locally. Either
 * way it flattens them into one list of group headers, each followed by its exercises, for the
 * adapter. The adapter reports ticks, edits and new-exercise requests back to this fragment, and
 * ticked ids build up in listIdsSelected until confirm hands them to DialogListener. In
 * single-select mode the first ticked exercise goes straight to DialogSingleSelectListener, and
 * the ExercicioFragment editor triggers a reload when it reports changes.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.GrupoExercicioItemList
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel_
import com.cyteto.avaliacaofisica.service.ExercicioService
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import com.creageek.segmentedbutton.SegmentedButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as listener for both adapter callbacks and for the exercise editor dialog it opens, so
 * all three report back to this same instance.
 */
class SelecionarExerciciosFragment : DialogFragment(),
    SelecionarExerciciosAdapter.ExercicioClickListener,
    SelecionarExerciciosAdapter.GrupoExercicioClickListener, ExercicioFragment.ExercicioDialogListener {

    var listViewExercicios: RecyclerView? = null
    var adapterListaExercicios: SelecionarExerciciosAdapter? = null
    var dialogListener: DialogListener? = null
    var exercicioDialogFragment: ExercicioFragment? = null
    var searchView: SearchView? = null
    var singleSelect = false
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Ids of the exercises ticked so far; it survives reloads and is checked while rebuilding
     * items, so ticks persist across segment switches and refreshes.
     */
    var listIdsSelected: ArrayList<Long> = ArrayList()
    /**
     * Flat list rebuilt by loadData: each group item (tipo 0) is followed by its exercise items
     * (tipo 1), e.g. groups A with x, y and B with z give A, x, y, B, z.
     */
    var listExercicios: ArrayList<GrupoExercicioItemList> = ArrayList()
    var listGrupoExercicio: List<GrupoExercicioModel>? = null
    /**
     * Becomes true only after a load finishes its delayed close; onResume checks it so returning
     * to the fragment does not reload data already shown.
     */
    private var load: Boolean = false
    var dialogSingleSelectListener: DialogSingleSelectListener? = null
    var emptyListLayout: LinearLayout? = null

    companion object {
        /**
         * Sets the listeners and mode directly on the new instance; singleSelect defaults to
         * false, and the single-select listener is only used when singleSelect is true.
         */
        @JvmStatic
        fun newInstance(
            dialogListener: DialogListener?,
            singleSelect: Boolean = false,
            dialogSingleSelectListener: DialogSingleSelectListener? = null
        ): SelecionarExerciciosFragment =
            SelecionarExerciciosFragment().apply {
                this.dialogListener = dialogListener
                this.singleSelect = singleSelect
                this.dialogSingleSelectListener = dialogSingleSelectListener
            }
    }

    interface DialogListener {
        /**
         * Receives the ids gathered in listIdsSelected when the user confirms.
         */
        fun onSelecionarExercicios(listSelected: Array<Long>)
    }

    interface DialogSingleSelectListener {
        /**
         * Receives the first exercise ticked when singleSelect is on; the dialog is dismissed
         * right after.
         */
        fun onSelecionar(exercicio: ExercicioModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_exercicios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyListLayout =  view.findViewById(R.id.empty_list_layout)

        val tipoExercicios: SegmentedButton = requireView().findViewById(R.id.tipoExercicios)

        // Segment 0 is selected at start; a later change clears the search text and reloads, and
        // loadData reads ckExercicioSistema to decide which set to show.
        tipoExercicios {
            setInitialCheckedIndex(0)
            onSegmentChecked {
                searchView!!.setQuery("", false)
                searchView!!.clearFocus()

                loadData()
            }
        }

        val btAddExercicioGrupoTreino: Button = view.findViewById(R.id.btAddExercicioGrupo)
        btAddExercicioGrupoTreino.setOnClickListener {
            showCadastroExercicio()
        }

        searchView = view.findViewById(R.id.svPesquisarExercicio)

        val btFechar: Button = requireView().findViewById(R.id.btFechar)
        btFechar.setOnClickListener {
            dismiss()
        }

        val btSelecionar: Button = requireView().findViewById(R.id.btSelecionar)
        btSelecionar.setOnClickListener {
            // Confirm requires at least one id. With a selection the ids go to dialogListener and
            // the dialog closes. If no dialogListener is set, nothing happens and the dialog stays
            // open.
            if (listIdsSelected.isEmpty()) {
                DialogUtil.showWarningDialog(
                    requireContext(),
                    "Campo Obrigatório",
                    "É obrigatório selecionar pelo menos 1 exercício para adicionar"
                )
            } else {
                dialogListener?.let {
                    it.onSelecionarExercicios(listIdsSelected.toTypedArray())
                    dismiss()
                }
            }
        }

        val ckVideos: CheckBox = requireView().findViewById(R.id.ckVideos)
        // Toggles video display in the adapter and redraws every row.
        ckVideos.setOnCheckedChangeListener { _, isChecked ->
            adapterListaExercicios!!.setExibirVideo(isChecked)
            adapterListaExercicios!!.notifyDataSetChanged()
        }

        listViewExercicios = view.findViewById(R.id.listGrupoExercicios)

        linearLayoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.VERTICAL, false)

        // The adapter starts empty; loadData fills it later, from onResume or from a segment
        // change.
        adapterListaExercicios = SelecionarExerciciosAdapter(requireContext(), ArrayList())
        adapterListaExercicios!!.setExercicioClickListener(this)
        adapterListaExercicios!!.setGrupoExercicioClickListener(this)

        listViewExercicios!!.layoutManager = linearLayoutManager
        listViewExercicios!!.itemAnimator = DefaultItemAnimator()
        listViewExercicios!!.adapter = adapterListaExercicios

        // Submitting and typing both run the adapter filter with the query text; returning false
        // leaves the SearchView's default handling in place.
        searchView!!.imeOptions = EditorInfo.IME_ACTION_DONE
        searchView!!.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String?): Boolean {
                load(newText)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                load(newText)
                return false
            }

            private fun load(newText: String?) {
                var text = newText
                if (text!!.isNotEmpty()) text = newText else text = ""
                adapterListaExercicios?.let {
                    it.getFilter()?.let { filter -> filter.filter(text) }
                }
            }
        })
    }

    /**
     * Only switches a hidden view to visible; called after a load when the adapter has no rows.
     */
    fun showEmptyViewView() {
        emptyListLayout!!.let {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }
        }
    }

    fun hideEmptyView() {
        emptyListLayout?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads only the first time; later reloads come from segment changes or from the editor
        // dialog reporting changes.
        if (!load)
            loadData()
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog

        if (dialog != null) {
            val window: Window? = dialog.window
            // Stretches the dialog window to fill the screen; it is done here because the dialog
            // and its window exist by onStart.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Uses the local store whenever it holds at least one active group with the matching padrao
     * flag, and calls the API only when that query finds nothing.
     */
    fun loadData() {
        val context = requireContext()

        val ckExercicioSistema: RadioButton = requireView().findViewById(R.id.ckExercicioSistema)

        val exercicioSistema = ckExercicioSistema.isChecked

        val boxGrupoExercicio = ObjectBox.get()?.boxFor(GrupoExercicioModel::class.java)

        val boxExercicio = ObjectBox.get()?.boxFor(ExercicioModel::class.java)

        // Active groups whose padrao equals the selected segment, sorted by name.
        val queryGrupos = boxGrupoExercicio
            ?.query()
            ?.equal(GrupoExercicioModel_.padrao, exercicioSistema)
            ?.and()
            ?.equal(GrupoExercicioModel_.ativo, true)
            ?.order(GrupoExercicioModel_.nome)
            ?.build()

        val listGrupoExercicioBanco = queryGrupos?.find()

        // Adding exercises is offered only for the user's own set; for system exercises the add
        // button and icon are hidden.
        if (exercicioSistema) {
            val btAddExercicioGrupoTreino: Button = requireView().findViewById(R.id.btAddExercicioGrupo)
            btAddExercicioGrupoTreino.visibility = View.GONE

            val imgAddGrupo: ImageView = requireView().findViewById(R.id.imgAddGrupo)
            imgAddGrupo.visibility = View.GONE
        } else {
            val btAddExercicioGrupoTreino: Button = requireView().findViewById(R.id.btAddExercicioGrupo)
            btAddExercicioGrupoTreino.visibility = View.VISIBLE

            val imgAddGrupo: ImageView = requireView().findViewById(R.id.imgAddGrupo)
            imgAddGrupo.visibility = View.VISIBLE
        }

        // Usa os grupos salvos no banco local; se não houver nenhum, busca na API
        if (listGrupoExercicioBanco != null && listGrupoExercicioBanco.isNotEmpty()) {
            LoadingUtil.show(context)

            // Cleared before rebuilding so repeated loads do not duplicate items.
            listExercicios.clear()

            listGrupoExercicio = listGrupoExercicioBanco

            for (g in listGrupoExercicioBanco) {
                // Rebuilds idEncrypt from the stored d and v fields when both are present; the API
                // branch splits idEncrypt into these same two fields before saving.
                if (g.d != null && g.v != null) {
                    g.idEncrypt = arrayOf(g.d!!, g.v!!)
                }

                val itemGrupo = GrupoExercicioItemList(
                    g.id,
                    null,
                    g.idEncrypt,
                    g.nome,
                    0,
                    false,
                    null,
                    null,
                    null,
                    exercicioSistema
                )
                listExercicios.add(itemGrupo)

                // Per group, only active exercises, sorted by name; each one is marked ticked if
                // its id is already in listIdsSelected.
                val queryExercicios = boxExercicio
                    ?.query()
                    ?.equal(ExercicioModel_.grupoExercicioId, g.id!!)
                    ?.and()
                    ?.equal(ExercicioModel_.ativo, true)
                    ?.order(ExercicioModel_.nome)
                    ?.build()

                val listExercicioBanco: List<ExercicioModel>? = queryExercicios?.find()

                if (listExercicioBanco != null) {
                    for (e in listExercicioBanco) {
                        if (e.d != null && e.v != null) {
                            e.idEncrypt = arrayOf(e.d!!, e.v!!)
                        }

                        val itemExercicio = GrupoExercicioItemList(
                            e.id,
                            e.idEncrypt,
                            g.idEncrypt,
                            e.nome,
                            1,
                            listIdsSelected.contains(e.id),
                            e.link,
                            g.id,
                            e.idVideo,
                            exercicioSistema
                        )

                        listExercicios.add(itemExercicio)
                    }
                }
            }

            // The adapter is refreshed after one second and the loading indicator closes one
            // second after that, so this path keeps the indicator up about two seconds and sets
            // load only at the end.
            Handler().postDelayed(
                {
                    adapterListaExercicios?.let {
                        it.clear()
                        it.addAll(listExercicios)
                        it.notifyDataSetChanged()
                    }

                    if (adapterListaExercicios!!.isEmpty()) showEmptyViewView() else hideEmptyView()

                    Handler().postDelayed(
                        {
                            LoadingUtil.close()
                            load = true
                        },
                        1000L
                    )
                },
                1000L
            )
        } else {
            LoadingUtil.show2(context)

            // The session token is sent as a Bearer authorization header; the endpoint called
            // depends on the segment.
            val token = "Bearer " + SessionUtil(context).token

            val execucao =  if (exercicioSistema) {
                ApiClient.clientExercicio.listAllSistema(authorization = token)
            } else {
                ApiClient.clientExercicio.listAll(authorization = token)
            }

            execucao.enqueue(object : Callback<List<GrupoExercicioModel>> {
                override fun onResponse(
                    call: Call<List<GrupoExercicioModel>>,
                    response: Response<List<GrupoExercicioModel>>?
                ) {
                    // Only a 200 response builds the list; any other code closes the indicator and
                    // passes the response to NetworkUtils.throwsHttpError.
                    when (response!!.code()) {
                        200 -> {
                            listExercicios.clear()

                            // A null body skips building the list, but the delayed close below
                            // still runs.
                            listGrupoExercicio = response.body()

                            val exercicioService = ExercicioService.newInstance()

                            listGrupoExercicio?.let { list ->
                                for (grupo in list) {
                                    // Each group is tagged with the current segment before saving,
                                    // which is the padrao value the local query filters on in
                                    // later loads.
                                    grupo.padrao = exercicioSistema
                                    val grupoSalvo = exercicioService.salvar(grupo)
                                    // Copies the appID of the saved group onto the API object.
                                    grupo.appID = grupoSalvo.appID

                                    val grupoItem = GrupoExercicioItemList(
                                        grupo.id,
                                        null,
                                        grupo.idEncrypt,
                                        grupo.nome,
                                        0,
                                        false,
                                        null,
                                        null,
                                        null,
                                        exercicioSistema
                                    )

                                    listExercicios.add(grupoItem)

                                    grupo.listExercicios?.let { exerciciosGrupo ->
                                        for (execicio in exerciciosGrupo) {
                                            // Links each exercise to its group and splits its
                                            // idEncrypt into d and v; idEncrypt must be non-null
                                            // with at least two entries, or these lines throw.
                                            execicio.grupoExercicioId = grupo.id!!
                                            execicio.d = execicio.idEncrypt!![0]
                                            execicio.v = execicio.idEncrypt!![1]

                                            // If an exercise with the same id is already stored,
                                            // its appID is reused before put.
                                            val exercicioSalvo = exercicioService.get(execicio.id)

                                            if (exercicioSalvo != null) {
                                                execicio.appID = exercicioSalvo.appID
                                            }

                                            boxExercicio?.put(execicio)

                                            val exercicioItem = GrupoExercicioItemList(
                                                execicio.id,
                                                execicio.idEncrypt,
                                                grupo.idEncrypt,
                                                execicio.nome,
                                                1,
                                                listIdsSelected.contains(execicio.id),
                                                execicio.link,
                                                grupo.id,
                                                execicio.idVideo,
                                                exercicioSistema
                                            )
                                            listExercicios.add(exercicioItem)
                                        }
                                    }
                                }

                                adapterListaExercicios?.let {
                                    it.clear()
                                    it.addAll(listExercicios)
                                }

                                // The empty view follows the adapter's contents right after it is
                                // filled.
                                if (adapterListaExercicios!!.isEmpty()) showEmptyViewView() else hideEmptyView()
                            }

                            // After a 200 response the indicator closes three seconds later, and
                            // only then does load become true.
                            Handler().postDelayed({
                                LoadingUtil.close()
                                load = true
                            },3000L)
                        }
                        else -> {
                            LoadingUtil.close()
                            NetworkUtils.throwsHttpError(context, response)
                        }
                    }
                }

                // Network or conversion failures show the throwable's message; load stays false,
                // so the next onResume tries again.
                override fun onFailure(call: Call<List<GrupoExercicioModel>>?, t: Throwable?) {
                    LoadingUtil.close()
                    DialogUtil.showErrorDialog(context,"Erro ao buscar os exericios: ${t?.message}")
                }
            })
        }
    }

    /**
     * Opens the exercise editor in one of three modes: with no arguments for the add button, with
     * a group id for a new exercise in that group, or with an exercise id to edit. When editing,
     * the name, link, group id and encrypted ids come from listExercicios. If no exercise item has
     * that id, first throws NoSuchElementException.
     */
    private fun showCadastroExercicio(idGrupo: Long? = null, idExercicio: Long? = null) {
        var nome: String? = null
        var link: String? = null
        var gid: Long? = idGrupo
        var eid: Array<String>? = null
        var gidEncrypt: Array<String>? = null
        if (idExercicio != null) {
            val exercicio = listExercicios.first { it.tipo == 1 && it.id == idExercicio  }
            nome = exercicio.nome
            link = exercicio.link
            gid = exercicio.idGrupo
            eid = exercicio.idEncrypt
            gidEncrypt = exercicio.idGrupoEncrypt
        }

        exercicioDialogFragment = ExercicioFragment.newInstance(idExercicio, gid, nome, link, eid, gidEncrypt).apply {
            exercicioDialogListener = this@SelecionarExerciciosFragment
        }

        // The editor is shown on the activity's fragment manager and reports back through
        // onFinisExerciciohDialog.
        exercicioDialogFragment!!.show(requireActivity().supportFragmentManager, "ExercicioFragment")
    }

    /**
     * Here id carries the tick state: 1 means ticked and anything else means unticked. In
     * single-select mode a tick hands the exercise over and closes at once without touching
     * listIdsSelected; otherwise the id is added or removed and the counter label is updated.
     */
    override fun onCheckedExercicio(id: Long, exercicio: ExercicioModel) {
        if (id == 1L) {
            if (singleSelect) {
                dialogSingleSelectListener?.onSelecionar(exercicio)
                dismiss()
                return
            } else {
                listIdsSelected.add(exercicio.id)
            }
        } else {
            listIdsSelected.remove(exercicio.id)
        }

        // Label text by count: 3 ids give "3 exercícios selecionados", 1 gives the singular form
        // and 0 gives "Nenhum exercício selecionado".
        if (listIdsSelected.size > 1) {
            requireView().findViewById<TextView>(R.id.lblSelecionados).text = String.format(
                "%d exercícios selecionados",
                listIdsSelected.size
            )
        } else if (listIdsSelected.size == 1) {
            requireView().findViewById<TextView>(R.id.lblSelecionados).text = String.format(
                "%d exercício selecionado",
                listIdsSelected.size
            )
        } else {
            requireView().findViewById<TextView>(R.id.lblSelecionados).text = "Nenhum exercício selecionado"
        }
    }

    override fun onEditExercicio(id: Long) {
        // Edit request from the adapter; the exercise must be present in listExercicios.
        showCadastroExercicio(idExercicio = id)
    }

    override fun onNewExercicio(idGrupo: Long) {
        // New-exercise request for a specific group from the adapter.
        showCadastroExercicio(idGrupo = idGrupo)
    }

    /**
     * Only when the editor reports changes is the adapter emptied and the data reloaded;
     * listIdsSelected is kept, so ticks come back on the rebuilt list.
     */
    override fun onFinisExerciciohDialog(exerciciosAlterados: Boolean) {
        if (exerciciosAlterados) {
            adapterListaExercicios?.let {
                it.clear()
                it.notifyDataSetChanged()
            }

            loadData()
        }
    }
}
