/*
 * Edits the body-composition record of one assessment, switching among measurement protocols that
 * are each laid out in a ViewStub section inflated on first use. Arguments read in onCreate give
 * the ids, sex and dates, and onViewCreated shows the starting protocol and calls loadComposicao,
 * which either fills the form from the server or, when no record exists, fetches a body-fat
 * target. Each edit of weight, height or a watched skinfold field runs validateInputs, which sends
 * the form to the calculation endpoint once the chosen protocol's fields are filled and writes the
 * results back into the form. Save and delete are menu actions, and a successful save also updates
 * the locally stored assessment. The model, sexo, percentualGordura and dataLoaded fields carry
 * state between these callbacks.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.composicao

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import app.api.ApiFactory
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import app.repository.AvaliacaoDao
import app.ui.callbacks.RetryCallback

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.ComposicaoCorporalModel
import com.cyteto.custom.components.radiogroup.FlexBoxRadioGroup
import com.google.android.material.textfield.TextInputLayout

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.URLDecoder

/**
 * Expects the "sexo" argument, because onViewCreated applies !! to it, and "dataNasc" and
 * "dataAval", because calculation and target requests apply !! to them.
 */
class ComposicaoCorporalFragment : Fragment() {

    /**
     * Comes from Bundle.getLong, so it is 0 when the argument is absent. fillModelFromForm copies
     * it into model.avaliacao.id, and saveComposicao uses that id to find the local assessment.
     */
    private var avaliacaoId: Long? = null

    /**
     * Each stub field stays null until its protocol is first shown. showProtocol uses the null
     * check so that it inflates each section, and attaches its watchers, only once per view.
     */
    private var pollock3HomemStub: ViewStub? = null

    private var guedes3HomemStub: ViewStub? = null

    /**
     * Set in onCreateOptionsMenu. loadComposicao's response applies !! to it to toggle the delete
     * item, so the menu must exist before that response arrives.
     */
    private var menu: Menu? = null

    /**
     * Holds the section for protocol 1 (vsPollock7), which has seven skinfold fields.
     */
    private var pollock7Stub: ViewStub? = null

    /**
     * Holds the protocol 3 section used when sexo is not "M".
     */
    private var guedes3MulherStub: ViewStub? = null

    /**
     * The assessment's URL-encoded pair: d at index 0 and v at index 1.
     */
    private var encryptedIds: Array<String>? = null

    /**
     * Holds the protocol 4 section, whose fields have no text watcher, so typing there never
     * triggers a calculation.
     */
    private var bioStub: ViewStub? = null

    /**
     * Holds the protocol 5 section, which has a single field.
     */
    private var weltmanStub: ViewStub? = null

    /**
     * Null until loadComposicao stores the server body or fillModelFromForm creates an empty one.
     * After that it is reused, so values from earlier loads or protocols stay on it unless they
     * are overwritten.
     */
    private var model: ComposicaoCorporalModel? = null

    /**
     * Passed unchanged to the calculation request, which applies !! to it.
     */
    private var dataAval: String? = null

    /**
     * Holds the protocol 2 section used when sexo is not "M".
     */
    private var pollock3MulherStub: ViewStub? = null

    /**
     * Set to true after a load, a target fetch or a successful calculation. onViewCreated reloads
     * only while it is false, so a view recreated for the same fragment keeps the data held in the
     * fields.
     */
    private var dataLoaded = false

    /**
     * Exactly "M" selects the male section of protocols 2 and 3. Any other value selects the
     * female section.
     */
    private var sexo: String? = null

    /**
     * Set from the calculation result, or for protocol 4 directly from the typed field.
     * saveComposicao copies it into the local assessment.
     */
    private var percentualGordura: String? = null

    /**
     * Holds the protocol 6 section, which has four skinfold fields.
     */
    private var faulknerStub: ViewStub? = null

    /**
     * Passed to both the calculation and target requests, which apply !! to it.
     */
    private var dataNasc: String? = null

    /**
     * Returns the fragment's view, which is null before onCreateView returns and after
     * onDestroyView.
     */
    private val rootView: View?
        get() = view

