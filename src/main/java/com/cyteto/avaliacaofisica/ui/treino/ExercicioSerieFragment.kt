/*
 * Edits one exercise entry of a workout: its series rows, its observation text, its cadence values
 * and its chain of combined exercises. It saves them to the server and mirrors the result in the
 * local WorkoutDao store. The TreinoExercicioModel taken from the arguments is the shared state:
 * text watchers and picker callbacks write into it directly, and saveForm gathers the rest from
 * the views before sending. Series load on the first onResume after each view creation, from the
 * local store or else from the server through fetchSeries, and a snapshot of them decides whether
 * leaving asks to save.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.google.android.material.textfield.TextInputLayout

import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.IOnBackPressed as BackHandler
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.repository.WorkoutDao
import app.common.SessionStore
import app.common.DateUtils
import app.common.ShareHelper
import app.copy.workout.SelectExercisesFragment
import app.copy.workout.SerieAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.URLDecoder

/**
 * Acts as the adapter's delete listener (onDelete), the host's back handler (onBackPressed) and
 * the exercise picker's listener (onExerciseChosen), so those components call back into this
 * fragment.
 */
class ExercicioSerieFragment : Fragment(), SerieAdapter.DeleteListener, BackHandler, SelectExercisesFragment.ExerciseSelectListener {

    /**
     * Set from the arguments in onCreate; getLong yields 0 for a missing key, so it stays null
     * only when there are no arguments at all. Save and delete both dereference it with !!.
     */
    private var treinoId: Long? = null
    /**
     * Must arrive in the arguments; any access before onCreate assigns it throws.
     */
    private lateinit var treinoExercicio: TreinoExercicioModel
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SerieAdapter? = null

