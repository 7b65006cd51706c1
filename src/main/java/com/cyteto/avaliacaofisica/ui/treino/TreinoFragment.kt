/*
 * Drives the editor through one TreinoModel held in treino. The arguments decide how it starts:
 * with an encrypted id the workout is fetched, otherwise the empty model is shown. Saving and
 * copying first read the form into treino through readForm, then send it. Every reply goes through
 * callback, which hides the loading dialog and, on errors, offers a retry that reruns the same
 * action. A returned workout passes through received, which stores it locally, drops its stored
 * series and redraws the form and list.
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
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.SessionStore
import app.common.ShareHelper
import app.copy.workout.CopyWorkoutDialogFragment
import app.copy.workout.HeaderEditFragment
import app.copy.workout.SelectExercisesFragment
import app.copy.workout.WorkoutExerciseAdapter
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.repository.AlunoDao
import app.repository.ExercicioRepository
import app.repository.WorkoutDao
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Argument keys. alunoId and isPadrao are read under literal keys in onCreate.
 */
private const val ARG_ID_ALUNO = "idAluno"
private const val ARG_ID_TREINO = "idTreino"
private const val ARG_ID_TREINO_ENCRYPT = "idTreinoEncrypt"

/**
 * The trainer's workout editor: a student's workout or a standard one (name, dates, observation),
 * its exercises and section headers in order, each exercise's series (ExercicioSerieFragment),
 * copying a standard workout in, saving and deleting.
 */
