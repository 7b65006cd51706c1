/*
 * Shows and edits one VO2Max record attached to an evaluation. The form has three sections: Cooper
 * 12-minute distance, Cooper 2400 time and one-mile walk. A remote service calculates a section's
 * results whenever that section's inputs are complete. The arguments read in onCreate decide the
 * flow: with encrypted ids, loadVo2Max fetches the record and showModel fills the form, which in
 * turn starts validateField for each filled section; without ids the form starts empty. Saving
 * goes through fillModel into saveVo2Max, and deleting goes through a confirmation into
 * requestDelete; both pop the back stack on HTTP 200, and the pending Retrofit calls are kept in
 * fields so onDestroyView can cancel them.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.vo2max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.VO2MaxModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import picker.TimePickerDialog2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

class VO2MaxFragment : Fragment() {

    /**
     * Sent with !! in every calculation request, so the navigation arguments must supply all three
     * whenever a section can be calculated.
     */
    private var sexo: String?=null
    private var dataNasc: String?=null
    private var dataAval: String?=null

    private var menu: Menu? = null
    /**
     * Index 0 is decoded into idAvaliacaoEncripty and index 1 into idEncripty; null means there is
     * no stored record, which hides delete and skips loading.
     */
    private var encryptedIds: Array<String>? = null
    /**
     * Bundle.getLong yields 0 when the key is missing; fillModel copies this value into the
     * model's avaliacao.id.
     */
    private var avaliacaoId: Long?=null
    /**
     * Kept on the fragment rather than the view, so a recreated view does not fetch again. It is
     * set only when a load succeeded or there was nothing to load.
     */
    private var vo2MaxLoaded: Boolean = false



    /**
     * Loaded record, or null for a new one. fillModel writes the form into it in place, so
     * properties it does not touch keep what the server returned.
     */
    private var vo2MaxModel: VO2MaxModel? = null

    /**
     * Shared by the load and the save request; onDestroyView can cancel whichever of the two was
     * assigned last.
     */
    private var vo2MaxCall: Call<VO2MaxModel>? = null
    /**
     * Holds the most recently started calculation; each validateField call replaces it.
     */
    private var calculoCall: Call<JsonObject>? = null
    private var deleteCall: Call<Void>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            encryptedIds = it.getStringArray("idAvaliacaoEncripty")
            avaliacaoId = it.getLong("idAvaliacao")

            sexo = it.getString("sexo")
            dataNasc = it.getString("dataNasc")
            dataAval = it.getString("dataAval")

        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.vo2max, menu)
        // Delete is offered only when a stored record may exist; loadVo2Max later shows or hides
        // it again depending on whether the server returned one.
        if(encryptedIds == null)
            menu.findItem(R.id.menuExcluir)?.isVisible = false

        // Kept so loadVo2Max can toggle the delete item. Its success path dereferences this with
        // !!, so the menu must exist before that response arrives.
        this.menu = menu
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v_o2_max, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // isExecuted is true once a call has been enqueued. Cancelling makes Retrofit deliver
        // onFailure with isCanceled set, and the callbacks check that before showing any error.
        vo2MaxCall?.let {
            if(it.isExecuted)
                it.cancel()
        }
        calculoCall?.let {
            if(it.isExecuted)
                it.cancel()
        }
        deleteCall?.let {
            if(it.isExecuted)
                it.cancel()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuSalvar->{
                saveVo2Max()

            }
            R.id.menuExcluir->{
                // requestDelete is passed as the dialog's action instead of being run directly.
                DialogHolder.showConfirm(requireContext(), "Atenção!!!", "Deseja realmente excluir o VO2Max?", {
                    this.requestDelete()
                })
            }
            else->{
                // Any other item is treated as back. Because true is returned for every item, none
                // of them falls through to other handlers.
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Losing focus retries the calculation for the field's section; validateField itself
        // returns early while required inputs of that section are blank.
        view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus)
                this.validateField(1)
        }
        view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus)
                this.validateField(3)
        }
        // Weight belongs to the walk section, so it triggers index 3 too.
        view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus)
                this.validateField(3)
        }
        // Time fields are filled through a picker dialog instead of typing.
        view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.setOnClickListener{
            // The two integers handed to the listener become two zero-padded fields: 5 and 7 give
            // "05:07", and 12 and 0 give "12:00". When both are 0, the field is left unchanged and
            // no calculation starts.
            val listener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
                if (oldVal > 0 || newVal > 0) {
                    view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.setText(
                        String.format(
                            "%02d:%02d",
                            oldVal,
                            newVal
                        )
                    )
                    validateField(2)
                }
            }
            val dialog = TimePickerDialog2()
            dialog.setOnValueChangeListener(listener)
            dialog.show(requireActivity().supportFragmentManager, "")
        }
        view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.setOnClickListener{
            val listener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
                if (oldVal > 0 || newVal > 0) {
                    view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.setText(
                        String.format(
                            "%02d:%02d",
                            oldVal,
                            newVal
                        )
                    )
                    validateField(3)
                }
            }
            val dialog = TimePickerDialog2()
            dialog.setOnValueChangeListener(listener)
            dialog.show(requireActivity().supportFragmentManager, "")

        }

        // Skipped after a successful load, so recreating the view does not refetch.
        if(!vo2MaxLoaded){
            loadVo2Max()
        }
    }

    /**
     * Asks the service to calculate one section (1 = Cooper 12-minute distance, 2 = Cooper 2400
     * time, 3 = one-mile walk) and writes the returned values into that section's result fields.
     * The required fields are read with !!, so this must run only while the view exists.
     */
    private fun validateField(index: Int){
        // The walk section needs frequency, weight and time all filled; any blank one ends the
        // call without a request.
        if(index == 3){
            val frequenciaCaminhada = view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.text?.toString()
            if(!frequenciaCaminhada!!.isBlank()){
                val peso = view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.text?.toString()
                if(!peso!!.isBlank()){
                    val tmpCaminhada = view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.text?.toString()
                    if(!tmpCaminhada!!.isBlank()){
                    }
                    else
                        return
                }
                else
                    return
            }
            else
                return
        }
        if(index == 1){
            val distanciaPercorridaCooper = view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.text?.toString()
            if(distanciaPercorridaCooper!!.isBlank())
                return
        }
        if(index == 2){
            val tempoPercorridaCooper = view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.text?.toString()
            if(tempoPercorridaCooper!!.isBlank())
                return
        }

        // From here on every input is collected regardless of index, so a filled distance is also
        // sent for sections 2 and 3.
        val bearer = "Bearer ${SessionStore.getInstance(requireContext()).token}"
        val distanciaPercorridaCooper = view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.text?.toString()
        // The distance must be an integer: "2800" is sent, while "2800.5", "2.800" or a number too
        // long for an Int requests nothing.
        val distancia = if(distanciaPercorridaCooper != null && !distanciaPercorridaCooper.isBlank()) distanciaPercorridaCooper.toIntOrNull() ?: return else 0
        // 1 when radioClassificacao1 is checked, otherwise 2. It is sent here as isMasculino, and
        // fillModel stores the same rule as classificacao.
        val isMasculino = if (view?.findViewById<RadioButton>(R.id.radioClassificacao1)!!.isChecked) 1 else 2
        val tmpPeso = view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.text?.toString()
        // Comma decimals are accepted by turning "72,5" into "72.5", and a blank weight is sent as
        // "0". Weight stays a string, so it is not checked as a number here.
        val peso = if(tmpPeso != null && !tmpPeso.isBlank()) tmpPeso.replace(",", ".") else "0"
        // Stays "0" for section 1 and for a section whose time field is blank.
        var tmpCooperTempo = "0"

        // Time sent to the calculation: Cooper 2400 m time for index 2, one-mile walk time for index 3
        if(index == 2){
            val tempoPercorridaCooper = view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.text?.toString()
            if(tempoPercorridaCooper != null && !tempoPercorridaCooper.isBlank())
                tmpCooperTempo = tempoPercorridaCooper
        }
        else if(index == 3){
            val tempoCaminhada = view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.text?.toString()
            if(!tempoCaminhada!!.isBlank())
                tmpCooperTempo = tempoCaminhada
        }

        val tmpFrequenciaCaminhada = view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.text?.toString()
        // As with the distance, a non-integer frequency such as "80.5" ends the method without a
        // request; a blank frequency is sent as 0.
        val frequenciaCaminhada = if(tmpFrequenciaCaminhada != null && !tmpFrequenciaCaminhada.isBlank()) tmpFrequenciaCaminhada.toIntOrNull() ?: return else 0


        val caminhada = tmpCooperTempo
        val freqCaminhada = frequenciaCaminhada

        // index tells the service which test to compute; all the other values are sent as
        // collected above.
        calculoCall = ApiFactory.vo2MaxService.calc(
            bearer,
            dataNasc!!,
            dataAval!!,
            sexo!!,
            distancia,
            isMasculino,
            index,
            caminhada,
            peso,
            freqCaminhada
        )
        calculoCall?.enqueue(object: Callback<JsonObject>{
            override fun onFailure(call: Call<JsonObject>, t: Throwable?) {
                // A request cancelled by onDestroyView ends silently; any other failure shows its
                // message in a toast.
                if(calculoCall?.isCanceled == true)
                    return

                Toast.makeText(activity, "Erro:"+ (t?.message ?: "Erro!!"), Toast.LENGTH_LONG).show()

            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                when {
                    response.code() == 200 -> {
                        // The fragment may have been detached before the reply arrived.
                        if(!isAdded)
                            return

                        val body = response.body()

                        // Each value is read as a string. A missing key gives null, and
                        // setText(null) then empties the matching field.
                        val vo2MaxObtido = body?.get("vo2MaxObtido")?.asString
                        val vo2MaxPrevisto = body?.get("vo2MaxPrevisto")?.asString
                        val met = body?.get("met")?.asString
                        val fai = body?.get("fai")?.asString
                        val classificacao = body?.get("classificacao")?.asString

                        if(index == 1){
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxObtidoCooper12min)?.editText?.setText(vo2MaxObtido)
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxPrevistoCooper12min)?.editText?.setText(vo2MaxPrevisto)
                            view?.findViewById<TextInputLayout>(R.id.metCooper12min)?.editText?.setText(met)
                            view?.findViewById<TextInputLayout>(R.id.faiCooper12min)?.editText?.setText(fai)
                            view?.findViewById<TextInputLayout>(R.id.classificacaoCooper12min)?.editText?.setText(classificacao)
                        }
                        else if(index == 2){
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxObtidoCooper2400)?.editText?.setText(vo2MaxObtido)
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxPrevistoCooper2400)?.editText?.setText(vo2MaxPrevisto)
                            view?.findViewById<TextInputLayout>(R.id.metCooper2400)?.editText?.setText(met)
                            view?.findViewById<TextInputLayout>(R.id.faiCooper2400)?.editText?.setText(fai)
                            view?.findViewById<TextInputLayout>(R.id.classificacaoCooper2400)?.editText?.setText(classificacao)
                        }
                        else{
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxObtidoCaminhada1Milha)?.editText?.setText(vo2MaxObtido)
                            view?.findViewById<TextInputLayout>(R.id.vo2MaxPrevistoCaminhada1Milha)?.editText?.setText(vo2MaxPrevisto)
                            view?.findViewById<TextInputLayout>(R.id.metCaminhada1Milha)?.editText?.setText(met)
                            view?.findViewById<TextInputLayout>(R.id.faiCaminhada1Milha)?.editText?.setText(fai)
                            view?.findViewById<TextInputLayout>(R.id.classificacaoCaminhada1Milha)?.editText?.setText(classificacao)
                        }
                    }
                    else ->{
                        // A non-200 status only hides the loading indicator; no error is shown and
                        // the result fields keep their previous values.
                        LoadingHolder.hide()
                    }
                }
            }
        })
    }

    /**
     * Deletes the stored record with both decoded ids and pops the back stack on 200. It is
     * reachable only from the delete item, which is visible only when encryptedIds is non-null, so
     * the !! below holds; the array needs at least two entries.
     */
    private fun requestDelete(){
        val context = requireContext()
        LoadingHolder.show(context)

        // Uses the stored authorization header as is, whereas loadVo2Max and validateField prefix
        // the token with "Bearer ".
        val bearer = "${SessionStore.getInstance(requireContext()).authorizationHeader}"

        // URLDecoder turns escapes such as "%2F" back into "/" and turns "+" into a space.
        val idAvaliacaoEncripty = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val idEncripty = URLDecoder.decode(encryptedIds!![1], "utf-8")
        deleteCall = ApiFactory.vo2MaxService.delete(bearer, idAvaliacaoEncripty, idEncripty)

        // Retrying calls requestDelete again, which builds a fresh Call, since a Retrofit Call can
        // be executed only once.
        val retry = object: RetryCallback{
            override fun onRetry() {
                requestDelete()
            }
        }

        deleteCall?.enqueue(object: Callback<Void>{
            override fun onFailure(call: Call<Void>, t: Throwable?) {
                LoadingHolder.hide()
                // Loading is hidden before this check, so a cancelled request does not leave the
                // indicator on screen.
                if(call.isCanceled)
                    return

                if(isAdded){
                    // Errors are shown only while attached, through a dialog that offers the retry
                    // above.
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retry)
                    }
                }
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                when {
                    response.code() == 200 -> {
                        LoadingHolder.hide()

                        if(!isAdded)
                            return

                        Toast.makeText(context, "VO2Max excluído com sucesso", Toast.LENGTH_LONG).show()
                        // Leaves this screen after a successful delete.
                        this@VO2MaxFragment.findNavController().popBackStack()

                    }
                    else -> {
                        LoadingHolder.hide()
                        if(isAdded){
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(requireContext(), response, retry)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the record when ids exist and decides between showing it and starting empty. When
     * nothing is stored, the first radio becomes the default. vo2MaxLoaded is set only on these
     * outcomes, so after an error the next onViewCreated tries again.
     */
    private fun loadVo2Max(){
        LoadingHolder.show(requireContext())

        val bearer = "Bearer ${SessionStore.getInstance(requireContext()).token}"
        if(encryptedIds != null){
            val idAvaliacaoEncripty = URLDecoder.decode(encryptedIds!![0], "utf-8")
            val idEncripty = URLDecoder.decode(encryptedIds!![1], "utf-8")
            vo2MaxCall = ApiFactory.vo2MaxService.get(bearer, idAvaliacaoEncripty, idEncripty)

            val retry = object: RetryCallback{
                override fun onRetry() {
                    loadVo2Max()
                }
            }

            vo2MaxCall?.enqueue(object: Callback<VO2MaxModel>{
                override fun onFailure(call: Call<VO2MaxModel>, t: Throwable?) {
                    LoadingHolder.hide()
                    if(call.isCanceled)
                        return

                    if(isAdded){
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(requireContext(), retry)
                        }
                    }
                }

                override fun onResponse(call: Call<VO2MaxModel>, response: Response<VO2MaxModel>) {
                    when {
                        response.code() == 200 -> {
                            // The reply is ignored if the fragment is no longer attached.
                            if(!isAdded)
                                return

                            val menuItens = menu!!.findItem(R.id.menuExcluir)

                            // A 200 with an empty body yields null, meaning no record exists yet:
                            // delete is hidden and the form is left for a new entry.
                            vo2MaxModel = response.body()
                            LoadingHolder.hide()

                            if(vo2MaxModel != null){
                                menuItens.isVisible = true

                                // showModel also starts a calculation for every section it fills.
                                showModel()
                            }
                            else{
                                view?.findViewById<RadioButton>(R.id.radioClassificacao1)?.isChecked = true
                                menuItens.isVisible = false
                            }
                            vo2MaxLoaded = true
                        }
                        else -> {
                            LoadingHolder.hide()
                            if(isAdded){
                                requireActivity().runOnUiThread {
                                    ShareHelper.handleError(requireContext(), response, retry)
                                }
                            }
                        }
                    }
                }
            })
        }
        else{
            // Without ids there is nothing to fetch, so the form is prepared as a new record right
            // away. If the menu does not exist yet, ?. skips it and onCreateOptionsMenu hides
            // delete itself.
            LoadingHolder.hide()
            view?.findViewById<RadioButton>(R.id.radioClassificacao1)?.isChecked = true
            menu?.findItem(R.id.menuExcluir)?.isVisible = false
            vo2MaxLoaded = true
        }
    }

    /**
     * Copies the form into vo2MaxModel, creating it and its avaliacao on the first save. Throws
     * NumberFormatException when distance or frequency is not an integer, for example "2800.5",
     * and saveVo2Max catches that. Unlike validateField, weight and times are stored as typed,
     * with no comma conversion.
     */
    private fun fillModel(){
        if(vo2MaxModel == null)
            vo2MaxModel = VO2MaxModel()
        if(vo2MaxModel?.avaliacao == null)
            vo2MaxModel?.avaliacao = AvaliacaoModel()

        vo2MaxModel?.avaliacao?.id = avaliacaoId
        vo2MaxModel?.classificacao = if(view?.findViewById<RadioButton>(R.id.radioClassificacao1)!!.isChecked) 1 else 2

        val distanciaCooperStr = view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.text?.toString()
        // A blank field is stored as 0, which showModel later shows as an empty field.
        vo2MaxModel?.distanciaPercorridaCooper12min = if(distanciaCooperStr == null || distanciaCooperStr.isBlank()) 0 else distanciaCooperStr.toInt()

        vo2MaxModel?.observacaoCooper12min = view?.findViewById<TextInputLayout>(R.id.observacaoCooper12min)?.editText?.text?.toString()

        vo2MaxModel?.tempoCooper2400 = view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.text?.toString()
        vo2MaxModel?.observacaoCooper2400 = view?.findViewById<TextInputLayout>(R.id.observacaoCooper2400)!!.editText?.text?.toString()

        vo2MaxModel?.peso = view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.text?.toString()

        val frequenciaCaminhadaStr = view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.text?.toString()
        vo2MaxModel?.frequenciaCaminhada1Milha = if(frequenciaCaminhadaStr == null || frequenciaCaminhadaStr.isBlank()) 0 else frequenciaCaminhadaStr.toInt()

        vo2MaxModel?.tempoCaminhada1Milha = view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.text?.toString()
        vo2MaxModel?.observacaoCaminhada1Milha = view?.findViewById<TextInputLayout>(R.id.observacaoCaminhada1Milha)?.editText?.text?.toString()
    }

    /**
     * Reverse of fillModel: writes the stored values into the form, then recalculates each section
     * whose inputs are present, since calculated results are not read from the model.
     */
    private fun showModel(){
        vo2MaxModel?.let {
            // Zero or null leaves the field empty, so a value saved from a blank field reads back
            // blank.
            if((it.distanciaPercorridaCooper12min ?: 0) > 0)
                view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.setText(it.distanciaPercorridaCooper12min.toString())
        }
        view?.findViewById<TextInputLayout>(R.id.observacaoCooper12min)?.editText?.setText(vo2MaxModel?.observacaoCooper12min)

        view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.setText(vo2MaxModel?.tempoCooper2400)
        view?.findViewById<TextInputLayout>(R.id.observacaoCooper2400)!!.editText?.setText(vo2MaxModel?.observacaoCooper2400)

        view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.setText(vo2MaxModel?.peso)

        vo2MaxModel?.let {
            if((it.frequenciaCaminhada1Milha ?: 0) > 0)
                view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.setText(it.frequenciaCaminhada1Milha.toString())
        }
        view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.setText(vo2MaxModel?.tempoCaminhada1Milha)
        view?.findViewById<TextInputLayout>(R.id.observacaoCaminhada1Milha)?.editText?.setText(vo2MaxModel?.observacaoCaminhada1Milha)

        // Any value other than 1, including null, selects the second radio.
        if(vo2MaxModel?.classificacao == 1)
            view?.findViewById<RadioButton>(R.id.radioClassificacao1)!!.isChecked = true
        else
            view?.findViewById<RadioButton>(R.id.radioClassificacao2)!!.isChecked = true

        // setText does not fire the focus listeners, so the calculations are started explicitly
        // here.
        val distanciaCooperStr = view?.findViewById<TextInputLayout>(R.id.distanciaCooper12min)?.editText?.text
        if(distanciaCooperStr != null && !distanciaCooperStr.isBlank())
            validateField(1)

        val tempoCooperStr = view?.findViewById<TextInputLayout>(R.id.tempoCooper2400)?.editText?.text
        if(tempoCooperStr != null && !tempoCooperStr.isBlank())
            validateField(2)

        // Repeats the three checks validateField makes for index 3.
        val tmpCaminhadaStr = view?.findViewById<TextInputLayout>(R.id.tempoCaminhada1Milha)?.editText?.text
        if(tmpCaminhadaStr != null && !tmpCaminhadaStr.isBlank()){
            val pesoStr = view?.findViewById<TextInputLayout>(R.id.peso)?.editText?.text
            if(pesoStr != null && !pesoStr.isBlank()){
                val frequenciaCaminhadaStr = view?.findViewById<TextInputLayout>(R.id.frequenciaCaminhada1Milha)?.editText?.text
                if(frequenciaCaminhadaStr != null && !frequenciaCaminhadaStr.isBlank())
                    validateField(3)
            }
        }
    }

    /**
     * Builds the model from the form and posts it, closing the screen on 200. A non-integer
     * distance or frequency stops it before any request, with a toast.
     */
    private fun saveVo2Max(){
        val context = requireContext()
        LoadingHolder.show(context)

        try {
            fillModel()
        } catch (e: NumberFormatException) {
            LoadingHolder.hide()
            Toast.makeText(context, "Informe um número válido.", Toast.LENGTH_LONG).show()
            return
        }

        val bearer = "${SessionStore.getInstance(requireContext()).authorizationHeader}"
        // Reuses vo2MaxCall so onDestroyView also cancels a pending save; fillModel has already
        // made the model non-null.
        vo2MaxCall = ApiFactory.vo2MaxService.salvar(bearer, vo2MaxModel!!)

        // A retry re-reads the form through fillModel, so edits made since the failure are
        // included.
        val retry = object: RetryCallback{
            override fun onRetry() {
                saveVo2Max()
            }
        }

        vo2MaxCall?.enqueue(object: Callback<VO2MaxModel>{
            override fun onFailure(call: Call<VO2MaxModel>, t: Throwable?) {
                LoadingHolder.hide()
                if(call.isCanceled)
                    return
                if(isAdded){
                    requireActivity().runOnUiThread{
                        ShareHelper.showLoadError(requireContext(), retry)
                    }
                }
            }

            override fun onResponse(call: Call<VO2MaxModel>, response: Response<VO2MaxModel>) {
                // Hidden on every response, success or not, before the fragment's state is
                // checked.
                LoadingHolder.hide()

                when {
                    response.code() == 200 -> {
                        if(!isAdded)
                            return

                        Toast.makeText(context, "VO2Max salvo com sucesso", Toast.LENGTH_LONG).show()
                        this@VO2MaxFragment.findNavController().popBackStack()
                    }
                    else -> {
                        if(isAdded){
                            requireActivity().runOnUiThread{
                                ShareHelper.handleError(requireContext(), response, retry)
                            }
                        }
                    }
                }
            }
        })
    }

    companion object
}