    /**
     * The name field of the row whose picker is open; onExerciseChosen writes the chosen name into
     * it.
     */
    private var pendingExercicioLayout: TextInputLayout? = null
    // 0 targets the main exercise; n targets listaCombinados[n - 1]
    private var pendingCombinadoIndex: Int? = null
    /**
     * Decides whether cadence fields are shown and whether saveForm validates the cadences or
     * clears them all.
     */
    private var cadenciaEnabled: Boolean = false
    /**
     * Set only by the observation watcher; series edits are detected through seriesSnapshot
     * instead.
     */
    private var hasUnsavedChanges: Boolean = false
    /**
     * Reset in onViewCreated so that onResume loads the series once per created view, not on every
     * resume.
     */
    private var seriesLoaded = false
    /**
     * Value snapshot of the rows as last loaded, compared with seriesState() in onBackPressed.
     */
    private var seriesSnapshot: List<List<Any?>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            treinoId = it.getLong("idTreino")
            // The cast throws if the argument is missing or has another type.
            treinoExercicio = it.getSerializable("treinoExercicio") as TreinoExercicioModel
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.listSeries)

        val btCadencia = view.findViewById<Button>(R.id.btCadencia)
        // Initialize cadencia state based on existing value
        cadenciaEnabled = treinoExercicio.cadencia != null && treinoExercicio.cadencia!!.isNotEmpty()
        btCadencia?.let { updateCadenciaButton(it) }

        // Toggling rebuilds the exercise rows so the cadence fields appear or vanish; typed
        // cadences survive because their watchers already wrote them into the model.
        btCadencia?.setOnClickListener {
            cadenciaEnabled = !cadenciaEnabled
            updateCadenciaButton(btCadencia)
            refreshExercicioViews()
        }

        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Starts empty; rows are filled later by applySeries from onResume.
        adapter = SerieAdapter(requireContext(), ArrayList())

        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        adapter!!.listener = this

        // A new row copies carga, intervalo and repeticao from the last row and takes the next
        // posicao. For example, a last row at posicao 3 gives 4, and a null posicao stays null. On
        // an empty list, a blank SerieModel is added.
        requireView().findViewById<Button>(R.id.btAdicionarSerie).setOnClickListener {
            val model = SerieModel()
            if (adapter!!.items != null && !adapter!!.items!!.isEmpty()) {
                val lastModel = adapter!!.items!!.last()
                model.posicao = lastModel.posicao?.plus(1)

                model.carga = lastModel.carga
                model.intervalo = lastModel.intervalo
                model.repeticao = lastModel.repeticao
            }
            adapter!!.addItem(model)
        }
        // Snapshot of the still empty adapter; applySeries replaces it once the real series are
        // shown.
        seriesLoaded = false
        seriesSnapshot = seriesState()
    }

    /**
     * Routes the picked exercise to the target saved by the select or edit method that opened the
     * picker. For example, pendingCombinadoIndex 2 writes into listaCombinados[1]. Both pending
     * fields must have been set, or the !! calls throw.
     */
    override fun onExerciseChosen(exercicio: ExercicioModel) {
        if (pendingCombinadoIndex == 0) {
            treinoExercicio.exercicio = exercicio
        } else {
            treinoExercicio.listaCombinados!![pendingCombinadoIndex!! - 1].exercicio = exercicio
        }
        pendingExercicioLayout!!.editText!!.setText(exercicio.nome)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.exercicio_serie, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_exercicio_serie, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads series from the local store first and asks the server only when none are stored. In
     * both cases applySeries fills the adapter.
     */
    override fun onResume() {
        super.onResume()
        if (!seriesLoaded) {
            // Runs before the series so that the exercise rows and the observation field are
            // filled first.
            loadObservacao()
            val series = WorkoutDao.create().findSeries(treinoExercicio)
            if (series.isEmpty()) {
                requestBodyGetSerie()
            } else {
                applySeries(series)
            }
            // Set right after the server request starts, so a resume before the response arrives
            // does not start a second fetch.
            seriesLoaded = true
        }
    }

    /**
     * Rebuilds the exercise rows and fills the observation field. The watcher is attached after
     * setText, so the initial fill does not count as an unsaved change.
     */
    private fun loadObservacao() {
        refreshExercicioViews()

        if (treinoExercicio != null && treinoExercicio!!.observacao != null)
            requireView().findViewById<TextInputLayout>(R.id.txtObservacao).editText
                ?.setText(treinoExercicio!!.observacao)
        requireView().findViewById<TextInputLayout>(R.id.txtObservacao).editText
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    hasUnsavedChanges = true
                }
            })
    }

    /**
     * Reduces each row to [posicao, carga, intervalo, repeticao] so two states compare by value
     * with list equality. Returns null when there is no adapter or item list.
     */
    private fun seriesState(): List<List<Any?>>? {
        return adapter?.items?.map { listOf(it.posicao, it.carga, it.intervalo, it.repeticao) }
    }

    /**
     * Removes the row at the given position and redraws the whole list.
     */
    override fun onDelete(position: Int) {
        adapter?.items?.removeAt(position)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Asks before leaving when the observation was edited or any row differs from the snapshot.
     * For example, a carga changed from "10" to "12" makes the tuples unequal. One choice runs
     * saveForm, which pops only after a successful save; the other pops without saving. It returns
     * true on every path.
     */
    override fun onBackPressed(): Boolean {
        if (hasUnsavedChanges || seriesState() != seriesSnapshot) {
            DialogHolder.showConfirm(requireContext(),
                "Atenção!!!",
                "Deseja salvar antes de sair?", {
                    saveForm()
                }) {
                findNavController().popBackStack()
            }
        } else {
            findNavController().popBackStack()
        }
        return true
    }

    /**
     * Save goes straight to saveForm, and delete asks for confirmation first. Any other item, such
     * as the up arrow, goes through the activity's back handling and so reaches onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuSalvar -> {
                saveForm()
                true
            }

            R.id.menuExcluir -> {
                DialogHolder.showConfirm(
                    requireContext(),
                    "Atenção!!!",
                    "Deseja realmente excluir o exercício e séries?", {
                    deleteExercicio()
                })
                true
            }

            else -> {
                requireActivity().onBackPressed()
                true
            }
        }
    }

    /**
     * Validates and copies the form into treinoExercicio, then sends it. Any validation failure
     * returns before a request is made.
     */
    private fun saveForm() {
        val editTextObs = requireView().findViewById<TextInputLayout>(R.id.txtObservacao)?.editText
        // A blank observation is stored as an empty string rather than whitespace.
        if (editTextObs?.text.isNullOrBlank()) {
            treinoExercicio.observacao = ""
        } else {
            treinoExercicio.observacao =
                requireView().findViewById<TextInputLayout>(R.id.txtObservacao).editText?.text
                    .toString()
        }

        // Rebuilt from the adapter's rows, keeping only rows where carga, intervalo or repeticao
        // is non-blank. A row with all three blank is dropped even if it has a posicao.
        treinoExercicio.listaSeries = ArrayList()
        adapter?.items?.let {
            for (model in it) {

                if (!model.intervalo.isNullOrBlank() || !model.repeticao.isNullOrBlank()
                    || !model.carga.isNullOrBlank()
                ) {
                    treinoExercicio.listaSeries?.add(model)
                }
            }
        }

        // Attaches the parent workout by id for the request body.
        treinoExercicio.treino = TreinoModel(treinoId!!)
        treinoExercicio.replicarSeries =
            requireView().findViewById<CheckBox>(R.id.cbReplicarSeries).isChecked

        val hasCombinados = !(treinoExercicio.listaCombinados == null
                || treinoExercicio.listaCombinados!!.isEmpty())
        // With cadence on, the main cadence must be non-blank, and when combined exercises exist
        // every combined cadence must be non-blank too. Otherwise an alert is shown and nothing is
        // sent.
        if (cadenciaEnabled) {
            val hasCadencia = treinoExercicio.cadencia != null && treinoExercicio.cadencia!!
                .trim()
                .isNotEmpty()
            val cadenciaValida = if (hasCombinados) {
                hasCadencia && treinoExercicio.listaCombinados!!.none {
                    isCadenciaEmpty(it)
                }
            } else {
                hasCadencia
            }
            if (!cadenciaValida) {
                val mensagem = if (hasCombinados) {
                    "É obrigatório informar a cadência para todos exercícios."
                } else
                    "É obrigatório informar a cadência para o exercício."
                DialogHolder.showAlert(requireContext(), "Campo Obrigatório", mensagem)
                return
            }
        } else {
            // With cadence off, every cadence is nulled, so stale values typed earlier are not
            // sent.
            treinoExercicio.cadencia = null
            if (hasCombinados) {
                treinoExercicio.listaCombinados!!.forEach { clearCadencia(it) }
            }
        }

        // Replicating series replaces the series of every exercise, so the user must confirm
        // first; without the checkbox the request is sent at once.
        if (requireView().findViewById<CheckBox>(R.id.cbReplicarSeries).isChecked) {
            DialogHolder.showConfirm(requireContext(),
                "Atenção!!!",
                "A opção 'Replicar séries para todos exercícios' foi marcada. Isso vai excluir as séries de todos exercícios e inserir novas séries, conforme as séries desse exercício. Deseja continuar?", {
                requestBodySaveSeries()
            })
        } else {
            requestBodySaveSeries()
        }
    }

    /**
     * Shows the loading indicator and posts the whole entry. The main exercise and every combined
     * exercise must have an exercicio, because lastUpdate is nulled on each one through !! before
     * the call is built.
     */
    private fun requestBodySaveSeries() {
        val context = requireContext()
        LoadingHolder.show(context)
        val token = SessionStore.getInstance(requireContext()).token
        treinoExercicio.exercicio!!.lastUpdate = null
        if (treinoExercicio.listaCombinados != null) {
            for (m3 in treinoExercicio.listaCombinados!!)
                m3.exercicio!!.lastUpdate = null
        }

        val call = ApiFactory.treinoService.saveTreinoExercicio(token,
            treinoExercicio)

        // Retry runs the whole save again, including the lastUpdate reset and a new loading
        // indicator.
        val apiCallback = object : RetryCallback {
            override fun onRetry() {
                requestBodySaveSeries()
            }
        }
        call.enqueue(object : Callback<TreinoExercicioModel?> {
            override fun onResponse(
                call: Call<TreinoExercicioModel?>,
                response: Response<TreinoExercicioModel?>,
            ) {
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(),
                                response,
                                apiCallback)
                        }
                    }
                    return
                }

                // On success the entry is stored locally, its local series are deleted, and then
                // the series are fetched again from the server and stored with the entry. The
                // stored series therefore come from the server response rather than from the
                // edited rows.
                val workoutDao = WorkoutDao.create()

                workoutDao.saveTreinoExercicio(treinoExercicio,
                    treinoExercicio!!.treino!!)

                WorkoutDao.create().deleteSeries(treinoExercicio)
                // The local store is already updated here. Only the refetch and the UI work are
                // skipped when the fragment is detached, because fetchSeries needs a context.
                if (!isAdded) {
                    hideLoading()
                    return
                }
                fetchSeries { series ->
                    treinoExercicio.listaSeries = ArrayList(series)
                    workoutDao.saveTreinoExercicio(treinoExercicio, treinoExercicio.treino!!)
                    hideLoading()
                    // Checked again because the fetch response can arrive after the fragment has
                    // been detached. The toast uses the context captured before the request.
                    if (!isAdded) return@fetchSeries
                    Toast.makeText(context,
                        "Séries salvas com sucesso.",
                        Toast.LENGTH_LONG).show()
                    this@ExercicioSerieFragment.findNavController().popBackStack()
                }
            }

            override fun onFailure(call: Call<TreinoExercicioModel?>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), apiCallback) }
                }
            }
        })
    }

    /**
     * Applies one of two styles: with cadence on, the button offers removal; with it off, it
     * offers to add a cadence.
     */
    fun updateCadenciaButton(btCadencia: Button) {
        if (cadenciaEnabled) {
            btCadencia.background = requireContext().getDrawable(R.drawable.button_rounded_corner_color2)
            btCadencia.setTextColor(requireContext().getColor(R.color.color1))
            btCadencia.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.baseline_closed_caption_disabled_24,
                0,
                0,
                0
            )
            btCadencia.text = "Remover Cadência"
        } else {
            btCadencia.background = requireContext().getDrawable(R.drawable.rounded_corner_color1)
            btCadencia.setTextColor(requireContext().getColor(R.color.color2))
            btCadencia.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.baseline_closed_caption_24,
                0,
                0,
                0
            )
            btCadencia.text = "Adicionar Cadência"
        }
    }

    /**
     * Sends fetched server series straight into the adapter through applySeries.
     */
    private fun requestBodyGetSerie() {
        fetchSeries { series ->
            applySeries(series)
        }
    }

    /**
     * Copies the series into listaSeries and guarantees at least one row, adding a blank
     * SerieModel when the list is empty. The snapshot is taken only after the adapter has the
     * rows, so loaded data is not counted as a change.
     */
    private fun applySeries(series: List<SerieModel>) {
        treinoExercicio.listaSeries?.clear()
        treinoExercicio.listaSeries = ArrayList(series)
        if (treinoExercicio.listaSeries == null) {
            treinoExercicio.listaSeries = ArrayList()
        }
        if (treinoExercicio.listaSeries?.size == 0) {
            treinoExercicio.listaSeries?.add(SerieModel())
        }
        adapter?.addItems(treinoExercicio.listaSeries!!)
        seriesSnapshot = seriesState()
        // Hides the loading indicator 300 ms later on the main looper. The hide also runs when the
        // series came from the local store and no indicator was shown.
        Handler(Looper.getMainLooper()).postDelayed({
            hideLoading()
        }, 300)
    }

    /**
     * Shows the loading indicator, URL-decodes the first two entries of idEncrypt (at least two
     * must exist) and requests the series with a "Bearer " token. The callback runs only on a 200
     * response; error paths show a retry dialog instead, and retrying calls fetchSeries again with
     * the same callback.
     */
    private fun fetchSeries(callback: (List<SerieModel>) -> Unit) {
        LoadingHolder.show(requireContext())
        val token = "Bearer " + SessionStore.getInstance(requireContext()).token
        val id1 = URLDecoder.decode(treinoExercicio.idEncrypt!![0], "utf-8")
        val id2 = URLDecoder.decode(treinoExercicio.idEncrypt!![1], "utf-8")
        val call = ApiFactory.treinoService
            .listSeries(token, id1, id2)
        val apiCallback = object : RetryCallback {
            override fun onRetry() {
                fetchSeries(callback)
            }
        }
        call.enqueue(object : Callback<ArrayList<SerieModel?>?> {
            override fun onResponse(
                call: Call<ArrayList<SerieModel?>?>,
                response: Response<ArrayList<SerieModel?>?>,
            ) {
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(),
                                response,
                                apiCallback)
                        }
                    }
                    return
                }
                @Suppress("UNCHECKED_CAST")
                callback(response.body() as List<SerieModel>)
            }

            override fun onFailure(call: Call<ArrayList<SerieModel?>?>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), apiCallback) }
                }
            }
        })
    }

    /**
     * Deletes the entry on the server using the same decoded ids. On a 200 response it updates the
     * local store, then returns to the previous screen if the fragment is still attached.
     */
    private fun deleteExercicio() {
        val context = requireContext()
        LoadingHolder.show(context)
        val token = SessionStore.getInstance(requireContext()).token
        val id1 = URLDecoder.decode(treinoExercicio.idEncrypt!![0], "utf-8")
        val id2 = URLDecoder.decode(treinoExercicio.idEncrypt!![1], "utf-8")
        val call = ApiFactory.treinoService
            .deleteTreinoExercicio(token, id1, id2)
        val apiCallback = object : RetryCallback {
            override fun onRetry() {
                deleteExercicio()
            }
        }
        call.enqueue(object : Callback<Map<String, String>> {
            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>,
            ) {
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(),
                                response,
                                apiCallback)
                        }
                    }
                    return
                }

                // The optional "dateRemove" value is parsed with pattern yyyy-MM-dd HH:mm and
                // becomes the workout's lastUpdate; when it is absent, lastUpdate is set to null.
                val date = response.body()?.get("dateRemove")
                val dateRemove = if (date != null) DateUtils.parseDate(date, "yyyy-MM-dd HH:mm") else null

                val workoutDao = WorkoutDao.create()
                if (treinoExercicio != null) {
                    // The workout must exist in the local store, or the !! throws.
                    val treino = workoutDao.getTreino(treinoId!!)!!
                    treino.lastUpdate = dateRemove
                    workoutDao.deleteTreinoExercicio(treinoExercicio!!)
                    workoutDao.saveTreino(treino)
                }
                // Local changes are already done here; only the UI steps need the fragment to be
                // attached.
                if (!isAdded) return

                LoadingHolder.hide()
                Toast.makeText(context,
                    "Exercício excluído com sucesso.",
                    Toast.LENGTH_LONG).show()

                this@ExercicioSerieFragment.findNavController().popBackStack()
            }

            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), apiCallback) }
                }
            }
        })
    }

    /**
     * Clears the container and inflates one row for the main exercise, then one row per combined
     * exercise. Each cadence watcher writes straight into its model, so values survive later
     * rebuilds.
     */
    private fun refreshExercicioViews() {
        requireView().findViewById<LinearLayout>(R.id.layoutExercicios).removeAllViews()
        val inflater = LayoutInflater.from(context)
        val layoutExercicio = inflater.inflate(R.layout.lh_exercicios, null) as LinearLayout
        val txtExercicio = layoutExercicio.findViewById<TextInputLayout>(R.id.txtExercicio)
        val txtCadencia = layoutExercicio.findViewById<TextInputLayout>(R.id.txtCadencia)
        val btExcluir = layoutExercicio.findViewById<ImageView>(R.id.icExcluir)
        val btEdit = layoutExercicio.findViewById<ImageView>(R.id.icEdit)
        val btExercicios = layoutExercicio.findViewById<Button>(R.id.btExercicios)

        val idExercicio = treinoExercicio.exercicio?.nome
        txtExercicio?.editText?.setText(idExercicio)
        btExercicios?.setOnClickListener { selectExercicio(txtExercicio, it) }
        btEdit?.setOnClickListener { editExercicio(txtExercicio, it) }
        txtCadencia?.visibility = if (cadenciaEnabled) View.VISIBLE else View.GONE
        txtCadencia?.editText?.setText(treinoExercicio.cadencia)
        txtCadencia?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                treinoExercicio.cadencia = editable.toString()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.layoutExercicios)?.addView(layoutExercicio)
        // With no combined exercises, the main row's delete icon is hidden, because there is
        // nothing to promote in its place.
        if (treinoExercicio.listaCombinados == null ||
            treinoExercicio.listaCombinados == null || treinoExercicio.listaCombinados!!.isEmpty()
        ) {
            btExcluir.visibility = View.GONE
            return
        }
        btExcluir.visibility = View.VISIBLE
        // Deleting the main row promotes the first combined exercise instead of leaving the entry
        // without an exercise.
        btExcluir.setOnClickListener { promoteCombinado(it) }
        // Each combined row's delete, select and edit actions capture that row's
        // ExercicioCombinadoModel, so they act on the right entry after reordering.
        for (ec in treinoExercicio.listaCombinados!!) {
            val layout = inflater.inflate(R.layout.lh_exercicios, null) as LinearLayout
            val txtNomeCombinado = layout.findViewById<TextInputLayout>(R.id.txtExercicio)
            val txtCadenciaCombinado = layout.findViewById<TextInputLayout>(R.id.txtCadencia)
            val btDel = layout.findViewById<ImageView>(R.id.icExcluir)
            val btEdit2 = layout.findViewById<ImageView>(R.id.icEdit)
            val btSelecionar = layout.findViewById<Button>(R.id.btExercicios)

            btDel.setOnClickListener { removeCombinado(ec, it) }

            txtCadenciaCombinado?.visibility = if (cadenciaEnabled) View.VISIBLE else View.GONE
            txtCadenciaCombinado?.editText?.setText(ec.cadencia)
            txtCadenciaCombinado?.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    ec.cadencia = editable.toString()
                }
            })

            txtNomeCombinado.editText?.setText(ec.exercicio?.nome)
            btSelecionar.setOnClickListener { v ->
                selectCombinadoExercicio(ec, txtNomeCombinado, v)
            }
            btEdit2.setOnClickListener { v ->
                editCombinadoExercicio(ec, txtNomeCombinado, v)
            }
            requireView().findViewById<LinearLayout>(R.id.layoutExercicios).addView(layout)
        }
    }

    /**
     * Null, empty and whitespace-only cadences all count as empty.
     */
    private fun isCadenciaEmpty(ec: ExercicioCombinadoModel): Boolean {
        return ec.cadencia == null || ec.cadencia!!.trim().isEmpty()
    }

    private fun clearCadencia(ec: ExercicioCombinadoModel) {
        ec.cadencia = null
    }

    /**
     * The picker is opened before the pending fields are set. This works because the choice can
     * only arrive later, from a user tap. Index 0 targets the main exercise.
     */
    private fun selectExercicio(q: TextInputLayout?, v: View) {
        openExercicioPicker()
        pendingCombinadoIndex = 0
        pendingExercicioLayout = q
    }

    /**
     * Same effect as selectExercicio; the edit icon and the select button share behavior.
     */
    private fun editExercicio(q: TextInputLayout?, v: View) {
        openExercicioPicker()
        pendingCombinadoIndex = 0
        pendingExercicioLayout = q
    }

    private fun openExercicioPicker() {
        val dialog = SelectExercisesFragment.create(null, true, this)
        dialog.show(requireActivity().supportFragmentManager, "SelecionarExerciciosFragment")
    }

    /**
     * The first combined exercise's exercicio becomes the main one and is removed from the list.
     * For example, main A with combined [B, C] becomes main B with combined [C], and A is dropped.
     * The main cadence is kept as it was.
     */
    private fun promoteCombinado(v: View) {
        val first = treinoExercicio.listaCombinados!![0]
        treinoExercicio.exercicio = first.exercicio
        treinoExercicio.listaCombinados?.removeAt(0)
        refreshExercicioViews()
    }

    /**
     * Removes the first element equal to ec, then rebuilds the rows.
     */
    private fun removeCombinado(ec: ExercicioCombinadoModel, v: View) {
        treinoExercicio.listaCombinados?.remove(ec)
        refreshExercicioViews()
    }

    private fun selectCombinadoExercicio(ec: ExercicioCombinadoModel, q: TextInputLayout, v: View) {
        openExercicioPicker()
        // The position is shifted by one so that 0 stays reserved for the main exercise. For
        // example, the second combined entry (index 1) gets 2.
        pendingCombinadoIndex = treinoExercicio.listaCombinados!!.indexOf(ec) + 1
        pendingExercicioLayout = q
    }

    private fun editCombinadoExercicio(ec: ExercicioCombinadoModel, q: TextInputLayout, v: View) {
        openExercicioPicker()
        pendingCombinadoIndex = treinoExercicio.listaCombinados!!.indexOf(ec) + 1
        pendingExercicioLayout = q
    }

    private fun hideLoading() {
        LoadingHolder.hide()
    }

}
