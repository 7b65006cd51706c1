/*
 * Loads a PerimetrosModel from perimetrosService for the id pair passed in the arguments, shows it
 * in editable inputs, and, when a second id pair is given, loads another PerimetrosModel and shows
 * it in read-only text views beside the inputs. The save menu item copies every input back into
 * the model, checks the three diameter fields, and posts the model. The delete item asks for
 * confirmation before it sends a delete request; a successful save or delete shows a toast and
 * navigates up. formModel and fetchedModel are shared between the Retrofit callbacks and the fill
 * methods. dataLoaded lets a recreated view refill from those fields instead of fetching again.
 * The arguments must be read in onCreate before onViewCreated starts the loads, and the
 * current-record load expects optionsMenu to be set by then.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.perimetros

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.PerimetrosModel
import com.google.android.material.textfield.TextInputLayout
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.common.ShareHelper
import app.common.SessionStore
import java.net.URLDecoder

/**
 * Every network call follows the same pattern: show LoadingHolder, enqueue the call, hide the
 * indicator, and stop early if the fragment is no longer added. It then reports errors through
 * ShareHelper with a RetryCallback that repeats the same call.
 */
class PerimetrosFragment : Fragment() {

    /**
     * Read from the "idAvaliacao" argument. Bundle.getLong returns 0 when the key is absent.
     * readFormIntoModel copies this value into formModel.avaliacao.id before each save.
     */
    private var avaliacaoId: Long? = null

    /**
     * From "idAvaliacaoEncripty". Elements 0 and 1 are URL-decoded and sent as the two path values
     * for loading and deleting the current record, so the array must hold at least two entries.
     */
    private var encryptedIds: Array<String>? = null

    /**
     * From "idAvaliacaoAnterior". It is used the same way as encryptedIds, but only for the
     * read-only comparison load. When it is null, that load is skipped entirely.
     */
    private var previousIds: Array<String>? = null

    /**
     * The editable record. It stays null if the load returns no body, and readFormIntoModel
     * creates it on the first save.
     */
    private var formModel: PerimetrosModel? = null

    /**
     * The record loaded with previousIds. Only fillViewsFromModel reads it, and nothing in this
     * class writes it back.
     */
    private var fetchedModel: PerimetrosModel? = null

    /**
     * Kept so the load callback can show or hide menuExcluir depending on whether a current record
     * exists.
     */
    private var optionsMenu: Menu? = null

