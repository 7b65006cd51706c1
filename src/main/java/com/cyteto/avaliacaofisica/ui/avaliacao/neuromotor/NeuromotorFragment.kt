/*
 * Drives a form for one neuromotor evaluation. It loads an existing record from the API, fills
 * three numeric inputs and eight score spinners, and asks the server to classify each value as the
 * user edits it. The fragment arguments supply an encrypted id pair, the evaluation id and the
 * subject's sex, birth date and evaluation date. `model` is the shared state: `loadEvaluation`
 * fills it and `populateForm` shows it, then `collectFormData` rebuilds it from the widgets before
 * `saveEvaluation` posts it. Every widget lookup goes through `findCachedView`, whose cache holds
 * views of the current hierarchy only and is cleared in `onDestroyView`.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.neuromotor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.NeuromotorModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.common.SessionStore
import app.common.ShareHelper
import java.net.URLDecoder

class NeuromotorFragment : Fragment() {

    /**
     * Captured in `onCreateOptionsMenu` so the load callback can show or hide the delete item. The
     * load response dereferences it with `!!`, so the menu must be created before that response
     * arrives.
     */
    private var optionsMenu: Menu? = null
    /**
     * Null until a load returns a body, or until `collectFormData` creates an empty model for a
     * new evaluation. The same instance is sent by `saveEvaluation`.
     */
    private var model: NeuromotorModel? = null

    /**
     * Entries 0 and 1 are URL-decoded and passed as the two path ids for both get and delete. When
     * this is null, `loadEvaluation` returns at once and the form starts empty.
     */
    private var encryptedIds: Array<String>? = null
    /**
     * Copied into `model.avaliacao.id` on every save. `Bundle.getLong` yields 0 when the key is
     * missing.
     */
    private var evaluationId: Long? = null
    /**
     * Fragment fields outlive `onDestroyView`, so this flag stops a recreated view, for example
     * after returning from the back stack, from fetching the record again. It is set only after a
     * 200 response to the load.
     */
    private var dataLoaded = false

    /**
     * These three values are required by the three single-test classification calls, which
     * dereference them with `!!`. The total-score call does not use them.
     */
    private var sex: String? = null
    private var birthDate: String? = null
    private var evaluationDate: String? = null
    /**
     * Maps a view id to the view found in the current hierarchy. It must be emptied when the view
     * is destroyed, or lookups would return views from a dead layout.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** Fetch classification from API for the entered alcance value. */
    private fun fetchClassificationAlcance() {
        // A blank input returns before any request is built, so the classification field keeps
        // whatever it showed.
        val inputAlcance = findCachedView(R.id.iptAlcanceMaximo) as TextInputLayout?
        val alcance = inputAlcance?.editText?.text?.toString()
        if (alcance?.isBlank()!!) return

        val token = "Bearer " + SessionStore.getInstance(requireContext()).token
        // The text is parsed a second time as an Int. A value such as "12.5" or "abc" gives null,
        // and the method returns silently without a request.
        val inputAlcanceC = findCachedView(R.id.iptAlcanceMaximo) as TextInputLayout?
        val valor = inputAlcanceC?.editText?.text?.toString()?.toIntOrNull() ?: return

        // The reach value goes out together with birth date, evaluation date and sex, and the
        // server's answer lands in `iptClassificacaoAlcance`.
        ApiFactory.neuromotorService
            .calcBancoWells(token, birthDate!!, evaluationDate!!, sex!!, valor)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A non-200 reply only hides the loading indicator, and the classification
                    // field is left as it was.
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        return
                    }

                    // The reply can arrive after the fragment has been detached. Past this point
                    // `requireContext` and the view lookups need an attached fragment.
                    if (!isAdded) return

                    // The body is expected to be a JSON object with a string `classificacao`. A
                    // missing body or key yields null, which clears the field.
                    val result = response.body()?.get("classificacao")?.asString
                    val ipt = findCachedView(R.id.iptClassificacaoAlcance) as TextInputLayout?
                    ipt?.editText?.setText(result)
                }

                // Clearing the field on a network failure keeps an outdated classification from
                // staying on screen beside a changed value.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    val ipt = findCachedView(R.id.iptClassificacaoAlcance) as TextInputLayout?
                    ipt?.editText?.setText(null)
                    Toast.makeText(requireContext(), "Não foi possível obter a classificação.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Fetch classification from API for the entered flexão abdominal value. */
    private fun fetchClassificationFlexaoAbdominal() {
        // Same flow as the reach test, applied to the sit-up input: a blank or non-integer value
        // sends nothing.
        val inputFlexaoAbd = findCachedView(R.id.iptFlexaoAbdominal) as TextInputLayout?
        val valor = inputFlexaoAbd?.editText?.text?.toString()
        if (valor?.isBlank()!!) return

        val token = "Bearer " + SessionStore.getInstance(requireContext()).token
        val inputFlexaoAbdC = findCachedView(R.id.iptFlexaoAbdominal) as TextInputLayout?
        val flexaoAbd = inputFlexaoAbdC?.editText?.text?.toString()?.toIntOrNull() ?: return

        // The sit-up count goes to `calcAbdominal` with the same date and sex arguments. The reply
        // fills `iptClassificacaoFlexaoAbdominal`.
        ApiFactory.neuromotorService
            .calcAbdominal(token, birthDate!!, evaluationDate!!, sex!!, flexaoAbd)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        return
                    }

                    if (!isAdded) return

                    val result = response.body()?.get("classificacao")?.asString
                    val ipt = findCachedView(R.id.iptClassificacaoFlexaoAbdominal) as TextInputLayout?
                    ipt?.editText?.setText(result)
                }

                // On failure the sit-up classification is cleared and a toast is shown, as in the
                // reach test.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    val ipt = findCachedView(R.id.iptClassificacaoFlexaoAbdominal) as TextInputLayout?
                    ipt?.editText?.setText(null)
                    Toast.makeText(requireContext(), "Não foi possível obter a classificação.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Fetch classification from API for the entered flexão de braço value. */
    private fun fetchClassificationFlexaoBraco() {
        // Same flow for the push-up input: blank or non-integer text stops before the request.
        val inputFlexaoBraco = findCachedView(R.id.iptFlexaoBraco) as TextInputLayout?
        val valor = inputFlexaoBraco?.editText?.text?.toString()
        if (valor?.isBlank()!!) return

        val token = "Bearer " + SessionStore.getInstance(requireContext()).token
        val inputFlexaoBracoC = findCachedView(R.id.iptFlexaoBraco) as TextInputLayout?
        val flexaoBraco = inputFlexaoBracoC?.editText?.text?.toString()?.toIntOrNull() ?: return

        // The push-up count goes to `calcBracoNeuro`, and the reply fills
        // `iptClassificacaoFlexaoBraco`.
        ApiFactory.neuromotorService
            .calcBracoNeuro(token, birthDate!!, evaluationDate!!, sex!!, flexaoBraco)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        return
                    }

                    if (!isAdded) return

                    val result = response.body()?.get("classificacao")?.asString
                    val ipt = findCachedView(R.id.iptClassificacaoFlexaoBraco) as TextInputLayout?
                    ipt?.editText?.setText(result)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    val ipt = findCachedView(R.id.iptClassificacaoFlexaoBraco) as TextInputLayout?
                    ipt?.editText?.setText(null)
                    Toast.makeText(requireContext(), "Não foi possível obter a classificação.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Sum all spinner scores, show the total and fetch its classification from the API. */
    private fun calculateTotalScore() {
        // Each spinner's selected position is used directly as its score, so the entry at position
        // 0 counts as 0. For example, positions 2, 1, 0, 3, 2, 1, 0, 1 give a total of 10.
        val s1 = findCachedView(R.id.spinnerFlexaoQuadril) as Spinner?
        var value = s1?.selectedItemPosition!!

        val s2 = findCachedView(R.id.spinnerExtensaoQuadril) as Spinner?
        value += s2?.selectedItemPosition!!

        val s3 = findCachedView(R.id.spinnerAbducaoQuadril) as Spinner?
        value += s3?.selectedItemPosition!!

        val s4 = findCachedView(R.id.spinnerFlexaoTronco) as Spinner?
        value += s4?.selectedItemPosition!!

        val s5 = findCachedView(R.id.spinnerAducaoPosteriorOmbro) as Spinner?
        value += s5?.selectedItemPosition!!

        val s6 = findCachedView(R.id.spinnerExtensaoAducaoPosteriorOmbro) as Spinner?
        value += s6?.selectedItemPosition!!

        val s7 = findCachedView(R.id.spinnerExtensaoPosteriorOmbro) as Spinner?
        value += s7?.selectedItemPosition!!

        val s8 = findCachedView(R.id.spinnerFlexaoLateralTronco) as Spinner?
        value += s8?.selectedItemPosition!!

        // The total is written before the request, so it is visible even when the classification
        // call fails.
        val iptTotal = findCachedView(R.id.iptTotalFlexiteste) as TextInputLayout?
        iptTotal?.editText?.setText(value.toString())

        val token = "Bearer " + SessionStore.getInstance(requireContext()).token

        // Unlike the single-test calls, this one sends only the summed score, with no age, date or
        // sex data.
        ApiFactory.neuromotorService
            .calcFlexiteste(token, value)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        return
                    }

                    if (!isAdded) return

                    val result = response.body()?.get("classificacao")?.asString
                    val ipt = findCachedView(R.id.iptClassificacaoFlexiteste) as TextInputLayout?
                    ipt?.editText?.setText(result)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    val ipt = findCachedView(R.id.iptClassificacaoFlexiteste) as TextInputLayout?
                    ipt?.editText?.setText(null)
                    Toast.makeText(requireContext(), "Não foi possível obter a classificação.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Reads the arguments once per fragment instance. With no arguments every field stays null,
     * and `loadEvaluation` then does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        if (bundle != null) {
            encryptedIds = bundle.getStringArray("idAvaliacaoEncripty")
            evaluationId = bundle.getLong("idAvaliacao")
            sex = bundle.getString("sexo")
            birthDate = bundle.getString("dataNasc")
            evaluationDate = bundle.getString("dataAval")
        }

        // Without this call the fragment would not receive `onCreateOptionsMenu` or
        // `onOptionsItemSelected`.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.neuromotor, menu)
        this.optionsMenu = menu
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_neuromotor, container, false)
    }

    /**
     * Delete asks for confirmation and runs only on acceptance, and save runs immediately. Every
     * other item, including the up button, acts as back. All items report the event as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuExcluir ->
                DialogHolder.showConfirm(
                    requireContext(),
                    "Atenção!!!",
                    "Deseja realmente excluir a avaliação neuromotor?",
                    { deleteEvaluation() }
                )
            R.id.menuSalvar -> saveEvaluation()
            else -> requireActivity().onBackPressed()
        }

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One listener serves all eight spinners, so any selection recomputes the whole total and
        // requests its classification again. Spinners also report programmatic `setSelection`
        // calls, such as the ones in `populateForm`.
        val spinnerListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                calculateTotalScore()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // These casts are non-null, so the layout must contain every spinner id, or
        // `onViewCreated` throws.
        val s1 = findCachedView(R.id.spinnerFlexaoQuadril) as Spinner
        s1.onItemSelectedListener = spinnerListener

        val s2 = findCachedView(R.id.spinnerExtensaoQuadril) as Spinner
        s2.onItemSelectedListener = spinnerListener

        val s3 = findCachedView(R.id.spinnerAbducaoQuadril) as Spinner
        s3.onItemSelectedListener = spinnerListener

        val s4 = findCachedView(R.id.spinnerFlexaoTronco) as Spinner
        s4.onItemSelectedListener = spinnerListener

        val s5 = findCachedView(R.id.spinnerAducaoPosteriorOmbro) as Spinner
        s5.onItemSelectedListener = spinnerListener

        val s6 = findCachedView(R.id.spinnerExtensaoAducaoPosteriorOmbro) as Spinner
        s6.onItemSelectedListener = spinnerListener

        val s7 = findCachedView(R.id.spinnerExtensaoPosteriorOmbro) as Spinner
        s7.onItemSelectedListener = spinnerListener

        val s8 = findCachedView(R.id.spinnerFlexaoLateralTronco) as Spinner
        s8.onItemSelectedListener = spinnerListener

        // Set focus change listeners for instant classification on lost focus.
        val inputAlcance = findCachedView(R.id.iptAlcanceMaximo) as TextInputLayout?
        inputAlcance?.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                fetchClassificationAlcance()
            }
        }

        val inputFlexaoAbd = findCachedView(R.id.iptFlexaoAbdominal) as TextInputLayout
        inputFlexaoAbd.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                fetchClassificationFlexaoAbdominal()
            }
        }

        val inputFlexaoBraco = findCachedView(R.id.iptFlexaoBraco) as TextInputLayout
        inputFlexaoBraco.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                fetchClassificationFlexaoBraco()
            }
        }

        // The load runs only until one has succeeded on this fragment instance. A new evaluation,
        // which has no encrypted ids, reaches this check on every view creation but returns early.
        if (!dataLoaded) {
            loadEvaluation()
        }
    }

    /** Populate form fields from the loaded model. */
    private fun populateForm() {
        // A null model value is shown as empty text, because `?.toString()` yields null and
        // `setText(null)` clears the field.
        val inputAlcance = findCachedView(R.id.iptAlcanceMaximo) as TextInputLayout?
        inputAlcance?.editText?.setText(model?.alcanceMaximoBancoWellsDilon?.toString())

        val inputFlexaoAbd = findCachedView(R.id.iptFlexaoAbdominal) as TextInputLayout?
        inputFlexaoAbd?.editText?.setText(model?.flexaoAbdominal?.toString())

        // The guard skips the field when the model value is null, leaving any text already in the
        // input. It also keeps `!!` from failing in the spinner blocks below.
        if (!model?.flexaoBraco?.toString().isNullOrBlank()) {
            val inputFlexaoBraco = findCachedView(R.id.iptFlexaoBraco) as TextInputLayout?
            inputFlexaoBraco?.editText?.setText(model?.flexaoBraco?.toString())
        }

        if (!model?.flexaoQuadrilFlexiteste?.toString().isNullOrBlank()) {
            val spinnerFlexaoQuadril = findCachedView(R.id.spinnerFlexaoQuadril) as Spinner
            // The stored score is used as the adapter position, so it must lie within the
            // spinner's item range.
            spinnerFlexaoQuadril.setSelection(model?.flexaoQuadrilFlexiteste!!)
        }

        if (!model?.extensaoQuadrilFlexiteste?.toString().isNullOrBlank()) {
            val spinnerExtensaoQuadril = findCachedView(R.id.spinnerExtensaoQuadril) as Spinner
            spinnerExtensaoQuadril.setSelection(model?.extensaoQuadrilFlexiteste!!)
        }

        if (!model?.abducaoQuandrilFlexiteste?.toString().isNullOrBlank()) {
            val spinnerAbducaoQuadril = findCachedView(R.id.spinnerAbducaoQuadril) as Spinner
            spinnerAbducaoQuadril.setSelection(model?.abducaoQuandrilFlexiteste!!)
        }

        if (!model?.flexaoTroncoFlexiteste?.toString().isNullOrBlank()) {
            val spinnerFlexaoTronco = findCachedView(R.id.spinnerFlexaoTronco) as Spinner
            spinnerFlexaoTronco.setSelection(model?.flexaoTroncoFlexiteste!!)
        }

        if (!model?.aducaoPosteriorAducaoOmbroFlexiteste?.toString().isNullOrBlank()) {
            val spinnerAducaoPosteriorOmbro = findCachedView(R.id.spinnerAducaoPosteriorOmbro) as Spinner
            spinnerAducaoPosteriorOmbro.setSelection(model?.aducaoPosteriorAducaoOmbroFlexiteste!!)
        }

        if (!model?.extensaoAducaoPoteriorOmbroFlexiteste?.toString().isNullOrBlank()) {
            val spinnerExtensaoAducaoPosteriorOmbro = findCachedView(R.id.spinnerExtensaoAducaoPosteriorOmbro) as Spinner
            spinnerExtensaoAducaoPosteriorOmbro.setSelection(model?.extensaoAducaoPoteriorOmbroFlexiteste!!)
        }

        if (!model?.extensaoPosteriorOmbroFlexiteste?.toString().isNullOrBlank()) {
            val spinnerExtensaoPosteriorOmbro = findCachedView(R.id.spinnerExtensaoPosteriorOmbro) as Spinner
            spinnerExtensaoPosteriorOmbro.setSelection(model?.extensaoPosteriorOmbroFlexiteste!!)
        }

        if (!model?.flexaoLateralTroncoFlexiteste?.toString().isNullOrBlank()) {
            val spinnerFlexaoLateralTronco = findCachedView(R.id.spinnerFlexaoLateralTronco) as Spinner
            spinnerFlexaoLateralTronco.setSelection(model?.flexaoLateralTroncoFlexiteste!!)
        }

        // After the form is filled, each stored value is classified again. Blank or non-integer
        // inputs skip their request, and the total is recomputed from the spinners.
        fetchClassificationAlcance()
        fetchClassificationFlexaoAbdominal()
        fetchClassificationFlexaoBraco()
        calculateTotalScore()
    }

    /** Collect form input data into the model before saving. */
    private fun collectFormData() {
        // A new evaluation has no loaded model, so an empty one is created here along with its
        // `avaliacao`. That keeps `model!!` in `saveEvaluation` non-null.
        if (model == null) {
            model = NeuromotorModel()
        }

        if (model?.avaliacao == null) {
            model?.avaliacao = AvaliacaoModel()
        }

        model?.avaliacao?.id = evaluationId

        val inputAlcance = findCachedView(R.id.iptAlcanceMaximo) as TextInputLayout?
        val alcance = inputAlcance?.editText?.text?.toString()

        // A blank input leaves the model's existing value in place, while non-integer text makes
        // `toInt` throw `NumberFormatException`, which `saveEvaluation` catches.
        if (!alcance.isNullOrBlank()) {
            model?.alcanceMaximoBancoWellsDilon = alcance.toInt()
        }

        val inputFlexaoAbd = findCachedView(R.id.iptFlexaoAbdominal) as TextInputLayout?
        val flexaoAbd = inputFlexaoAbd?.editText?.text?.toString()

        if (!flexaoAbd.isNullOrBlank()) {
            model?.flexaoAbdominal = flexaoAbd.toInt()
        }

        val inputFlexaoBraco = findCachedView(R.id.iptFlexaoBraco) as TextInputLayout?
        val flexaoBraco = inputFlexaoBraco?.editText?.text?.toString()

        if (!flexaoBraco.isNullOrBlank()) {
            model?.flexaoBraco = flexaoBraco.toInt()
        }

        // Spinner scores are always overwritten, so an untouched spinner saves position 0.
        val spinnerFlexaoQuadril = findCachedView(R.id.spinnerFlexaoQuadril) as Spinner
        model?.flexaoQuadrilFlexiteste = spinnerFlexaoQuadril.selectedItemPosition

        val spinnerExtensaoQuadril = findCachedView(R.id.spinnerExtensaoQuadril) as Spinner
        model?.extensaoQuadrilFlexiteste = spinnerExtensaoQuadril.selectedItemPosition

        val spinnerAbducaoQuadril = findCachedView(R.id.spinnerAbducaoQuadril) as Spinner
        model?.abducaoQuandrilFlexiteste = spinnerAbducaoQuadril.selectedItemPosition

        val spinnerFlexaoTronco = findCachedView(R.id.spinnerFlexaoTronco) as Spinner
        model?.flexaoTroncoFlexiteste = spinnerFlexaoTronco.selectedItemPosition

        val spinnerAducaoPosteriorOmbro = findCachedView(R.id.spinnerAducaoPosteriorOmbro) as Spinner
        model?.aducaoPosteriorAducaoOmbroFlexiteste = spinnerAducaoPosteriorOmbro.selectedItemPosition

        val spinnerExtensaoAducaoPosteriorOmbro = findCachedView(R.id.spinnerExtensaoAducaoPosteriorOmbro) as Spinner
        model?.extensaoAducaoPoteriorOmbroFlexiteste = spinnerExtensaoAducaoPosteriorOmbro.selectedItemPosition

        val spinnerExtensaoPosteriorOmbro = findCachedView(R.id.spinnerExtensaoPosteriorOmbro) as Spinner
        model?.extensaoPosteriorOmbroFlexiteste = spinnerExtensaoPosteriorOmbro.selectedItemPosition

        val spinnerFlexaoLateralTronco = findCachedView(R.id.spinnerFlexaoLateralTronco) as Spinner
        model?.flexaoLateralTroncoFlexiteste = spinnerFlexaoLateralTronco.selectedItemPosition
    }

    /** Load an existing evaluation from the API. */
    private fun loadEvaluation() {
        // Without encrypted ids there is nothing to fetch, and the loading indicator is never
        // shown.
        if (encryptedIds == null) return
        LoadingHolder.show(requireContext())

        val token = "Bearer " + SessionStore.getInstance(requireContext()).token

        if (encryptedIds != null) {
            // The array needs at least two entries: the first is the subject id, the second the
            // evaluation id, both URL-decoded as UTF-8.
            val encryptedId = URLDecoder.decode(encryptedIds!![0], "utf-8")
            val evaluationEncryptedId = URLDecoder.decode(encryptedIds!![1], "utf-8")
            // A retry repeats the entire load, including showing the loading indicator and
            // decoding the ids.
            val retryCallback = object : RetryCallback {
                override fun onRetry() {
                    loadEvaluation()
                }
            }
            ApiFactory.neuromotorService
                .getNeuromotor(token, encryptedId, evaluationEncryptedId)
                .enqueue(object : Callback<NeuromotorModel> {
                    override fun onResponse(call: Call<NeuromotorModel>, response: Response<NeuromotorModel>) {
                        // Error replies go to `ShareHelper.handleError`, which receives the retry
                        // callback. That handling is posted to the UI thread.
                        if (response.code() != 200) {
                            if (isAdded) {
                                requireActivity().runOnUiThread {
                                    ShareHelper.handleError(requireContext(), response, retryCallback)
                                }
                            }
                            return
                        }

                        if (!isAdded) return

                        // Delete is offered only when the server returned a record. A 200 with an
                        // empty body hides it and leaves the form blank.
                        val item = optionsMenu!!.findItem(R.id.menuExcluir)
                        model = response.body()
                        LoadingHolder.hide()

                        if (model != null) {
                            item?.setVisible(true)
                            populateForm()
                        } else {
                            item?.setVisible(false)
                        }

                        // Set only on a 200, so a failed load is tried again when the view is
                        // recreated.
                        dataLoaded = true
                    }

                    override fun onFailure(call: Call<NeuromotorModel>, t: Throwable) {
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.showLoadError(requireContext(), retryCallback)
                            }
                        }
                    }
                })
        }
    }

    /** Save the current form data to the API. */
    private fun saveEvaluation() {
        // The indicator is shown before parsing, so the parse-failure branch below has to hide it
        // again.
        val context = requireContext()
        LoadingHolder.show(context)

        try {
            collectFormData()
        } catch (e: NumberFormatException) {
            LoadingHolder.hide()
            Toast.makeText(context, "Informe um número válido.", Toast.LENGTH_LONG).show()
            return
        }

        // This request uses the session's ready-made authorization header, unlike the load and
        // classification calls, which build "Bearer " plus the token.
        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                saveEvaluation()
            }
        }

        // After `collectFormData` succeeds the model is never null, and the whole model, with
        // `avaliacao.id` set, is posted.
        ApiFactory.neuromotorService
            .saveNeuromotor(authorization, model!!)
            .enqueue(object : Callback<NeuromotorModel> {
                override fun onResponse(call: Call<NeuromotorModel>, response: Response<NeuromotorModel>) {
                    if (response.code() != 200) {
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(requireContext(), response, retryCallback)
                            }
                        }
                        return
                    }

                    // The indicator is hidden before the attachment check, so it is cleared even
                    // when the fragment has already left the screen.
                    LoadingHolder.hide()

                    if (!isAdded) return

                    // On success the user is told and the fragment pops itself from the navigation
                    // stack.
                    Toast.makeText(context, "Avaliação neuromotor salva com sucesso", Toast.LENGTH_LONG).show()
                    findNavController().navigateUp()
                }

                override fun onFailure(call: Call<NeuromotorModel>, t: Throwable) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(requireContext(), retryCallback)
                        }
                    }
                }
            })
    }

    /** Delete the current evaluation. */
    private fun deleteEvaluation() {
        // Reached only through the confirmation dialog for `menuExcluir`. `encryptedIds` must be
        // non-null with two entries, and `loadEvaluation` makes the item visible only after a
        // record has been loaded.
        val context = requireContext()
        LoadingHolder.show(context)

        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader
        val encryptedId = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val evaluationEncryptedId = URLDecoder.decode(encryptedIds!![1], "utf-8")
        // A retry repeats the delete with freshly decoded ids and shows the loading indicator
        // again.
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                deleteEvaluation()
            }
        }

        // Deletion is sent through deleteNeuromotor with the two decoded ids, and only a 200
        // counts as success.
        ApiFactory.neuromotorService
            .deleteNeuromotor(authorization, encryptedId, evaluationEncryptedId)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.code() != 200) {
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(requireContext(), response, retryCallback)
                            }
                        }
                        return
                    }

                    // On success the indicator is hidden, a toast confirms the deletion, and
                    // navigation goes up.
                    if (!isAdded) return

                    LoadingHolder.hide()
                    Toast.makeText(context, "Avaliação neuromotor excluído com sucesso.", Toast.LENGTH_LONG).show()
                    findNavController().navigateUp()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(requireContext(), retryCallback)
                        }
                    }
                }
            })
    }


    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The first lookup for an id searches the view tree and stores only a non-null result, so a
     * missing id is searched again on each call.
     */
    private fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            // Returns null before the view exists or after it is destroyed, so late callbacks fall
            // through their `?.` chains without touching any widget.
            val root = view ?: return null
            v = root.findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }

    /**
     * Clearing the cache here makes the next `onViewCreated` resolve views from the new hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