class TreinoFragment : Fragment(), HeaderEditFragment.HeaderListener,
    SelectExercisesFragment.GroupSelectListener, CopyWorkoutDialogFragment.CopyListener,
    WorkoutExerciseAdapter.HeaderClickListener, WorkoutExerciseAdapter.ItemClickListener {

    private var treino = TreinoModel()
    /**
     * Encrypted id pair of the student, used to find the local student when alunoId is not set.
     */
    private var idAluno: Array<String>? = null
    /**
     * Bundle.getLong gives 0 when the argument is absent, and readForm treats 0 as unset.
     */
    private var alunoId = 0L
    private var isPadrao = false
    var adapter: WorkoutExerciseAdapter? = null
        private set
    /**
     * Shared by show and readForm. readForm makes it strict, so text such as day 31 of February is
     * rejected instead of rolling over.
     */
    private val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            idAluno = it.getStringArray(ARG_ID_ALUNO)
            alunoId = it.getLong("alunoId")
            isPadrao = it.getBoolean("isPadrao")
            treino.idEncrypt = it.getStringArray(ARG_ID_TREINO_ENCRYPT)
            // treino.id becomes 0 when absent. Whether the workout is fetched depends only on
            // idEncrypt.
            treino.id = it.getLong(ARG_ID_TREINO)
        }
        // Required for the save and delete menu to appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_treino, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = WorkoutExerciseAdapter(requireActivity(), ArrayList())
        adapter!!.setHeaderClickListener(this)
        adapter!!.setItemClickListener(this)
        val list = view.findViewById<RecyclerView>(R.id.listExercicios)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter!!.getTouchHelper().attachToRecyclerView(list)

        view.findViewById<Button>(R.id.btAddExercicios).setOnClickListener {
            SelectExercisesFragment.create(this).show(requireActivity().supportFragmentManager, "SelecionarExerciciosFragment")
        }
        view.findViewById<Button>(R.id.btAddCabecalho).setOnClickListener { editHeader(null, null) }
        view.findViewById<Button>(R.id.btCopiarTreino).setOnClickListener {
            CopyWorkoutDialogFragment.newInstance(this).show(childFragmentManager, "CopyWorkoutDialogFragment")
        }
        // Coming back from the series editor reloads the workout as the server now has it.
        if (treino.idEncrypt != null) load() else show(treino)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.exercicio_serie, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menuSalvar -> { save(null); true }
        R.id.menuExcluir -> {
            DialogHolder.showConfirm(requireContext(), "Atenção!!!", "Deseja realmente excluir o treino?", { delete() })
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Returns the edit text of a TextInputLayout in this fragment's view. It throws if the view is
     * gone or the layout has no edit text.
     */
    private fun text(id: Int) = requireView().findViewById<TextInputLayout>(id).editText!!

    /**
     * Replaces treino and redraws everything from it; null dates become empty fields. Items are
     * sorted by posicao with null counted as 0, and the sort is stable. So positions 2, null, 1
     * display as null, 1, 2, and equal positions keep the server's order.
     */
    private fun show(t: TreinoModel) {
        treino = t
        text(R.id.txtNome).setText(t.nome)
        text(R.id.txtDataInicio).setText(t.dataInicio?.let { format.format(it) })
        text(R.id.txtDataTermino).setText(t.dataTermino?.let { format.format(it) })
        text(R.id.txtObservacao).setText(t.observacao)
        adapter!!.clear()
        adapter!!.addItems(ArrayList(t.listTreinoExercicio.orEmpty().sortedBy { it.posicao ?: 0 }))
    }

    /**
     * Wraps an action so the error dialogs can run it again.
     */
    private fun retry(action: () -> Unit) = object : RetryCallback {
        override fun onRetry() = action()
    }

    /** Handles a reply: 200 gives the body to onOk, anything else the app's error dialogs. */
    private fun <T> callback(again: () -> Unit, onOk: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // A reply that arrives after the fragment is detached is dropped, since requireContext
            // would throw.
            if (!isAdded) return
            LoadingHolder.hide()
            // A 200 with no body throws on the !! before onOk runs.
            if (response.code() == 200) onOk(response.body()!!)
            else ShareHelper.handleError(requireContext(), response, retry(again))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!isAdded) return
            LoadingHolder.hide()
            ShareHelper.showLoadError(requireContext(), retry(again))
        }
    }

    /**
     * Read on each use, so every request carries the session's current header.
     */
    private val token get() = SessionStore.getInstance(requireContext()).authorizationHeader

    private fun load() {
        LoadingHolder.show(requireContext())
        val id = treino.idEncrypt!!
        // The two encrypted parts go as separate arguments, and a retry calls load again with the
        // same pair.
        ApiFactory.treinoService.getTreino(token, id[0], id[1]).enqueue(callback(::load) { t: TreinoModel -> received(t) })
    }

    /** A workout from the server is kept on the device; its series are fetched again. */
    private fun received(t: TreinoModel) {
        val dao = WorkoutDao.create()
        // Stored without its exercise list, so only the workout's own fields are written here.
        dao.saveTreino(t.copy(listTreinoExercicio = null))
        // Stored series of each returned exercise are deleted, so they are fetched again when
        // opened.
        t.listTreinoExercicio?.forEach { dao.deleteSeries(it) }
        show(t)
    }

    /** Form into the model; false (after an alert) when the form can't be saved. */
    private fun readForm(): Boolean {
        val nome = text(R.id.txtNome).text.toString().trim()
        if (nome.isEmpty()) {
            DialogHolder.showAlert(requireContext(), "Campo Obrigatório", "Informe o nome do treino.")
            return false
        }
        // map is inline, so return false inside it leaves readForm at the first bad date, before
        // any field of treino is changed. A blank field gives a null date.
        val datas = listOf(R.id.txtDataInicio, R.id.txtDataTermino).map { id ->
            val s = text(id).text.toString().trim()
            if (s.isEmpty()) null else try {
                format.apply { isLenient = false }.parse(s)
            } catch (e: ParseException) {
                DialogHolder.showAlert(requireContext(), "Data inválida", "Informe a data como dd/mm/aaaa: $s")
                return false
            }
        }
        treino.nome = nome
        treino.dataInicio = datas[0]
        treino.dataTermino = datas[1]
        treino.observacao = text(R.id.txtObservacao).text.toString()
        treino.padrao = isPadrao
        // The student is attached only once: alunoId if positive, else the local student found by
        // the encrypted pair, else id 0.
        if (!isPadrao && treino.aluno == null) {
            val id = if (alunoId > 0) alunoId else idAluno?.let { AlunoDao.create().findByIdEncrypt(it)?.id } ?: 0L
            treino.aluno = AlunoModel(id = id, idEncrypt = idAluno)
        }
        val items = adapter!!.getItems()!!
        // posicao is rewritten to list order, so the order in the list is what gets saved.
        items.forEachIndexed { i, te -> te.posicao = i }
        treino.listTreinoExercicio = ArrayList(items)
        return true
    }

    /**
     * If then is given, it runs after a successful save in place of the toast, and a retry keeps
     * the same then.
     */
    private fun save(then: (() -> Unit)?) {
        if (!readForm()) return
        LoadingHolder.show(requireContext())
        ApiFactory.treinoService.saveTreino(token, treino).enqueue(callback({ save(then) }) { t: TreinoModel ->
            received(t)
            if (then != null) then()
            else Toast.makeText(requireContext(), "Treino salvo com sucesso.", Toast.LENGTH_LONG).show()
        })
    }

    private fun delete() {
        val id = treino.idEncrypt
        // A workout never stored on the server is just left.
        if (id == null) {
            findNavController().popBackStack()
            return
        }
        LoadingHolder.show(requireContext())
        ApiFactory.treinoService.deleteTreino(token, id[0], id[1]).enqueue(callback(::delete) { _: Map<String, String> ->
            val dao = WorkoutDao.create()
            // The local copy is removed only if one exists; treino.id must be set.
            if (dao.getTreino(treino.id!!) != null) dao.deleteTreino(treino.id!!)
            Toast.makeText(requireContext(), "Treino excluído com sucesso.", Toast.LENGTH_LONG).show()
            findNavController().popBackStack()
        })
    }

    override fun onExercisesSelected(ids: Array<Long>) {
        val repo = ExercicioRepository.create()
        // Ids with no local exercise are skipped. Each one found is added as a new item holding
        // just that exercise.
        for (id in ids) repo.findExercicio(id)?.let { adapter!!.addItem(TreinoExercicioModel(exercicio = it)) }
    }

    /**
     * A null position means a new header; otherwise the header at that position is edited.
     */
    private fun editHeader(position: Int?, text: String?) {
        HeaderEditFragment.newInstance(position, text).apply { setListener(this@TreinoFragment) }
            .show(childFragmentManager, "HeaderEditFragment")
    }

    override fun onHeaderClick(view: View?, position: Int) = editHeader(position, adapter!!.getItem(position)?.cabecalho)

    override fun onHeaderSaved(position: Int?, header: String) {
        // Blank text is ignored, both for new headers and for edits.
        if (header.isBlank()) return
        if (position == null) {
            adapter!!.addItem(TreinoExercicioModel(cabecalho = header))
        } else {
            adapter!!.getItem(position)?.cabecalho = header
            adapter!!.notifyItemChanged(position)
        }
    }

    override fun onHeaderDeleted(position: Int) = adapter!!.removeItem(adapter!!.getItem(position))

    /** An exercise not yet on the server is saved (with the whole workout) before its series open. */
    override fun onItemClick(view: View?, position: Int) {
        val te = adapter!!.getItem(position) ?: return
        // save ends in show, which rebuilds the adapter from the server copy. The item is
        // therefore read again at the same position to get the copy with its new ids; readForm's
        // posicao keeps that position unchanged.
        if (te.idEncrypt == null) save { openSeries(adapter!!.getItem(position)!!) } else openSeries(te)
    }

    private fun openSeries(te: TreinoExercicioModel) {
        // The series screen gets the workout id and the exercise item.
        findNavController().navigate(R.id.action_treino_fragment_to_exercicioSerieFragment,
            bundleOf("idTreino" to treino.id, "treinoExercicio" to te))
    }

    override fun onCopyRequested(ids: Array<String>) {
        if (!readForm()) return
        LoadingHolder.show(requireContext())
        // The server receives the current form and the chosen standard workout's encrypted pair.
        // The copy it returns replaces what is shown.
        ApiFactory.treinoService.saveTreinoPadrao(token, treino, ids[0], ids[1]).enqueue(callback({ onCopyRequested(ids) }) { t: TreinoModel ->
            received(t)
            Toast.makeText(requireContext(), "Treino copiado com sucesso.", Toast.LENGTH_LONG).show()
        })
    }
}