    /**
     * Becomes true after either load returns 200. The field survives view destruction, so
     * returning to this fragment refills the screen from memory without fetching again.
     */
    private var dataLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The three fields are only set when arguments exist. With no bundle, encryptedIds stays
        // null and the non-null assertion in loadPerimetria throws.
        super.onCreate(savedInstanceState)
        arguments?.let {
            encryptedIds = it.getStringArray("idAvaliacaoEncripty")
            previousIds = it.getStringArray("idAvaliacaoAnterior")
            avaliacaoId = it.getLong("idAvaliacao")
        }

        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    /**
     * Inflates R.menu.perimetros and stores the menu for the later visibility change of the delete
     * item.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.perimetros, menu)

        optionsMenu = menu
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_perimetros, container, false)
    }

    /**
     * Handles the menu selection and returns true for every item, so no selection is passed on to
     * other handlers.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSalvar -> {
                savePerimetria()
            }
            R.id.menuExcluir -> {
                val context = requireContext()
                // The delete request is sent only from the onYes lambda, so dismissing the dialog
                // leaves the record untouched.
                DialogHolder.showConfirm(
                    context,
                    "Atenção!!!",
                    "Deseja realmente excluir a perimetria?",
                    onYes = {
                    deletePerimetria()
                })
            }
            else -> {
                // Any item id other than save or delete acts as a back press.
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    /**
     * On first creation it starts the current-record load and, if previousIds is set, the
     * comparison load in parallel. The two responses may arrive in either order, because each
     * writes its own model and its own views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!dataLoaded) {
            loadPerimetria(false)

            if (previousIds != null) {
                loadPerimetria(true)
            }
        }
        else {
            // Rebuilds both the inputs and the comparison views from the models held by the
            // fragment instance.
            fillFormFromModel()
            fillViewsFromModel()
        }
    }

    /**
     * The flag selects both the id pair and the destination of the response: true stores the
     * result in fetchedModel and fills the TextViews, while false stores it in formModel, fills
     * the inputs and sets the delete item's visibility.
     */
    private fun loadPerimetria(isForPreviousAvaliacao: Boolean) {
        val context = requireContext();
        LoadingHolder.show(context)

        // Load sends the session token with a "Bearer " prefix, while save and delete pass it
        // as it is.
        val token = "Bearer " + SessionStore.getInstance(requireContext()).token

        // The non-null assertion holds for the comparison load because onViewCreated calls it only
        // when previousIds is non-null.
        val ids = (
            if (isForPreviousAvaliacao) previousIds
            else encryptedIds
            )!!

        // Retrying calls loadPerimetria again with the same flag, which shows the loading
        // indicator again and reissues the request from the start.
        val handlerRepeat = object : RetryCallback {
            override fun onRetry() {
                loadPerimetria(isForPreviousAvaliacao)
            }
        }

        // URLDecoder.decode undoes percent escapes and turns '+' into a space before each id is
        // passed to getPerimetros.
        ApiFactory.perimetrosService
            .getPerimetros(
                token,
                URLDecoder.decode(ids[0], "utf-8"),
                URLDecoder.decode(ids[1], "utf-8")
            )
            .enqueue(object : Callback<PerimetrosModel> {
                override fun onResponse(
                    call: Call<PerimetrosModel>,
                    response: Response<PerimetrosModel>,
                ) {
                    // Only exactly 200 counts as success here; any other status, including other
                    // 2xx codes, goes to ShareHelper.handleError.
                    if (response.code() != 200) {
                        // The indicator is hidden before the isAdded check, so it is cleared even
                        // when the fragment has already been detached.
                        LoadingHolder.hide(false)

                        // Once detached, requireActivity and requireContext would throw, so the
                        // callback ends here.
                        if (!isAdded) {
                            return
                        }

                        requireActivity().runOnUiThread {
                            reportHttpError(handlerRepeat, response)
                        }

                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    // A avaliação anterior só é exibida para comparação
                    if (isForPreviousAvaliacao) {
                        // A 200 response with no body sets fetchedModel to null, and
                        // fillViewsFromModel then clears every comparison TextView.
                        fetchedModel = response.body()
                        fillViewsFromModel()
                    }
                    else {
                        // A null body means no record exists yet: the delete item is hidden and
                        // the inputs keep whatever they show, and a later save creates a new
                        // PerimetrosModel.
                        formModel = response.body()

                        // The menu must already be created when this response arrives, because the
                        // assertion throws if optionsMenu is still null.
                        val menu = optionsMenu!!
                        val menuItem = menu.findItem(R.id.menuExcluir)

                        if (formModel != null) {
                            menuItem?.apply {
                                isVisible = true
                            }

                            fillFormFromModel()
                        }
                        else {
                            menuItem?.apply {
                                isVisible = false
                            }
                        }
                    }

                    LoadingHolder.hide(false)

                    // The flag is set by whichever load succeeds first, not only after both loads
                    // complete.
                    dataLoaded = true
                }

                // Transport failures, such as no connection, come here rather than to onResponse.
                // They are shown with the generic load-error dialog, and the retry repeats the
                // same load.
                override fun onFailure(call: Call<PerimetrosModel>, t: Throwable) {
                    LoadingHolder.hide(false)

                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        reportLoadError(handlerRepeat)
                    }
                }
            })
    }