    /**
     * A single shared watcher, attached to weight, height and each watched skinfold field. Every
     * character typed re-runs validateInputs, so each keystroke on a complete form sends a new
     * calculation request.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Reacts during the change, so the field already holds the new text when validateInputs
        // reads it.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            validateInputs()
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * Stops silently at the first missing input (weight, height, a checked protocol, then that
     * protocol's fields). Only when everything is present does it fill the model and request a
     * calculation.
     */
    private fun validateInputs() {
        // The trailing !! requires the view and the weight field to exist.
        val pesoOk = !rootView?.findViewById<TextInputLayout>(R.id.tilPeso)?.editText?.text?.isBlank()!!
        if (!pesoOk) {
            return
        }
        val alturaOk = !rootView?.findViewById<TextInputLayout>(R.id.tilAltura)?.editText?.text?.isBlank()!!
        if (!alturaOk) {
            return
        }
        // A checked id of -1 means no protocol is selected yet, so nothing is calculated.
        val radioGroup = rootView?.findViewById<FlexBoxRadioGroup>(R.id.rgProtocolos)
        if (radioGroup!!.checkedRadioButtonId == -1) {
            return
        }
        // The protocol number is the radio button's tag parsed as Int, so each tag must hold digit
        // text such as "1" to "6".
        val radioButton = radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton
        val protocolo: Int = radioButton.tag.toString().toInt()
        var protocolOk = false
        // Protocol 1 needs all seven skinfolds.
        if (protocolo == 1) {
            val a = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapular)?.editText?.text?.isBlank() == false
            val b = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipital)?.editText?.text?.isBlank() == false
            val c = rootView?.findViewById<TextInputLayout>(R.id.tilPsupra)?.editText?.text?.isBlank() == false
            val d = rootView?.findViewById<TextInputLayout>(R.id.tilPpeitoral)?.editText?.text?.isBlank() == false
            val e = rootView?.findViewById<TextInputLayout>(R.id.tilPaxilarmedia)?.editText?.text?.isBlank() == false
            val f = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxa)?.editText?.text?.isBlank() == false
            val g = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomen)?.editText?.text?.isBlank() == false
            protocolOk = a && b && c && d && e && f && g
        } else if (protocolo == 2) {
            // Protocols 2 and 3 each need three fields, and which three depends on sexo.
            if (sexo == "M") {
                val a = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenPj7)?.editText?.text?.isBlank() == false
                val b = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7)?.editText?.text?.isBlank() == false
                val c = rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneoPj7)!!.editText?.text?.isBlank() == false
                protocolOk = a && b && c
            } else {
                val a = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7Mulher)?.editText?.text?.isBlank() == false
                val b = rootView?.findViewById<TextInputLayout>(R.id.tilPsupra7panilhoMulher)?.editText?.text?.isBlank() == false
                val c = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalPj7Mulher)?.editText?.text?.isBlank() == false
                protocolOk = a && b && c
            }
        } else if (protocolo == 3) {
            if (sexo == "M") {
                val a = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenGuedes)?.editText?.text?.isBlank() == false
                val b = rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaHomem)?.editText?.text?.isBlank() == false
                val c = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalGuedes3)?.editText?.text?.isBlank() == false
                protocolOk = a && b && c
            } else {
                val a = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaGuedes)?.editText?.text?.isBlank() == false
                val b = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularGuedesMulher)?.editText?.text?.isBlank() == false
                val c = rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaMulher)?.editText?.text?.isBlank() == false
                protocolOk = a && b && c
            }
        } else if (protocolo == 5) {
            protocolOk = true
        } else if (protocolo == 6) {
            val a = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularFaulkner)?.editText?.text?.isBlank() == false
            val b = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalFaulkner)?.editText?.text?.isBlank() == false
            val c = rootView?.findViewById<TextInputLayout>(R.id.tilPsuprailiacaFaulkner)?.editText?.text?.isBlank() == false
            val d = rootView?.findViewById<TextInputLayout>(R.id.tilPperitoneumFaulkner)?.editText?.text?.isBlank() == false
            protocolOk = a && b && c && d
        }
        if (!protocolOk) {
            return
        }
        // The model is rebuilt from the form first, so the request carries exactly what is on
        // screen. Protocol 4 never gets this far, so fillModelFromForm's integer parsing cannot
        // throw on this path.
        fillModelFromForm()
        // The bearer header is built here from the raw token, while save and delete use
        // authorizationHeader.
        val bearer = "Bearer " + SessionStore.getInstance(requireContext()).token
        val call = ApiFactory.composicaoService.calcComposicao(bearer, model!!, dataNasc!!, dataAval!!, sexo!!)
        // Retrying runs the whole check again, so it sends the field values current at retry time.
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                validateInputs()
            }
        }
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val stats = response.code()
                if (stats == 200) {
                    // Views are written only while the fragment is still attached.
                    if (!isAdded) {
                        return
                    }

                    val result = response.body()
                    // Kept in a field as well as shown, so a later save can store it in the local
                    // assessment.
                    percentualGordura = result?.get("percentualGordura")?.asString
                    val pesoGordo = result?.get("pesoGordo")?.asString
                    val gorduraIdeal = result?.get("percentualGorduraIdeal")?.asString
                    val pesoMagro = result?.get("pesoMagro")?.asString
                    val pesoIdeal = result?.get("pesoIdeal")?.asString
                    val imc = result?.get("imc")?.asString

                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoPercentualGordura)?.editText?.setText(percentualGordura)
                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoPesoGordo)?.editText?.setText(pesoGordo)
                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoGorduraIdeal)?.editText?.setText(gorduraIdeal)
                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoPesoMagro)?.editText?.setText(pesoMagro)
                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoPesoIdeal)?.editText?.setText(pesoIdeal)
                    rootView?.findViewById<TextInputLayout>(R.id.tilResultadoIMC)?.editText?.setText(imc)
                    dataLoaded = true
                    return
                }
                LoadingHolder.hide()
            }

            // A network failure shows the load-error dialog with retry, and only while the
            // fragment is attached.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
                }
            }
        })
    }

    /**
     * Hides every section inflated so far, since null stubs are skipped by ?., then shows the
     * section for protocol and, for protocols 2 and 3, for sexo.
     */
    private fun showProtocol(view: View, protocol: Int, sexo: String) {
        // Once a ViewStub is inflated, setVisibility on it is applied to the inflated layout, so
        // these calls hide the sections themselves.
        pollock3HomemStub?.setVisibility(View.GONE)
        pollock3MulherStub?.setVisibility(View.GONE)
        pollock7Stub?.setVisibility(View.GONE)
        bioStub?.setVisibility(View.GONE)
        guedes3HomemStub?.setVisibility(View.GONE)
        guedes3MulherStub?.setVisibility(View.GONE)
        weltmanStub?.setVisibility(View.GONE)
        faulknerStub?.setVisibility(View.GONE)

        // The composition header is shown for every protocol, and protocol 4 hides it again below.
        rootView!!.findViewById<View>(R.id.viewComposicao)!!.setVisibility(View.VISIBLE) //mostra line view composicao
        rootView!!.findViewById<TextView>(R.id.txtCompCorporal)!!.setVisibility(View.VISIBLE) //mostra text view composicao

        // Numbers outside 1 to 6 leave every section hidden, with only the header visible.
        when (protocol) {
            1 -> {
                // inflate may be called only once per ViewStub, and the null check also keeps the
                // watchers from being added twice to the same fields.
                if (pollock7Stub == null) {
                    pollock7Stub = view.findViewById(R.id.vsPollock7)
                    pollock7Stub!!.inflate()
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPsubescapular)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPtricipital)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPsupra)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPpeitoral)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPcoxa)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPabdomen)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPaxilarmedia)!!.editText?.addTextChangedListener(textWatcher)
                }
                pollock7Stub!!.setVisibility(View.VISIBLE)
            }

            2 -> {
                if (sexo == "M") {
                    if (pollock3HomemStub == null) {
                        pollock3HomemStub = view.findViewById(R.id.vsPollock3Homem)
                        pollock3HomemStub!!.inflate()
                        rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenPj7)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7)?.editText?.addTextChangedListener(textWatcher)
                        rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneoPj7)!!.editText?.addTextChangedListener(textWatcher)
                    }
                    pollock3HomemStub!!.setVisibility(View.VISIBLE)
                } else {
                    if (pollock3MulherStub == null) {
                        pollock3MulherStub = view.findViewById(R.id.vsPollock3Mulher)
                        pollock3MulherStub!!.inflate()
                        rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7Mulher)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPsupra7panilhoMulher)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalPj7Mulher)?.editText?.addTextChangedListener(textWatcher)
                    }
                    pollock3MulherStub!!.setVisibility(View.VISIBLE)
                }
            }

            3 -> {
                if (sexo == "M") {
                    if (guedes3HomemStub == null) {
                        guedes3HomemStub = view.findViewById(R.id.vsGuedes3Homem)
                        guedes3HomemStub!!.inflate()
                        rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenGuedes)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaHomem)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalGuedes3)?.editText?.addTextChangedListener(textWatcher)
                    }
                    guedes3HomemStub!!.setVisibility(View.VISIBLE)
                } else {
                    if (guedes3MulherStub == null) {
                        guedes3MulherStub = view.findViewById(R.id.vsGuedes3Mulher)
                        guedes3MulherStub!!.inflate()
                        rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaGuedes)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularGuedesMulher)?.editText?.addTextChangedListener(textWatcher)
                        rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaMulher)?.editText?.addTextChangedListener(textWatcher)
                    }
                    guedes3MulherStub!!.setVisibility(View.VISIBLE)
                }
            }

            // No watchers are attached here, so the protocol 4 fields are saved but never trigger
            // a calculation.
            4 -> {
                if (bioStub == null) {
                    bioStub = view.findViewById(R.id.vsBio)
                    bioStub!!.inflate()
                }
                rootView!!.findViewById<View>(R.id.viewComposicao)!!.setVisibility(View.GONE)
                rootView!!.findViewById<TextView>(R.id.txtCompCorporal)!!.setVisibility(View.GONE)
                bioStub!!.setVisibility(View.VISIBLE)
            }

            5 -> {
                if (weltmanStub == null) {
                    weltmanStub = view.findViewById(R.id.vsWeltman)
                    weltmanStub!!.inflate()
                    rootView?.findViewById<TextInputLayout>(R.id.tilPmediaWeltan)?.editText?.addTextChangedListener(textWatcher)
                }
                weltmanStub!!.setVisibility(View.VISIBLE)
            }

            6 -> {
                if (faulknerStub == null) {
                    faulknerStub = view.findViewById(R.id.vsFaulkner)
                    faulknerStub!!.inflate()
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPsubescapularFaulkner)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPtricipitalFaulkner)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPsuprailiacaFaulkner)!!.editText?.addTextChangedListener(textWatcher)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneumFaulkner)!!.editText?.addTextChangedListener(textWatcher)
                }
                faulknerStub?.setVisibility(View.VISIBLE)
            }
        }
        // Switching to a section that is already filled triggers a calculation right away.
        validateInputs()
    }

    /**
     * Shows the loading indicator, sends a delete for the decoded ids, and on status 200 closes
     * the screen. Any other status goes to ShareHelper.handleError with a retry.
     */
    private fun deleteComposicao() {
        LoadingHolder.show(requireContext())
        // The context is captured before the request so that the success Toast does not call
        // requireContext from the callback.
        val ctx: Context = requireContext()
        val authorization = SessionStore.getInstance(requireContext()).authorizationHeader
        // Index 0 is d and index 1 is v, both URL-decoded before the request.
        val d: String? = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v: String? = URLDecoder.decode(encryptedIds!![1], "utf-8")
        val call: Call<Void> = ApiFactory.composicaoService.deleteComposicao(authorization, d, v)

        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                deleteComposicao()
            }
        }

        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                val code = response.code()
                if (code != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    }
                    return
                }

                // The indicator is hidden before the isAdded check, so it is cleared even if the
                // screen has already gone.
                LoadingHolder.hide()

                if (!isAdded) {
                    return
                }

                Toast.makeText(ctx, "Composição corporal excluída com sucesso.", Toast.LENGTH_LONG).show()
                // Returns to the previous destination after a successful delete.
                NavHostFragment.findNavController(this@ComposicaoCorporalFragment).navigateUp()
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
                }
            }
        })
    }

    /**
     * Fetches the body-fat target for dataNasc and sexo and writes it into the target field.
     * loadComposicao calls it only when no saved record exists.
     */
    private fun loadMeta(bearer: String?) {
        val call: Call<JsonObject> = ApiFactory.composicaoService.getMetaComposicao(bearer, dataNasc!!, sexo!!)
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                // Retries with the same bearer string that the first call used.
                loadMeta(bearer)
            }
        }
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val stats = response.code()
                if (stats != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    }
                    return
                }

                if (!isAdded) {
                    return
                }

                val result = response.body()
                // The value is read as a string from the "meta" key, and a missing key or body
                // leaves the field empty.
                rootView!!.findViewById<TextInputLayout>(R.id.tilMetaCorporal)!!.editText?.setText(result?.get("meta")?.asString)

                // This is where the indicator shown by loadComposicao is hidden on the no-record
                // path.
                LoadingHolder.hide()
                dataLoaded = true
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
                }
            }
        })
    }

    /**
     * Copies the form into model, creating model and its assessment if needed. Fields of protocols
     * other than the chosen one are left as they were.
     */
    private fun fillModelFromForm() {
        if (model == null) {
            model = ComposicaoCorporalModel()
        }
        if (model?.avaliacao == null) {
            model?.avaliacao = AvaliacaoModel()
        }
        model?.avaliacao?.id = avaliacaoId
        model?.peso = rootView?.findViewById<TextInputLayout>(R.id.tilPeso)?.editText?.text?.toString()
        model?.altura = rootView?.findViewById<TextInputLayout>(R.id.tilAltura)?.editText?.text?.toString()
        model?.metaPercentual = rootView?.findViewById<TextInputLayout>(R.id.tilMetaCorporal)?.editText?.text?.toString()

        // Expects a protocol to be checked, because the checked id is used to find the radio
        // button that is then cast.
        val radioGroup = rootView?.findViewById<FlexBoxRadioGroup>(R.id.rgProtocolos)!!
        val radioButton = radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton
        val protocolo = radioButton.tag.toString().toInt()
        model?.protocolo = protocolo

        if (protocolo == 1) {
            model?.subescapular = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapular)?.editText?.text?.toString()
            model?.tricipital = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipital)?.editText?.text?.toString()
            model?.peitoral = rootView?.findViewById<TextInputLayout>(R.id.tilPpeitoral)?.editText?.text?.toString()
            model?.abdominal = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomen)?.editText?.text?.toString()
            model?.supraIliaca = rootView?.findViewById<TextInputLayout>(R.id.tilPsupra)?.editText?.text?.toString()
            model?.axilarMedia = rootView?.findViewById<TextInputLayout>(R.id.tilPaxilarmedia)?.editText?.text?.toString()
            model?.coxa = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxa)?.editText?.text?.toString()
        } else if (protocolo == 2) {
            // Checks the radio button that matches the chosen protocol number.
            rootView?.findViewById<RadioButton>(R.id.rbPollock7Jackson)?.isChecked = true
            if (sexo == "M") {
                model?.abdominal = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenPj7)?.editText?.text?.toString()
                model?.coxa = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7)?.editText?.text?.toString()
                model?.peitoral = rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneoPj7)!!.editText?.text?.toString()
            } else {
                model?.coxa = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7Mulher)?.editText?.text?.toString()
                model?.supraIliaca = rootView?.findViewById<TextInputLayout>(R.id.tilPsupra7panilhoMulher)?.editText?.text?.toString()
                model?.tricipital = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalPj7Mulher)?.editText?.text?.toString()
            }
        } else if (protocolo == 3) {
            rootView?.findViewById<RadioButton>(R.id.rbPollock7Guedes)?.isChecked = true
            if (sexo == "M") {
                model?.abdominal = rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenGuedes)?.editText?.text?.toString()
                model?.supraIliaca = rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaHomem)?.editText?.text?.toString()
                model?.tricipital = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalGuedes3)?.editText?.text?.toString()
            } else {
                model?.coxa = rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaGuedes)?.editText?.text?.toString()
                model?.subescapular = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularGuedesMulher)?.editText?.text?.toString()
                model?.supraIliaca = rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaMulher)?.editText?.text?.toString()
            }
        } else if (protocolo == 4) {
            rootView?.findViewById<RadioButton>(R.id.rbBiotipologia)?.isChecked = true
            // Protocol 4 has no server calculation, so the typed body-fat value becomes
            // percentualGordura for the local save.
            percentualGordura = rootView?.findViewById<TextInputLayout>(R.id.tilBioPercentualGordura)?.editText?.text?.toString()
            model?.percentualGorduraBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioPercentualGordura)?.editText?.text?.toString()
            model?.musculoEsqueleticoBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioMateriaMuscular)?.editText?.text?.toString()
            // Empty integer fields are skipped and keep the model's previous value. Non-integer
            // text such as "12,5" makes toInt throw NumberFormatException, which saveComposicao
            // catches.
            if (rootView?.findViewById<TextInputLayout>(R.id.tilBioIdadeCorporal)?.editText?.text?.toString()!!.isNotEmpty()) {
                model?.idadeCorporalBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioIdadeCorporal)?.editText?.text?.toString()?.toInt()
            }
            if (rootView?.findViewById<TextInputLayout>(R.id.tilResultadoCaloriaMinima)?.editText?.text?.toString()!!.isNotEmpty()) {
                model?.metabolismoBasalBio = rootView?.findViewById<TextInputLayout>(R.id.tilResultadoCaloriaMinima)?.editText?.text?.toString()?.toInt()
            }
            if (rootView?.findViewById<TextInputLayout>(R.id.tilBioGorduraVisceral)?.editText?.text?.toString()!!.isNotEmpty()) {
                model?.gorduraVisceralBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioGorduraVisceral)?.editText?.text?.toString()?.toInt()
            }
            model?.percentualGorduraBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioPercentualGordura)?.editText?.text?.toString()
            model?.aguaCorporalBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioAguaCorporal)?.editText?.text?.toString()
            model?.massaMuscularBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioMassaMuscular)?.editText?.text?.toString()
            model?.massaOsseaBio = rootView?.findViewById<TextInputLayout>(R.id.tilBioMassaOssea)?.editText?.text?.toString()
        } else if (protocolo == 5) {
            rootView?.findViewById<RadioButton>(R.id.rbWeltman)?.isChecked = true
            // Protocol 5 stores only the single averaged measurement.
            model?.media2MedidasWeltam= rootView?.findViewById<TextInputLayout>(R.id.tilPmediaWeltan)?.editText?.text?.toString()
        } else if (protocolo == 6) {
            model?.subescapular = rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularFaulkner)?.editText?.text?.toString()
            model?.tricipital = rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalFaulkner)?.editText?.text?.toString()
            model?.abdominal = rootView?.findViewById<TextInputLayout>(R.id.tilPperitoneumFaulkner)?.editText?.text?.toString()
            model?.supraIliaca = rootView?.findViewById<TextInputLayout>(R.id.tilPsuprailiacaFaulkner)?.editText?.text?.toString()
        }
    }

    /**
     * Shows the loading indicator and fetches the saved record for the decoded ids. A record fills
     * the form, and an empty 200 body selects protocol 1 and fetches the target.
     */
    private fun loadComposicao() {
        LoadingHolder.show(requireContext())
        val bearer = "Bearer " + SessionStore.getInstance(requireContext()).token

        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                loadComposicao()
            }
        }

        // Without encrypted ids there is nothing to fetch, so the loading indicator shown above
        // is hidden again. Index 0 is d and index 1 is v, both URL-encoded.
        if (encryptedIds != null) {
            val d: String? = URLDecoder.decode(encryptedIds!![0], "utf-8")
            val v: String? = URLDecoder.decode(encryptedIds!![1], "utf-8")
            val call: Call<ComposicaoCorporalModel> = ApiFactory.composicaoService.getComposicao(bearer, d, v)

            call.enqueue(object : Callback<ComposicaoCorporalModel> {
                override fun onResponse(call: Call<ComposicaoCorporalModel>, response: Response<ComposicaoCorporalModel>) {
                    val code = response.code()

                    if (code != 200) {
                        if (isAdded) {
                            requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                        }
                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    // Looked up before the body is read so the delete item can be shown or hidden
                    // to match whether a record exists.
                    val item = menu!!.findItem(R.id.menuExcluir)

                    // Replaces any model built earlier with the server's copy, or with null when
                    // the body is empty.
                    model = response.body()

                    if (model != null) {
                        item.setVisible(true)
                        // The indicator is hidden right after populating, because no further
                        // request is needed on this path.
                        populateForm()
                        LoadingHolder.hide()
                    } else {
                        item?.setVisible(false)
                        // Checking the default protocol is what selects a section when there is no
                        // saved record.
                        rootView?.findViewById<RadioButton>(R.id.rbPollock7)?.setChecked(true)
                        // On this path the indicator stays up until loadMeta's response hides it.
                        loadMeta(bearer)
                    }
                    // Marked loaded even while the target request is still pending.
                    dataLoaded = true
                }

                override fun onFailure(call: Call<ComposicaoCorporalModel>, t: Throwable) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
                    }
                }
            })
        } else {
            LoadingHolder.hide()
        }
    }

    /**
     * Writes model into the form: first the shared fields, then the section of the stored
     * protocol. Each branch checks that protocol's radio button before writing the section's
     * fields, so those fields must be findable in the view by then.
     */
    private fun populateForm() {
        rootView?.findViewById<TextInputLayout>(R.id.tilPeso)?.editText?.setText(model?.peso)
        rootView?.findViewById<TextInputLayout>(R.id.tilAltura)?.editText?.setText(model?.altura)
        rootView?.findViewById<TextInputLayout>(R.id.tilMetaCorporal)?.editText?.setText(model?.metaPercentual)

        // A null or unknown protocol fills only weight, height and target.
        when (model?.protocolo) {
            1 -> {
                rootView?.findViewById<RadioButton>(R.id.rbPollock7)?.isChecked = true
                rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapular)?.editText?.setText(model?.subescapular)
                rootView?.findViewById<TextInputLayout>(R.id.tilPtricipital)?.editText?.setText(model?.tricipital)
                rootView?.findViewById<TextInputLayout>(R.id.tilPpeitoral)?.editText?.setText(model?.peitoral)
                rootView!!.findViewById<TextInputLayout>(R.id.tilPabdomen)!!.editText?.setText(model?.abdominal)
                rootView?.findViewById<TextInputLayout>(R.id.tilPsupra)?.editText?.setText(model?.supraIliaca)
                rootView?.findViewById<TextInputLayout>(R.id.tilPaxilarmedia)?.editText?.setText(model?.axilarMedia)
                rootView?.findViewById<TextInputLayout>(R.id.tilPcoxa)?.editText?.setText(model?.coxa)
            }

            2 -> {
                rootView?.findViewById<RadioButton>(R.id.rbPollock7Jackson)?.isChecked = true
                // For protocols 2 and 3 the current sexo, not anything stored on the record,
                // decides which section's fields receive the values.
                if (sexo == "M") {
                    rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenPj7)?.editText?.setText(model?.abdominal)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7)?.editText?.setText(model?.coxa)
                    rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneoPj7)!!.editText?.setText(model?.peitoral)
                } else {
                    rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaPj7Mulher)?.editText?.setText(model?.coxa)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPsupra7panilhoMulher)?.editText?.setText(model?.supraIliaca)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalPj7Mulher)?.editText?.setText(model?.tricipital)
                }
            }

            3 -> {
                rootView?.findViewById<RadioButton>(R.id.rbPollock7Guedes)?.isChecked = true
                if (sexo == "M") {
                    rootView?.findViewById<TextInputLayout>(R.id.tilPabdomenGuedes)?.editText?.setText(model?.abdominal)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaHomem)?.editText?.setText(model?.supraIliaca)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalGuedes3)?.editText?.setText(model?.tricipital)
                } else {
                    rootView?.findViewById<TextInputLayout>(R.id.tilPcoxaGuedes)?.editText?.setText(model?.coxa)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularGuedesMulher)?.editText?.setText(model?.subescapular)
                    rootView?.findViewById<TextInputLayout>(R.id.tilPsupraIliacaMulher)?.editText?.setText(model?.supraIliaca)
                }
            }

            4 -> {
                rootView?.findViewById<RadioButton>(R.id.rbBiotipologia)?.isChecked = true
                rootView?.findViewById<TextInputLayout>(R.id.tilBioPercentualGordura)?.editText?.setText(model?.percentualGorduraBio)
                rootView?.findViewById<TextInputLayout>(R.id.tilBioMateriaMuscular)?.editText?.setText(model?.musculoEsqueleticoBio)
                // Integer values are turned into text, and a null value gives an empty field.
                rootView?.findViewById<TextInputLayout>(R.id.tilBioIdadeCorporal)?.editText?.setText(model?.idadeCorporalBio?.toString())
                rootView?.findViewById<TextInputLayout>(R.id.tilResultadoCaloriaMinima)?.editText?.setText(model?.metabolismoBasalBio?.toString())
                rootView?.findViewById<TextInputLayout>(R.id.tilBioGorduraVisceral)?.editText?.setText(model?.gorduraVisceralBio?.toString())
                rootView?.findViewById<TextInputLayout>(R.id.tilBioPercentualGordura)?.editText?.setText(model?.percentualGorduraBio)
                rootView?.findViewById<TextInputLayout>(R.id.tilBioAguaCorporal)?.editText?.setText(model?.aguaCorporalBio)
                rootView?.findViewById<TextInputLayout>(R.id.tilBioMassaMuscular)?.editText?.setText(model?.massaMuscularBio)
                rootView?.findViewById<TextInputLayout>(R.id.tilBioMassaOssea)?.editText?.setText(model?.massaOsseaBio)
            }

            5 -> {
                rootView?.findViewById<RadioButton>(R.id.rbWeltman)?.isChecked = true
                rootView?.findViewById<TextInputLayout>(R.id.tilPmediaWeltan)?.editText?.setText(model?.media2MedidasWeltam)
            }

            6 -> {
                rootView?.findViewById<RadioButton>(R.id.rbFaulkner)?.setChecked(true)
                rootView?.findViewById<TextInputLayout>(R.id.tilPsubescapularFaulkner)?.editText?.setText(model?.subescapular)
                rootView?.findViewById<TextInputLayout>(R.id.tilPtricipitalFaulkner)?.editText?.setText(model?.tricipital)
                rootView?.findViewById<TextInputLayout>(R.id.tilPsuprailiacaFaulkner)?.editText?.setText(model?.supraIliaca)
                rootView!!.findViewById<TextInputLayout>(R.id.tilPperitoneumFaulkner)!!.editText?.setText(model?.abdominal)
            }
        }
        // A fully loaded record runs the calculation, so its results appear without any edit.
        validateInputs()
    }

    /**
     * Fills the model from the form, checks that weight and height look like kilograms and metres,
     * then saves. On success it updates the local assessment and leaves the screen.
     */
    private fun saveComposicao() {
        try {
            fillModelFromForm()
        } catch (e: NumberFormatException) {
            // Only the protocol 4 integer fields can throw here. The user is warned and nothing is
            // sent.
            Toast.makeText(requireContext(), "Informe um número válido.", Toast.LENGTH_LONG).show()
            return
        }
        val ctx: Context = requireContext()

        val peso: String? = model?.peso
        if (peso?.isBlank() == false) {
            // A comma marks a decimal point, and any points beside it are dropped: "1.234,5"
            // becomes 1234.5, which is over 350 and shows the alert, and "89,50" becomes 89.5,
            // which passes. Text that does not parse counts as 0.0 and passes.
            val localizedPeso = peso!!.let { if (it.contains(",")) it.replace(".", "") else it }.replace(",", ".")
            if ((localizedPeso.toDoubleOrNull() ?: 0.0) > 350) {
                DialogHolder.showAlert(ctx, "Atenção!!!", "Valor muito alto para o peso. Verifique se o peso esta informado em KG. Exemplo: 89,50")
                return
            }
        }

        val altura: String? = model?.altura
        if (altura?.isBlank() == false) {
            // Points are dropped as thousands separators only beside a comma, so "1.70" and
            // "1,70" both read as 1.70, as the server reads them.
            val localizedAltura = altura!!.let { if (it.contains(",")) it.replace(".", "") else it }.replace(",", ".")
            // A height typed in centimetres such as "170" reads as 170, which is over 3 and shows
            // the alert. "1,75" reads as 1.75 and passes.
            if ((localizedAltura.toDoubleOrNull() ?: 0.0) > 3) {
                DialogHolder.showAlert(ctx, "Atenção!!!", "Valor muito alto para a altura. Verifique se a altura esta informada em METROS. Exemplo: 1,70")
                return
            }
        }

        // The loading indicator appears only after both checks pass, so an alert leaves no
        // indicator behind.
        LoadingHolder.show(ctx)

        val authorization = SessionStore.getInstance(ctx).authorizationHeader
        val call: Call<ComposicaoCorporalModel> = ApiFactory.composicaoService.saveComposicao(authorization, model!!)

        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                saveComposicao()
            }
        }

        call.enqueue(object : Callback<ComposicaoCorporalModel> {
            override fun onResponse(call: Call<ComposicaoCorporalModel>, response: Response<ComposicaoCorporalModel>) {
                val code = response.code()

                if (code != 200) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    }
                    return
                }

                // Assumes every 200 response has a body. Its lastUpdate is copied to the local
                // record.
                val responseModel = response.body()!!

                // The local assessment must already exist under model.avaliacao.id, which is
                // avaliacaoId. Weight, height, body fat and lastUpdate are copied into it.
                val avaliacaoDao: AvaliacaoDao = AvaliacaoDao.create()
                val avaliacao: AvaliacaoModel = avaliacaoDao.findById(model!!.avaliacao!!.id!!)!!
                avaliacao.peso = model!!.peso
                avaliacao.altura = model!!.altura
                avaliacao.percentualGordura = percentualGordura
                avaliacao.lastUpdate = responseModel.lastUpdate
                // The local save happens before the isAdded check, so the stored assessment is
                // updated even if the user has left the screen.
                avaliacaoDao.save(avaliacao)

                if (!isAdded) {
                    return
                }

                LoadingHolder.hide()

                // ctx was captured before the request, so the Toast still has a context.
                Toast.makeText(ctx, "Composição corporal salva com sucesso", Toast.LENGTH_LONG).show()
                NavHostFragment.findNavController(this@ComposicaoCorporalFragment).navigateUp()
            }

            override fun onFailure(call: Call<ComposicaoCorporalModel>, t: Throwable) {
                if (isAdded) {
                    requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
                }
            }
        })
    }

    /**
     * Reads the ids, sex and dates from the arguments, which leaves them null (and the id 0) when
     * no arguments are given.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        if (args != null) {
            this.encryptedIds = args.getStringArray("idAvaliacaoEncripty")
            this.avaliacaoId = args.getLong("idAvaliacao")
            this.sexo = args.getString("sexo")
            this.dataNasc = args.getString("dataNasc")
            this.dataAval = args.getString("dataAval")
        }
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Keeps the inflated menu so that loadComposicao can toggle the delete item later.
        inflater.inflate(R.menu.composicao, menu)
        this.menu = menu
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_composicao_corporal, container, false)
    }

    /**
     * Save runs directly, and delete runs only after the user confirms. Any other item, such as
     * the toolbar's up button, acts as back. Every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menuSalvar) {
            saveComposicao()
        } else if (id == R.id.menuExcluir) {
            DialogHolder.showConfirm(requireContext(), "Atenção!!!", "Deseja realmente excluir a composição corporal?", {
                deleteComposicao()
            })
        } else {
            requireActivity().onBackPressed()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no model yet (the first time the view is created), protocol 1 is shown. A view
        // recreated after loading shows the stored protocol instead.
        val protocolo = if (model?.protocolo == null) 1 else model!!.protocolo!!

        // Weight and height are watched from the start because every protocol needs them.
        rootView!!.findViewById<TextInputLayout>(R.id.tilPeso)!!.editText?.addTextChangedListener(textWatcher)
        rootView!!.findViewById<TextInputLayout>(R.id.tilAltura)!!.editText?.addTextChangedListener(textWatcher)

        // The first section is shown before the group listener is attached, so this call does not
        // depend on the listener.
        showProtocol(view, protocolo, sexo!!)

        // From here on, every change of checked protocol goes through onProtocolSelected.
        requireView().findViewById<FlexBoxRadioGroup>(R.id.rgProtocolos)!!.setOnCheckedChangeListener { group, checkedId -> onProtocolSelected(view, group, checkedId) }

        // Loads only once per fragment instance, as dataLoaded explains.
        if (!dataLoaded) {
            loadComposicao()
        }
    }

    /**
     * Switches the visible section to the newly checked protocol. It does nothing when the button
     * is not checked or when sexo is null.
     */
    private fun onProtocolSelected(view: View, group: FlexBoxRadioGroup?, checkedId: Int) {
        val radioButton = group!!.findViewById<View>(checkedId) as RadioButton
        if (radioButton.isChecked) {
            // Parses the tag the same way as validateInputs, so the tag holds the protocol number.
            val protocolo = radioButton.tag.toString().toInt()
            sexo?.let { showProtocol(view, protocolo, it) }
        }
    }

    /**
     * Clears the stub references because they belong to the destroyed view. A recreated view then
     * inflates its own sections and attaches watchers to its new fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pollock3HomemStub = null
        pollock3MulherStub = null
        pollock7Stub = null
        bioStub = null
        guedes3HomemStub = null
        guedes3MulherStub = null
        weltmanStub = null
        faulknerStub = null
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
    }
}
