/*
 * Shows the anamnesis form for one physical assessment, loads it from the API, and lets the user
 * save it, send it to the student or delete it. onCreate reads the argument pair of encoded ids
 * and the numeric assessment id. onViewCreated starts loadAnamnese once, guarded by the loaded
 * flag. The fetched model is kept in the anamnese field and copied into the views by populateForm.
 * On save, fillModelFromForm writes the views back into that same model before it is posted.
 * Student sessions get a trimmed menu and toolbar and mark the assessment as released. Every
 * request shows LoadingHolder, runs through a Retrofit callback, and on a non-200 reply offers a
 * retry that reruns the same method.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.anamnese

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.api.ApiFactory
import app.common.ShareHelper
import app.common.SessionStore
import androidx.navigation.fragment.NavHostFragment
import app.ui.callbacks.RetryCallback
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder

import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AnamneseModel
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.google.android.material.textfield.TextInputLayout

import java.net.URLDecoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lifecycle order matters here: arguments are read in onCreate, the menu is built from the session
 * role, and the form is filled only after the view exists.
 */
class AnamneseFragment : Fragment() {

    /**
     * Numeric assessment id from the "idAvaliacao" argument; fillModelFromForm copies it into the
     * model's avaliacao.id. Bundle.getLong yields 0 when the key is absent, so it stays null only
     * when there are no arguments at all.
     */
    private var avaliacaoId: Long? = null
    /**
     * Two URL-encoded id strings: index 0 and index 1 are decoded and passed as the two id
     * parameters of the get, delete and send calls. loadAnamnese does nothing when this is null,
     * but deleteAnamnese and sendAnamneseToStudent dereference it with !!.
     */
    private var encryptedIds: Array<String>? = null

    /**
     * Model shared by load, populate, fill and save. It stays null until a 200 reply has a body or
     * fillModelFromForm creates a fresh one, so the same object is updated in place rather than
     * rebuilt.
     */
    private var anamnese: AnamneseModel? = null

    /**
     * Becomes true only after a 200 reply to loadAnamnese. If the view is recreated while this
     * instance survives, no new request is made and populateForm is not run again.
     */
    private var loaded : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get arguments
        arguments?.let {
            encryptedIds = it.getStringArray("idAvaliacaoEncripty")
            avaliacaoId = it.getLong("idAvaliacao")
        }