    /**
     * The input text is copied into formModel before validation, so a retry, or a save after an
     * alert, always sends the text currently on screen.
     */
    private fun savePerimetria() {
        readFormIntoModel()

        val context = requireContext()

        // Blank or null fields skip the check. For example, "1.234,5" contains a comma, so dots
        // are removed to give "1234,5", which becomes 1234.5 and is rejected. "18.5" has no comma,
        // keeps its dot, parses as 18.5 and passes.
        if (!formModel!!.diametroPunho.isNullOrBlank()) {
            val value = formModel!!.diametroPunho!!
                .let { if (it.contains(",")) it.replace(".", "") else it } // remove pontos de milhar; sem vírgula, o ponto é o decimal
                .replace(",", ".") // troca virgula por ponto
                .toDoubleOrNull()
            if (value != null && value > 20) {
                DialogHolder.showAlert(
                    context,
                    "Atenção!!!",
                    "Valor muito alto para o diâmentro punho. Verifique se está informando o diâmetro e não a circunferência.")
                return
            }
        }

        // Uses the same comma and dot normalization and the same limit of 20 as the punho check.
        if (!formModel!!.diametroUmero.isNullOrBlank()) {
            val value = formModel!!.diametroUmero!!
                .let { if (it.contains(",")) it.replace(".", "") else it } // remove pontos de milhar; sem vírgula, o ponto é o decimal
                .replace(",", ".") // troca virgula por ponto
                .toDoubleOrNull()
            if (value != null && value > 20) {
                DialogHolder.showAlert(
                    context,
                    "Atenção!!!",
                    "Valor muito alto para o diâmentro úmero. Verifique se está informando o diâmetro e não a circunferência.")
                return
            }
        }

        // Uses the same rule for femur. Only these three diameter fields are range-checked, and
        // every perimeter field is sent as typed.
        if (!formModel!!.diametroFemur.isNullOrBlank()) {
            val value = formModel!!.diametroFemur!!
                .let { if (it.contains(",")) it.replace(".", "") else it } // remove pontos de milhar; sem vírgula, o ponto é o decimal
                .replace(",", ".") // troca virgula por ponto
                .toDoubleOrNull()
            if (value != null && value > 20) {
                DialogHolder.showAlert(
                    context,
                    "Atenção!!!",
                    "Valor muito alto para o diâmentro femur. Verifique se está informando o diâmetro e não a circunferência.")
                return
            }
        }

        // From here on, each outcome either hides the indicator and reports an error, or hides it
        // and leaves the screen.
        LoadingHolder.show(context)

        val token = SessionStore.getInstance(requireContext()).token

        // The retry goes through savePerimetria again, so it rereads the form and repeats all
        // three diameter checks before posting.
        val handlerRepeat = object : RetryCallback {
            override fun onRetry() {
                savePerimetria()
            }
        }

        // The whole formModel is posted, including avaliacao.id taken from avaliacaoId. The
        // PerimetrosModel in the response body is not read.
        ApiFactory.perimetrosService
            .savePerimetros(token, formModel!!)
            .enqueue(object : Callback<PerimetrosModel> {
                override fun onResponse(
                    call: Call<PerimetrosModel>,
                    response: Response<PerimetrosModel>,
                ) {
                    if (response.code() != 200) {
                        LoadingHolder.hide(false)

                        if (!isAdded) {
                            return
                        }

                        requireActivity().runOnUiThread {
                            reportHttpError(handlerRepeat, response)
                        }

                        return
                    }

                    LoadingHolder.hide(false)

                    if (!isAdded) {
                        return
                    }

                    // The toast uses the context captured before the request was enqueued.
                    // navigateUp then removes this fragment, so no model state is kept after a
                    // save.
                    Toast.makeText(context, "Perimetria salva com sucesso", Toast.LENGTH_LONG).show()
                    NavHostFragment.findNavController(this@PerimetrosFragment).navigateUp()
                }

                override fun onFailure(call: Call<PerimetrosModel>, t: Throwable) {
                    LoadingHolder.hide(false)

                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        reportLoadError(handlerRepeat)
                    }
                }
            })
    }

    /**
     * Deletes the record identified by encryptedIds, not by formModel. The response is typed as
     * Void, so only the status code is checked.
     */
    private fun deletePerimetria() {
        val context = requireContext()
        LoadingHolder.show(context)

        val token = SessionStore.getInstance(requireContext()).token

        val ids = encryptedIds!!

        val handlerRepeat = object : RetryCallback {
            override fun onRetry() {
                deletePerimetria()
            }
        }

        ApiFactory.perimetrosService
            .deletePerimetros(
                token,
                URLDecoder.decode(ids[0], "utf-8"),
                URLDecoder.decode(ids[1], "utf-8"))
            .enqueue(object : Callback<Void> {
                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>,
                ) {
                    // Unlike load and save, the indicator is hidden first here, before the status
                    // code is examined, so it is cleared on every response path.
                    LoadingHolder.hide(false)

                    // As with load, only status 200 counts as a completed deletion.
                    if (response.code() != 200) {
                        if (!isAdded) {
                            return
                        }

                        requireActivity().runOnUiThread {
                            reportHttpError(handlerRepeat, response)
                        }

                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    Toast.makeText(context, "Perimetria excluída com sucesso", Toast.LENGTH_LONG).show()
                    // After a successful delete, the fragment navigates up instead of clearing the
                    // form.
                    NavHostFragment.findNavController(this@PerimetrosFragment).navigateUp()
                }

                // Network failures reuse the generic load-error dialog, and its retry repeats the
                // delete without asking for confirmation again.
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    LoadingHolder.hide(false)

                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        reportLoadError(handlerRepeat)
                    }
                }
            })
    }

    /**
     * Writes each field of fetchedModel into its matching read-only TextView. If view is null,
     * every lookup short-circuits and nothing happens. TextView.setText(null) shows empty text, so
     * a missing model blanks the whole comparison column.
     */
    private fun fillViewsFromModel() {
        // Antebraço Direito
        view?.findViewById<TextView>(R.id.textAntebracoDireito)
            ?.apply {
                setText(fetchedModel?.antebracoDireito)
            }

        // Antebraço Esquerdo
        view?.findViewById<TextView>(R.id.textAntebracoEsquerdo)
            ?.apply {
                setText(fetchedModel?.antebracoEsquerdo)
            }

        // Braço Relaxado Direito
        view?.findViewById<TextView>(R.id.textBracoRelaxadoDireito)
            ?.apply {
                setText(fetchedModel?.bracoRelaxadoDireito)
            }

        // Braço Relaxado Esquerdo
        view?.findViewById<TextView>(R.id.textBracoRelaxadoEsquerdo)
            ?.apply {
                setText(fetchedModel?.bracoRelaxadoEsquerdo)
            }

        // Braço Contraído Direito
        view?.findViewById<TextView>(R.id.textBracoContraidoDireito)
            ?.apply {
                setText(fetchedModel?.bracoContraidoDireito)
            }

        // Braço Contraído Esquerdo
        view?.findViewById<TextView>(R.id.textBracoContraidoEsquerdo)
            ?.apply {
                setText(fetchedModel?.bracoContraidoEsquerdo)
            }

        // Coxa Distal Direita
        view?.findViewById<TextView>(R.id.textCoxaDistalDireito)
            ?.apply {
                setText(fetchedModel?.coxaDistalDireito)
            }

        // Coxa Distal Esquerda
        view?.findViewById<TextView>(R.id.textCoxaDistalEsquerdo)
            ?.apply {
                setText(fetchedModel?.coxaDistalEsquerdo)
            }

        // Coxa Medial Direita
        view?.findViewById<TextView>(R.id.textCoxaMedialDireito)
            ?.apply {
                setText(fetchedModel?.coxaMedialDireito)
            }

        // Coxa Medial Esquerda
        view?.findViewById<TextView>(R.id.textCoxaMedialEsquerdo)
            ?.apply {
                setText(fetchedModel?.coxaMedialEsquerdo)
            }

        // Coxa Proximal Direita
        view?.findViewById<TextView>(R.id.textCoxaProximalDireito)
            ?.apply {
                setText(fetchedModel?.coxaProximalDireito)
            }

        // Coxa Proximal Esquerda
        view?.findViewById<TextView>(R.id.textCoxaProximalEsquerdo)
            ?.apply {
                setText(fetchedModel?.coxaProximalEsquerdo)
            }

        // Panturrilha Direita
        view?.findViewById<TextView>(R.id.textPanturrilhaDireito)
            ?.apply {
                setText(fetchedModel?.panturrilhaDireito)
            }

        // Panturrilha Esquerda
        view?.findViewById<TextView>(R.id.textPanturrilhaEsquerdo)
            ?.apply {
                setText(fetchedModel?.panturrilhaEsquerdo)
            }

        // Abdomen
        view?.findViewById<TextView>(R.id.textAbdomen)
            ?.apply {
                setText(fetchedModel?.abdomen)
            }

        // Quadril
        view?.findViewById<TextView>(R.id.textQuadril)
            ?.apply {
                setText(fetchedModel?.quadril)
            }

        // Torax
        view?.findViewById<TextView>(R.id.textTorax)
            ?.apply {
                setText(fetchedModel?.torax)
            }

        // Cintura
        view?.findViewById<TextView>(R.id.textCintura)
            ?.apply {
                setText(fetchedModel?.cintura)
            }

        // Ombro
        view?.findViewById<TextView>(R.id.textOmbro)
            ?.apply {
                setText(fetchedModel?.ombro)
            }

        // Pescoco
        view?.findViewById<TextView>(R.id.textPescoco)
            ?.apply {
                setText(fetchedModel?.pescoco)
            }

        // Diametro Femur
        view?.findViewById<TextView>(R.id.textDiametroFemur)
            ?.apply {
                setText(fetchedModel?.diametroFemur)
            }

        // Diametro Punho
        view?.findViewById<TextView>(R.id.textDiametroPunho)
            ?.apply {
                setText(fetchedModel?.diametroPunho)
            }

        // Diametro Umero
        view?.findViewById<TextView>(R.id.textDiametroUmero)
            ?.apply {
                setText(fetchedModel?.diametroUmero)
            }
    }

    /**
     * Fills each TextInputLayout's EditText from formModel. It runs after the current-record load
     * and again whenever the view is recreated with dataLoaded set. A null formModel or field
     * leaves the input empty.
     */
    private fun fillFormFromModel() {
        // Antebraço Direito
        view?.findViewById<TextInputLayout>(R.id.inputAntebracoDireito)
            ?.apply {
                editText?.setText(formModel?.antebracoDireito)
            }

        // Antebraço Esquerdo
        view?.findViewById<TextInputLayout>(R.id.inputAntebracoEsquerdo)
            ?.apply {
                editText?.setText(formModel?.antebracoEsquerdo)
            }

        // Braço Relaxado Direito
        view?.findViewById<TextInputLayout>(R.id.inputBracoRelaxadoDireito)
            ?.apply {
                editText?.setText(formModel?.bracoRelaxadoDireito)
            }

        // Braço Relaxado Esquerdo
        view?.findViewById<TextInputLayout>(R.id.inputBracoRelaxadoEsquerdo)
            ?.apply {
                editText?.setText(formModel?.bracoRelaxadoEsquerdo)
            }

        // Braço Contraído Direito
        view?.findViewById<TextInputLayout>(R.id.inputBracoContraidoDireito)
            ?.apply {
                editText?.setText(formModel?.bracoContraidoDireito)
            }

        // Braço Contraído Esquerdo
        view?.findViewById<TextInputLayout>(R.id.inputBracoContraidoEsquerdo)
            ?.apply {
                editText?.setText(formModel?.bracoContraidoEsquerdo)
            }

        // Coxa Distal Direita
        view?.findViewById<TextInputLayout>(R.id.inputCoxaDistalDireito)
            ?.apply {
                editText?.setText(formModel?.coxaDistalDireito)
            }

        // Coxa Distal Esquerda
        view?.findViewById<TextInputLayout>(R.id.inputCoxaDistalEsquerdo)
            ?.apply {
                editText?.setText(formModel?.coxaDistalEsquerdo)
            }

        // Coxa Medial Direita
        view?.findViewById<TextInputLayout>(R.id.inputCoxaMedialDireito)
            ?.apply {
                editText?.setText(formModel?.coxaMedialDireito)
            }

        // Coxa Medial Esquerda
        view?.findViewById<TextInputLayout>(R.id.inputCoxaMedialEsquerdo)
            ?.apply {
                editText?.setText(formModel?.coxaMedialEsquerdo)
            }

        // Coxa Proximal Direita
        view?.findViewById<TextInputLayout>(R.id.inputCoxaProximalDireito)
            ?.apply {
                editText?.setText(formModel?.coxaProximalDireito)
            }

        // Coxa Proximal Esquerda
        view?.findViewById<TextInputLayout>(R.id.inputCoxaProximalEsquerdo)
            ?.apply {
                editText?.setText(formModel?.coxaProximalEsquerdo)
            }

        // Panturrilha Direita
        view?.findViewById<TextInputLayout>(R.id.inputPanturrilhaDireito)
            ?.apply {
                editText?.setText(formModel?.panturrilhaDireito)
            }

        // Panturrilha Esquerda
        view?.findViewById<TextInputLayout>(R.id.inputPanturrilhaEsquerdo)
            ?.apply {
                editText?.setText(formModel?.panturrilhaEsquerdo)
            }

        // Abdomen
        view?.findViewById<TextInputLayout>(R.id.inputAbdomen)
            ?.apply {
                editText?.setText(formModel?.abdomen)
            }

        // Quadril
        view?.findViewById<TextInputLayout>(R.id.inputQuadril)
            ?.apply {
                editText?.setText(formModel?.quadril)
            }

        // Torax
        view?.findViewById<TextInputLayout>(R.id.inputTorax)
            ?.apply {
                editText?.setText(formModel?.torax)
            }

        // Cintura
        view?.findViewById<TextInputLayout>(R.id.inputCintura)
            ?.apply {
                editText?.setText(formModel?.cintura)
            }

        // Ombro
        view?.findViewById<TextInputLayout>(R.id.inputOmbro)
            ?.apply {
                editText?.setText(formModel?.ombro)
            }

        // Pescoco
        view?.findViewById<TextInputLayout>(R.id.inputPescoco)
            ?.apply {
                editText?.setText(formModel?.pescoco)
            }

        // Diametro Femur
        view?.findViewById<TextInputLayout>(R.id.inputDiametroFemur)
            ?.apply {
                editText?.setText(formModel?.diametroFemur)
            }

        // Diametro Punho
        view?.findViewById<TextInputLayout>(R.id.inputDiametroPunho)
            ?.apply {
                editText?.setText(formModel?.diametroPunho)
            }

        // Diametro Umero
        view?.findViewById<TextInputLayout>(R.id.inputDiametroUmero)
            ?.apply {
                editText?.setText(formModel?.diametroUmero)
            }
    }

    /**
     * Mutates formModel in place, creating it and its AvaliacaoModel on first use so the save
     * request always carries an avaliacao with an id. An empty input is stored as "" rather than
     * null. A field whose input is missing from the layout, or read while the view is gone, is set
     * to null.
     */
    private fun readFormIntoModel() {
        if (formModel == null) {
            formModel = PerimetrosModel()
        }

        if (formModel?.avaliacao == null) {
            formModel?.avaliacao = AvaliacaoModel()
        }

        // This overwrites any id that came back from the load, so the saved record is tied to the
        // id passed in the arguments.
        formModel?.avaliacao?.id = avaliacaoId

        // Antebraço Direito
        formModel?.antebracoDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputAntebracoDireito)
            ?.editText
            ?.text
            ?.toString()

        // Antebraço Esquerdo
        formModel?.antebracoEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputAntebracoEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Braço Relaxado Direito
        formModel?.bracoRelaxadoDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputBracoRelaxadoDireito)
            ?.editText
            ?.text
            ?.toString()

        // Braço Relaxado Esquerdo
        formModel?.bracoRelaxadoEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputBracoRelaxadoEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Braço Contraído Direito
        formModel?.bracoContraidoDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputBracoContraidoDireito)
            ?.editText
            ?.text
            ?.toString()

        // Braço Contraído Esquerdo
        formModel?.bracoContraidoEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputBracoContraidoEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Distal Direita
        formModel?.coxaDistalDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaDistalDireito)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Distal Esquerda
        formModel?.coxaDistalEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaDistalEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Medial Direita
        formModel?.coxaMedialDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaMedialDireito)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Medial Esquerda
        formModel?.coxaMedialEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaMedialEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Proximal Direita
        formModel?.coxaProximalDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaProximalDireito)
            ?.editText
            ?.text
            ?.toString()

        // Coxa Proximal Esquerda
        formModel?.coxaProximalEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputCoxaProximalEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Panturrilha Direito
        formModel?.panturrilhaDireito = view
            ?.findViewById<TextInputLayout>(R.id.inputPanturrilhaDireito)
            ?.editText
            ?.text
            ?.toString()

        // Panturrilha Esquerdo
        formModel?.panturrilhaEsquerdo = view
            ?.findViewById<TextInputLayout>(R.id.inputPanturrilhaEsquerdo)
            ?.editText
            ?.text
            ?.toString()

        // Abdomen
        formModel?.abdomen = view
            ?.findViewById<TextInputLayout>(R.id.inputAbdomen)
            ?.editText
            ?.text
            ?.toString()

        // Quadril
        formModel?.quadril = view
            ?.findViewById<TextInputLayout>(R.id.inputQuadril)
            ?.editText
            ?.text
            ?.toString()

        // Torax
        formModel?.torax = view
            ?.findViewById<TextInputLayout>(R.id.inputTorax)
            ?.editText
            ?.text
            ?.toString()

        // Cintura
        formModel?.cintura = view
            ?.findViewById<TextInputLayout>(R.id.inputCintura)
            ?.editText
            ?.text
            ?.toString()

        // Ombro
        formModel?.ombro = view
            ?.findViewById<TextInputLayout>(R.id.inputOmbro)
            ?.editText
            ?.text
            ?.toString()

        // Pescoco
        formModel?.pescoco = view
            ?.findViewById<TextInputLayout>(R.id.inputPescoco)
            ?.editText
            ?.text
            ?.toString()

        // Diametro Femur
        formModel?.diametroFemur = view
            ?.findViewById<TextInputLayout>(R.id.inputDiametroFemur)
            ?.editText
            ?.text
            ?.toString()

        // Diametro Punho
        formModel?.diametroPunho = view
            ?.findViewById<TextInputLayout>(R.id.inputDiametroPunho)
            ?.editText
            ?.text
            ?.toString()

        // Diametro Umero
        formModel?.diametroUmero = view
            ?.findViewById<TextInputLayout>(R.id.inputDiametroUmero)
            ?.editText
            ?.text
            ?.toString()
    }

    /**
     * Used for non-200 responses on all three calls. It passes ShareHelper.handleError the
     * response itself, so the status and body can be inspected, together with the same
     * RetryCallback.
     */
    private fun reportHttpError(handlerRepeat: RetryCallback, response: Response<*>) {
        ShareHelper.handleError(
            requireContext(),
            response,
            handlerRepeat
        )
    }

    /**
     * Used for transport failures, where no response exists. ShareHelper.showLoadError receives
     * only the retry handler.
     */
    private fun reportLoadError(handlerRepeat: RetryCallback) {
        ShareHelper.showLoadError(
            requireContext(),
            handlerRepeat)
    }

    /**
     * Nothing extra is released here, so the models and optionsMenu remain in the fragment after
     * its view is gone, which is what allows onViewCreated to refill the screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