        // Habilita o menu
        setHasOptionsMenu(true)
    }

    /**
     * Both roles keep the save item and only its title changes. Student sessions also lose the
     * send and delete items, so those actions can only come from the other role.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.anamnese, menu)
        val menuItem = menu.findItem(R.id.menuSalvar)

        if(SessionStore.getInstance(requireContext()).isStudent) {
            menuItem.title = "Enviar Anamnense"
            val itemEnviar = menu.findItem(R.id.menuEnviar)
            val itemExcluir = menu.findItem(R.id.menuExcluir)

            itemEnviar.isVisible = false
            itemExcluir.isVisible = false
        }else {
            menuItem.title = "Salvar"
        }
    }

    /**
     * In a student session the host activity is cast to MainAlunoActivity, which throws if the
     * fragment is hosted elsewhere. Its custom toolbar's side views are hidden and the up arrow is
     * enabled, so back navigation goes through onOptionsItemSelected.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view : View = inflater.inflate(R.layout.fragment_anamnese,container, false)

        if(SessionStore.getInstance(requireContext().applicationContext).isStudent) {
            val mainAlunoActivity = requireActivity() as MainAlunoActivity
            val customToolbar: View = mainAlunoActivity.customToolbar
            val toolbarRight = customToolbar.findViewById<TextView>(R.id.toolbar_right)
            val toolBarLeft = customToolbar.findViewById<ImageView>(R.id.toolbar_left)

            toolbarRight.visibility = View.GONE
            toolBarLeft.visibility = View.GONE

            val ab = mainAlunoActivity.supportActionBar
            ab?.setDisplayHomeAsUpEnabled(true)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Save runs at once, while send and delete first ask for confirmation through
     * DialogHolder.showConfirm. Any other id, including the up arrow, falls to the back press. The
     * method returns true for every item, so no item is passed on as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.menuSalvar -> {
                saveAnamnese()
            }
            R.id.menuEnviar -> {
                DialogHolder.showConfirm(
                    requireContext(),
                    "Atenção!!!",
                    "Deseja enviar a anamnese para o aluno responder?",
                    { sendAnamneseToStudent() }
                )
            }
            R.id.menuExcluir -> {
                DialogHolder.showConfirm(
                    requireContext(),
                    "Atenção!!!",
                    "Deseja realmente excluir a anamnese?",
                    { deleteAnamnese() }
                )
            }
            else -> {
                requireActivity().onBackPressed()
            }

        }

        return true
    }

    /**
     * Shows the loading indicator, decodes both ids and enqueues the delete call. The retry
     * callback calls this method again, so each retry decodes the ids anew and issues a new
     * request.
     */
    private fun deleteAnamnese() {

        val context = requireContext()

        LoadingHolder.show(context)

        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")

        val call: Call<Void> = ApiFactory.anamneseService.deleteAnamnese(
            authorization,
            d,
            v
        )
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                deleteAnamnese()
            }
        }
        call.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                LoadingHolder.hide()
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to ShareHelper.handleError together with the retry callback.
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    }
                } else {
                    // The reply can arrive after the fragment is detached. Without this check, the
                    // navController lookup would throw after the user has left.
                    if (!isAdded) return

                    Toast.makeText(
                        context,
                        "Anamnese excluída com sucesso.",
                        Toast.LENGTH_LONG
                    ).show()

                    // After a delete the form has nothing left to show, so the fragment leaves by
                    // navigating up.
                    NavHostFragment.findNavController(this@AnamneseFragment).navigateUp()
                }
            }

            // Reached on transport or conversion failures rather than HTTP errors. The user gets
            // the generic load error with the same retry.
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(
                            requireContext(),
                            retryCallback
                        )
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retitles the activity toolbar in a student session. The lookup uses the activity's view
        // tree, not this fragment's layout.
        if(SessionStore.getInstance(requireActivity()).isStudent) {
            val mainAlunoActivity = requireActivity() as MainAlunoActivity
            mainAlunoActivity.findViewById<TextView>(R.id.toolbar_title).text = "Responder Anamnese"
        }

        // Chamar a API para carregar os dados da anamnese e preencher a tela
        if(!loaded){
            loadAnamnese()
        }


    }

    /**
     * Fetches the anamnesis for the two decoded ids and fills the form when a body arrives. Any
     * indicator left from an earlier attempt is hidden before a new one is shown.
     */
    private fun loadAnamnese() {

        LoadingHolder.hide()
        LoadingHolder.show(requireContext())

        val userToken = SessionStore.getInstance(requireContext()).token
        // This request builds the header from the session token. The other calls in this fragment
        // take the same header from authorizationHeader.
        val authToken = "Bearer $userToken"

        // With no encoded ids no request is made and anamnese stays null. A later save then builds
        // a brand-new model in fillModelFromForm.
        if (encryptedIds != null) {
            // Chamar a API para carregar os dados da anamnese e preencher a tela

            val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
            val v = URLDecoder.decode(encryptedIds!![1], "utf-8")

            val call: Call<AnamneseModel?> = ApiFactory.anamneseService.getAnamnese(
                authToken,
                d,
                v
            )

            val retryCallback = object : RetryCallback {
                override fun onRetry() {
                    loadAnamnese()
                }
            }
            call.enqueue(object : Callback<AnamneseModel?> {
                override fun onResponse(
                    call: Call<AnamneseModel?>,
                    response: Response<AnamneseModel?>
                ) {
                    if (response.code() != 200) {
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(
                                    requireContext(),
                                    response,
                                    retryCallback
                                )
                            }
                        }
                    } else {
                        if (!isAdded) return

                        // A 200 reply may still carry no body. Then the form keeps its layout
                        // defaults and anamnese stays null, yet loaded is still set, so the
                        // request is not repeated.
                        anamnese = response.body()
                        if(anamnese != null) {
                            populateForm()
                        }

                        LoadingHolder.hide()
                        loaded = true
                    }
                }

                override fun onFailure(call: Call<AnamneseModel?>, t: Throwable) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(
                                requireContext(),
                                retryCallback
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Copies the loaded model into the views and must be called only after anamnese has been set
     * non-null. Boolean fields are always written. Nullable fields are written only when present,
     * so a null leaves whatever the view already shows.
     */
    private fun populateForm() {
        val anamnese = anamnese!!

        requireView().findViewById<CheckBox>(R.id.checkMassaMuscular).isChecked = anamnese.aumenttoMassaMuscular
        requireView().findViewById<CheckBox>(R.id.checkCapacidadeAerobica).isChecked = anamnese.melhoraCapacidadeAerobica
        requireView().findViewById<CheckBox>(R.id.checkQualidadeVida).isChecked = anamnese.saudeQualidadeVida
        requireView().findViewById<CheckBox>(R.id.checkFortalecimento).isChecked = anamnese.fortalecimentoMuscular
        requireView().findViewById<CheckBox>(R.id.checkCondicionamento).isChecked = anamnese.condicionamentoFisica
        requireView().findViewById<CheckBox>(R.id.checkPerdaPeso).isChecked = anamnese.perdaPeso

        anamnese.exercicioFisicoRegularmente?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputExercicioFisico).editText?.setText(it)
        }

        // The two numeric fields are Ints in the model and are shown as plain decimal text.
        // fillModelFromForm parses them back with toInt.
        anamnese.vezesPorsemanal?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputVezesSemanal).editText?.setText(it.toString())
        }

        requireView().findViewById<CheckBox>(R.id.checkDoresLombar).isChecked = anamnese.doresLombar
        requireView().findViewById<CheckBox>(R.id.checkDoresCervical).isChecked = anamnese.doresCervical
        requireView().findViewById<CheckBox>(R.id.checkDoresToracica).isChecked = anamnese.doresToracica

        anamnese.limitacaoDorArticular?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputLimitacaoDor).editText?.setText(it)
        }

        anamnese.cirurgiaRecente?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputCirurgia).editText?.setText(it)
        }

        anamnese.usaMedicamento?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputMedicamento).editText?.setText(it)
        }

        anamnese.problemaSaude?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputProblemaSaude).editText?.setText(it)
        }

        anamnese.frequenciaRepouso?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputFrequencia).editText?.setText(it.toString())
        }

        anamnese.pressaoRepouso?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputPressao).editText?.setText(it)
        }


        // PAR-Q answers are stored as "S" or "N". Only an exact "S" checks the radio button; "N"
        // or any other non-null value unchecks it, and null leaves it untouched. Example: parq3 =
        // "N" leaves radioParq3 unchecked.
        anamnese.parq1?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq1).isChecked =  it == "S"
        }

        anamnese.parq2?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq2).isChecked =  it == "S"
        }

        anamnese.parq3?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq3).isChecked =  it == "S"
        }

        anamnese.parq4?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq4).isChecked =  it == "S"
        }

        anamnese.parq5?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq5).isChecked =  it == "S"
        }

        anamnese.parq6?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq6).isChecked =  it == "S"
        }
        anamnese.parq7?.let {
            requireView().findViewById<RadioButton>(R.id.radioParq7).isChecked =  it == "S"
        }
        anamnese.observacao?.let {
            requireView().findViewById<TextInputLayout>(R.id.inputObservacao).editText?.setText(it)
        }
    }

    /**
     * Asks the server to release the anamnesis to the student, using the same decode, enqueue and
     * retry pattern as deleteAnamnese. On success, navigating up happens in the callback handed to
     * DialogHolder.showSuccess, not right after the reply.
     */
    private fun sendAnamneseToStudent() {

        val context = requireContext()

        LoadingHolder.show(context)

        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")

        val call: Call<Void> = ApiFactory.anamneseService.sendToAluno(
            authorization,
            d,
            v
        )
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                sendAnamneseToStudent()
            }
        }
        call.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                LoadingHolder.hide()
                // Any status other than 200 goes to handleError, whose retry reruns this whole
                // method, loading indicator included.
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    }
                } else {
                    if (!isAdded) return

                    DialogHolder.showSuccess(
                        context,
                        "Foi enviado um email para o aluno solicitando responder a anamnese. Entre em contato com ele e solicite que acesse o app e responda a anamnese"
                    ) {
                        NavHostFragment.findNavController(this@AnamneseFragment).navigateUp()
                    }
                }
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(
                                requireContext(),
                                retryCallback
                            )
                        }
                    }
            }
        })
    }


    /**
     * Validates and copies the form into the model, then posts it. The model is written before the
     * request so that a retry, which reruns this method, picks up any edits made in the meantime.
     */
    private fun saveAnamnese() {

        val context = requireContext()

        LoadingHolder.show(context)


        try {
            fillModelFromForm()
        } catch (e: NumberFormatException) {
            LoadingHolder.hide()
            Toast.makeText(
                context,
                "Informe um número válido.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader

        // The !! holds because fillModelFromForm has just created the model if none existed.
        val call: Call<AnamneseModel?> = ApiFactory.anamneseService.saveAnamnese(
            authorization,
            anamnese!!
        )
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                saveAnamnese()
            }
        }
        call.enqueue(object : Callback<AnamneseModel?> {
            override fun onResponse(
                call: Call<AnamneseModel?>,
                response: Response<AnamneseModel?>
            ) {
                if (response.code() != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                        }
                    }
                } else {

                    // The saved model in the reply body is ignored. The fragment navigates up
                    // right after the toast, so the local copy is not refreshed.
                    LoadingHolder.hide()

                    if (!isAdded) return

                    // The role decides only the toast wording. A student's save is described as
                    // sending, matching the renamed menu item.
                    if(SessionStore.getInstance(requireContext()).isStudent) {
                        Toast.makeText(
                            context,
                            "Anamnese enviada com sucesso",
                            Toast.LENGTH_LONG
                        ).show()
                    }else{
                        Toast.makeText(
                            context,
                            "Anamnese salva com sucesso",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    NavHostFragment.findNavController(this@AnamneseFragment).navigateUp()
                }
            }

            override fun onFailure(call: Call<AnamneseModel?>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(
                            requireContext(),
                            retryCallback
                        )
                    }
                }
            }
        })
    }

    /**
     * Overwrites every form field of anamnese from the current views, creating a new model with an
     * empty AvaliacaoModel when nothing was loaded. Runs on the UI thread and needs the view to
     * exist, because requireView throws otherwise.
     */
    private fun fillModelFromForm() {

        if(anamnese == null){
            anamnese = AnamneseModel()
           anamnese!!.avaliacao = AvaliacaoModel()
        }

        // The safe call means a loaded model whose avaliacao is null keeps it null, and the id is
        // not set.
        anamnese?.avaliacao?.id = avaliacaoId

        // In a student session the assessment is flagged with liberarAnamnese = true on each save.
        if(SessionStore.getInstance(requireContext()).isStudent){
            anamnese!!.avaliacao!!.liberarAnamnese = true
        }

        anamnese!!.aumenttoMassaMuscular = requireView().findViewById<CheckBox>(R.id.checkMassaMuscular).isChecked
        anamnese!!.melhoraCapacidadeAerobica = requireView().findViewById<CheckBox>(R.id.checkCapacidadeAerobica).isChecked
        anamnese!!.saudeQualidadeVida = requireView().findViewById<CheckBox>(R.id.checkQualidadeVida).isChecked
        anamnese!!.fortalecimentoMuscular = requireView().findViewById<CheckBox>(R.id.checkFortalecimento).isChecked
        anamnese!!.condicionamentoFisica = requireView().findViewById<CheckBox>(R.id.checkCondicionamento).isChecked
        anamnese!!.perdaPeso = requireView().findViewById<CheckBox>(R.id.checkPerdaPeso).isChecked

        // Text fields map blank input to null. Empty or whitespace-only text becomes null, and any
        // other text is stored untrimmed, so "  a " is kept as typed. The text!! throws if the
        // TextInputLayout has no EditText.
        anamnese!!.exercicioFisicoRegularmente = if(!requireView().findViewById<TextInputLayout>(R.id.inputExercicioFisico).editText?.text!!.isBlank())
        requireView().findViewById<TextInputLayout>(R.id.inputExercicioFisico).editText?.text.toString()
        else
            null


        // Parsed with toInt only when not blank. A NumberFormatException here aborts the fill and
        // is caught in saveAnamnese, leaving the fields above already updated.
        anamnese!!.vezesPorsemanal = if(!requireView().findViewById<TextInputLayout>(R.id.inputVezesSemanal).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputVezesSemanal).editText?.text.toString().toInt()
        else
            null

        anamnese!!.doresLombar = requireView().findViewById<CheckBox>(R.id.checkDoresLombar).isChecked
        anamnese!!.doresCervical = requireView().findViewById<CheckBox>(R.id.checkDoresCervical).isChecked
        anamnese!!.doresToracica = requireView().findViewById<CheckBox>(R.id.checkDoresToracica).isChecked

        anamnese!!.limitacaoDorArticular = if(!requireView().findViewById<TextInputLayout>(R.id.inputLimitacaoDor).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputLimitacaoDor).editText?.text.toString()
        else
            null

        anamnese!!.cirurgiaRecente = if(!requireView().findViewById<TextInputLayout>(R.id.inputCirurgia).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputCirurgia).editText?.text.toString()
        else
            null

        anamnese!!.usaMedicamento = if(!requireView().findViewById<TextInputLayout>(R.id.inputMedicamento).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputMedicamento).editText?.text.toString()
        else
            null

        anamnese!!.problemaSaude = if(!requireView().findViewById<TextInputLayout>(R.id.inputProblemaSaude).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputProblemaSaude).editText?.text.toString()
        else
            null

        // Same parsing rule as vezesPorsemanal. For example, "72" becomes 72, while "72 bpm"
        // throws and stops the save.
        anamnese!!.frequenciaRepouso = if(!requireView().findViewById<TextInputLayout>(R.id.inputFrequencia).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputFrequencia).editText?.text.toString().toInt()
        else
            null

        anamnese!!.pressaoRepouso = if(!requireView().findViewById<TextInputLayout>(R.id.inputPressao).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputPressao).editText?.text.toString()
        else
            null

        // Unlike text fields, PAR-Q answers are never null after a save: unchecked becomes "N". A
        // null answer from the server therefore comes back as "N".
        anamnese!!.parq1 = if(requireView().findViewById<RadioButton>(R.id.radioParq1).isChecked)
            "S"
        else
            "N"

        anamnese!!.parq2 = if(requireView().findViewById<RadioButton>(R.id.radioParq2).isChecked)
            "S"
        else
            "N"
        anamnese!!.parq3 = if(requireView().findViewById<RadioButton>(R.id.radioParq3).isChecked)
            "S"
        else
            "N"
        anamnese!!.parq4 = if(requireView().findViewById<RadioButton>(R.id.radioParq4).isChecked)
            "S"
        else
            "N"
        anamnese!!.parq5 = if(requireView().findViewById<RadioButton>(R.id.radioParq5).isChecked)
            "S"
        else
            "N"
        anamnese!!.parq6 = if(requireView().findViewById<RadioButton>(R.id.radioParq6).isChecked)
            "S"
        else
            "N"
        anamnese!!.parq7 = if(requireView().findViewById<RadioButton>(R.id.radioParq7).isChecked)
            "S"
        else
            "N"


        // Last field copied; the same blank-to-null rule as the other text inputs applies.
        anamnese!!.observacao = if(!requireView().findViewById<TextInputLayout>(R.id.inputObservacao).editText?.text!!.isBlank())
            requireView().findViewById<TextInputLayout>(R.id.inputObservacao).editText?.text.toString()
        else
            null



    }

    companion object
}
