/*
 * Screen for one postural assessment record. On its first view it loads the record from
 * posturalService using the two URL-encoded ids in the arguments. It binds the record into four
 * photo views, about thirty check boxes, two radio groups and a notes field, and lets the user
 * save or delete it from the options menu. Saving runs in two stages: the form is copied into
 * posturalModel with every photo field cleared and sent as one request, and only after a 200
 * response are the photos encoded from their image views and uploaded one after another as
 * multipart files. photoIndex and the UploadCallback hook share state so that each upload fills
 * its own quarter of progressDialog, while activeImageView remembers which view an AvatarPicker
 * result belongs to.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.postural

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.PosturalModel
import com.cyteto.avaliacaofisica.model.UploadRequestBody
import com.cyteto.avaliacaofisica.model.UploadResponse

import android.widget.CheckBox
import android.widget.RadioGroup
import com.google.android.material.textfield.TextInputLayout

import app.common.SessionStore
import app.common.ApiUtils
import app.common.AvatarPicker
import app.common.ShareHelper
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.dialog2.ProgressDialogView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import app.image.BitmapDecoder
import app.image.ImageEncoder
import com.cyteto.custom.components.gridline.PixelGridView as ColumnRowGridView
import app.crop.RequestCodes

import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder

/**
 * Implements UploadRequestBody.UploadCallback so that the upload bodies built in uploadPhoto can
 * report progress back through onProgressUpdate.
 */
class PosturalFragment : Fragment(), UploadRequestBody.UploadCallback {

    /**
     * Bitmap shown in the posterior view when its picker was last opened; it is handed to
     * AvatarPicker as the image to edit. The three fields below do the same for their views.
     */
    private var posteriorPhoto: Bitmap? = null
    private var lateralDireitaPhoto: Bitmap? = null
    private var lateralEsquerdaPhoto: Bitmap? = null
    private var anteriorPhoto: Bitmap? = null
    /**
     * View that the next AvatarPicker result is written into. Each photo click handler sets it and
     * onActivityResult reads it with !!, so a result must follow a click.
     */
    private var activeImageView: ImageView? = null
    /**
     * Position 0 to 3 of the photo now uploading in applyLoadedPostural, in the order anterior,
     * posterior, lateral direita, lateral esquerda. onProgressUpdate uses it to pick a 25-point
     * band.
     */
    private var photoIndex: Int = 0
    /**
     * Created in onViewCreated, so it is null before the first view exists; every use is
     * null-safe.
     */
    private var progressDialog: ProgressDialogView? = null

    /**
     * Record being edited: the server copy after a successful fetch, or null when the server
     * returned no body, in which case collectFormData builds a new one on the first save.
     */
    private var posturalModel: PosturalModel? = null
    /**
     * Two strings from the arguments; fetchPostural and deleteAvaliacao URL-decode index 0 and
     * index 1 and pass them to the service.
     */
    private var encryptedIds: Array<String>? = null
    /**
     * Read with Bundle.getLong, which yields 0 when the key is missing; collectFormData writes it
     * into the nested avaliacao id on every save.
     */
    private var avaliacaoId: Long? = null
    /**
     * Set only after a 200 fetch response. onViewCreated then skips the network load when the same
     * fragment instance gets a new view, and a failed or skipped fetch runs again next time.
     */
    private var loaded = false

    /**
     * The same pair of request codes goes to showEditDialog and to AvatarPicker.onActivityResult
     * so the picker can match its own results.
     */
    private var requestCodes = RequestCodes.of(6,7)

    companion object {}

    /**
     * Arguments are read once here; setHasOptionsMenu makes the host call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            encryptedIds = it.getStringArray("idAvaliacaoEncripty")
            avaliacaoId = it.getLong("idAvaliacao")
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_postural, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.postural, menu)
    }

    /**
     * Delete only runs after the user accepts the confirm dialog. Any other item, including the
     * toolbar up button, goes back, and every item is reported as handled by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSalvar -> savePostural()

            R.id.menuExcluir -> {
                DialogHolder.showConfirm(requireContext(), "Atenção!!!","Deseja realmente excluir a avaliação postural?",
                    {deleteAvaliacao()})
            }

            else -> requireActivity().onBackPressed()
        }
        return true
    }

    /**
     * Listeners are attached on every new view; the fetch runs only while loaded is false, and
     * only after progressDialog exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgVisaoLateralDireita.setOnClickListener {onLateralDireitaPhotoClick(it) }
        imgVisaoLateralEsquerda.setOnClickListener {onLateralEsquerdaPhotoClick(it) }
        imgVisaoAnterior.setOnClickListener {onAnteriorPhotoClick(it) }
        imgVisaoPosterior.setOnClickListener {onPosteriorPhotoClick(it) }
        cb_postural_simetrografo.setOnClickListener {onSimetrografoClick(it) }

        progressDialog = ProgressDialogView(requireActivity())

        if (!loaded) fetchPostural()
    }

    /**
     * Toggling the box adds or removes the overlay grids right away; collectFormData also saves
     * its checked state.
     */
    private fun onSimetrografoClick(view: View){
        setGridsVisible(cb_postural_simetrografo.isChecked)
    }

    /**
     * Sends a delete for the pair of ids and, on 200, shows a toast and pops the navigation stack.
     * The context is captured before the async call, so the toast does not need requireContext
     * when the response arrives. The isAdded checks stop UI work once the fragment is gone, and
     * the retry callback simply calls this method again.
     */
    private fun deleteAvaliacao(){
        val mContext = requireContext()
        LoadingHolder.show(mContext)

        // Uses the store's prepared authorization header, unlike fetchPostural, which builds a
        // Bearer string from the raw token.
        val token = SessionStore.getInstance(requireContext()).authorizationHeader
        // Same URL-encoded pair as in fetchPostural: d at index 0, v at index 1.
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")
        val apiClient = ApiFactory.posturalService
        val call = apiClient.deletePostural(token, d, v)

        val retry = object: RetryCallback {
            override fun onRetry() {
                deleteAvaliacao()
            }
        }

        call.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                if (isAdded)
                    requireActivity().runOnUiThread {
                        ShareHelper.Companion.showLoadError(requireContext(), retry)
                    }
            }

            override fun onResponse(call: Call<Void>?, response: Response<Void>?)
            {
                // Any status other than 200 counts as an error here, other 2xx codes included;
                // handleError receives the response together with the retry hook.
                if (response!!.code() != 200){
                    if (isAdded)
                        requireActivity().runOnUiThread {
                            ShareHelper.Companion.handleError(requireContext(), response, retry)
                        }

                    return
                }

                // The loading overlay is hidden only on this success path; the error branches do
                // not hide it here.
                LoadingHolder.hide()

                if (!isAdded) return
                Toast.makeText(mContext, "Avaliação postural excluída com sucesso", Toast.LENGTH_LONG).show()
                findNavController().navigateUp()
            }
        })
    }

    /**
     * Loads the record and binds it, or checks the default radio buttons when the body is null.
     * The loader is shown before the id check, so a missing id array still hides it; loaded stays
     * false in that case.
     */
    private fun fetchPostural(){
        LoadingHolder.show(requireContext())

        // Built from the raw token with a Bearer prefix, whereas the save, delete and upload calls
        // use authorizationHeader.
        val token = "Bearer ${SessionStore.getInstance(requireContext()).token}"

        if (encryptedIds == null) {
            LoadingHolder.hide()
            return
        }

        // Index 0 holds d and index 1 holds v. Both arrive URL-encoded and are decoded before
        // being passed to the service.
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")
        val apiClient = ApiFactory.posturalService
        val call = apiClient.getPostural(token, d, v)

        val retry = object: RetryCallback {
            override fun onRetry() {
                fetchPostural()
            }
        }

        call.enqueue(object : Callback<PosturalModel> {
            override fun onFailure(call: Call<PosturalModel>?, t: Throwable?) {
                if (isAdded)
                    requireActivity().runOnUiThread {
                        ShareHelper.Companion.showLoadError(requireContext(), retry)
                    }
            }

            override fun onResponse(call: Call<PosturalModel>?, response: Response<PosturalModel>?)
            {
                if (response!!.code() != 200){
                    if (isAdded)
                        requireActivity().runOnUiThread {
                            ShareHelper.Companion.handleError(requireContext(), response, retry)
                        }

                    return
                }

                // The body is kept only while the fragment is added, because binding reaches the
                // views through requireView.
                if (!isAdded) return

                posturalModel = response.body()

                if (posturalModel != null){
                    bindPosturalToViews()
                }
                else{
                    // With no stored record both radio groups still need a checked button.
                    // collectFormData casts the view found by checkedRadioButtonId to RadioButton,
                    // and an empty group would give no view to cast.
                    rb_postural_avaliacao_simetrica?.isChecked = true
                    rb_postural_ombros_sem_elevacao?.isChecked = true
                }

                LoadingHolder.hide()
                loaded = true
            }
        })
    }
    
    /**
     * Each stored photo string is decoded by BitmapDecoder and shown only when decoding returns a
     * bitmap, so an undecodable string leaves the view's current image. Grid visibility is applied
     * last, after setCheckBoxStates has restored the simetrografo box that it reads.
     */
    private fun bindPosturalToViews() {
        posturalModel?.fotoVisaoLateralDireita?.let {
            BitmapDecoder.decode(it)?.let { bitmap ->
                imgVisaoLateralDireita.setImageBitmap(bitmap)
            }
        }
        posturalModel?.fotoVisaoLateralEsquerda?.let {
            BitmapDecoder.decode(it)?.let { bitmap ->
                imgVisaoLateralEsquerda.setImageBitmap(bitmap)
            }
        }
        posturalModel?.fotoVisaoPosterior?.let {
            BitmapDecoder.decode(it)?.let { bitmap ->
                imgVisaoPosterior.setImageBitmap(bitmap)
            }
        }
        posturalModel?.fotoVisaoAnterior?.let {
            BitmapDecoder.decode(it)?.let { bitmap ->
                imgVisaoAnterior.setImageBitmap(bitmap)
            }
        }
        
        setCheckBoxStates()
        setRadioButtonStates()
        
        setGridsVisible(cb_postural_simetrografo.isChecked)
    }
    
    /**
     * Every Boolean field is unwrapped with !!, so the server record must carry all of them; a
     * null throws here.
     */
    private fun setCheckBoxStates() {
        cb_postural_simetrografo.isChecked = posturalModel!!.simetrografo!!
        cb_postural_anteversão_quadril.isChecked = posturalModel!!.anterversaoQuadril!!
        cb_postural_retroversão_quadril.isChecked = posturalModel!!.retroversaoQuadril!!
        cb_postural_rotação_interna_ombros.isChecked = posturalModel!!.rotacaoInternaOmbros!!
        cb_postural_retificação_cervical.isChecked = posturalModel!!.retificacaoCervical!!
        cb_postural_retificação_lombar.isChecked = posturalModel!!.retificacaoLombar!!
        cb_postural_protusão_abdominal.isChecked = posturalModel!!.protusaoAbdominal!!
        cb_postural_hiperlordose_cervical.isChecked = posturalModel!!.hiperlordoseCervical!!
        cb_postural_hiperlordose_lombar.isChecked = posturalModel!!.hiperlordoseLombar!!
        cb_postural_hipercifose_toracica.isChecked = posturalModel!!.hipercifoseToracica!!
        cb_postural_pe_plano.isChecked = posturalModel!!.pePlano!!
        cb_postural_pe_cavo.isChecked = posturalModel!!.peCavo!!
        cb_postural_pe_calcaneo.isChecked = posturalModel!!.peCalcaneo!!
        cb_postural_pe_equino.isChecked = posturalModel!!.peEquino!!
        cb_postural_genu_flexo.isChecked = posturalModel!!.genuFlexo!!
        cb_postural_genu_recurvado.isChecked = posturalModel!!.genuRecurvado!!
        cb_postural_escoliose_cervical.isChecked = posturalModel!!.escolioseCervical!!
        cb_postural_escoliose_toracica.isChecked = posturalModel!!.escolioseToracica!!
        cb_postural_escoliose_lombar.isChecked = posturalModel!!.escolioseLombar!!
        cb_postural_protacao_escapular.isChecked = posturalModel!!.protacaoEscapular!!
        cb_postural_pe_valgo.isChecked = posturalModel!!.peValgo!!
        cb_postural_pe_varo.isChecked = posturalModel!!.peVaro!!
        cb_postural_encurtamento_trapezio.isChecked = posturalModel!!.encurtamentoTrapezio!!
        cb_postural_retracao_escapular.isChecked = posturalModel!!.retracaoEscapular!!
        cb_postural_depressao_escapular.isChecked = posturalModel!!.depressaoEscapular!!
        cb_postural_genu_valgo.isChecked = posturalModel!!.genuValgo!!
        cb_postural_genu_varo.isChecked = posturalModel!!.genuVaro!!
        cb_postural_pe_aduto.isChecked = posturalModel!!.peAduto!!
        cb_postural_pe_abduto.isChecked = posturalModel!!.peAbduto!!
    }
    
    /**
     * Values 2 and 3 pick a side, and any other value, null included, checks the neutral button.
     * collectFormData reads the value back from the checked button's tag, so the layout tags must
     * use the same 2 and 3 for load and save to round-trip. Example: ombrosAssimetrico 3 checks
     * the left-elevation button, and saving reads that button's tag back.
     */
    private fun setRadioButtonStates() {
        when (posturalModel?.ombrosAssimetrico) {
            2 -> rb_postural_ombros_elevacao_direito.isChecked = true
            3 -> rb_postural_ombros_elevacao_esquerdo.isChecked = true
            else -> rb_postural_ombros_sem_elevacao.isChecked = true
        }

        // In the hip group 2 means left and 3 means right, the reverse of the shoulder group's
        // side order.
        when (posturalModel?.assimetriaQuadril) {
            2 -> rb_postural_quadril_assimetria_esquerda.isChecked = true
            3 -> rb_postural_quadril_assimetria_direita.isChecked = true
            else -> rb_postural_avaliacao_simetrica.isChecked = true
        }
        
        // A null note leaves whatever text the field already holds.
        posturalModel?.observacao?.let {
            txt_postural_observacao.editText?.setText(it)
        }
    }

    /**
     * False empties all four overlay containers. True adds one grid of 10 columns by 12 rows to
     * each container, the same size for every view.
     */
    private fun setGridsVisible(visible: Boolean){
        if (!visible) {
            ll_postural_anterior_grade.removeAllViews()
            ll_postural_lateral_direita_grade.removeAllViews()
            ll_postural_lateral_esquerda_grade.removeAllViews()
            ll_postural_posterior_grade.removeAllViews()
        }
        else {
            val v1 = ColumnRowGridView(requireActivity())
            v1.setNumColumns(10)
            v1.setNumRows(12)
            val v2 = ColumnRowGridView(requireActivity())
            v2.setNumColumns(10)
            v2.setNumRows(12)
            val v3 = ColumnRowGridView(requireActivity())
            v3.setNumColumns(10)
            v3.setNumRows(12)
            val v4 = ColumnRowGridView(requireActivity())
            v4.setNumColumns(10)
            v4.setNumRows(12)

            ll_postural_anterior_grade.addView(v1)
            ll_postural_lateral_direita_grade.addView(v2)
            ll_postural_lateral_esquerda_grade.addView(v3)
            ll_postural_posterior_grade.addView(v4)
        }
    }

    /**
     * Shows the progress dialog, copies the form into posturalModel and sends it. collectFormData
     * guarantees that posturalModel is non-null, which the !! in the request relies on. The
     * context and session are captured here because the photo uploads that follow run from
     * callbacks.
     */
    private fun savePostural(){
        val mContext = requireContext()
        progressDialog?.show("Aguarde... \n\nSalvando informações")

        collectFormData()

        val sessionUtil = SessionStore.getInstance(requireContext())
        val token = sessionUtil.authorizationHeader
        val apiClient = ApiFactory.posturalService
        val call = apiClient.savePostural(token, posturalModel!!)

        val retry = object: RetryCallback {
            override fun onRetry() {
                savePostural()
            }
        }

        call.enqueue(object : Callback<PosturalModel> {
            override fun onFailure(call: Call<PosturalModel>?, t: Throwable?) {
                if (isAdded)
                    requireActivity().runOnUiThread {
                        ShareHelper.Companion.showLoadError(requireContext(), retry)
                    }
            }

            override fun onResponse(call: Call<PosturalModel>?, response: Response<PosturalModel>?)
            {
                if (response!!.code() != 200){
                    if (isAdded)
                        requireActivity().runOnUiThread {
                            ShareHelper.Companion.handleError(requireContext(), response, retry)
                        }

                    return
                }

                // LoadingHolder is hidden here although this save shows progressDialog, which
                // stays up for the photo stage.
                if (!isAdded) return
                LoadingHolder.hide()
                // The body is unwrapped with !!, so a 200 response must carry the saved record.
                applyLoadedPostural(mContext, sessionUtil, response.body()!!)
            }
        })
    }
    
    /**
     * Runs after the record itself is saved. It first fills posturalModel's photo fields from the
     * image views and copies the saved id for the upload file names. It then chains the four
     * uploads through their completion callbacks, each starting only when the previous one
     * reported no error. A null photo field counts as success and moves on at once, so with no
     * photos set onSaveSuccess is reached with no upload at all. The first failure ends the chain
     * with its error text in progressDialog.
     */
    private fun applyLoadedPostural(mContext: Context, sessionUtil: SessionStore, resp: PosturalModel?) {

        uploadChangedPhotos()

        posturalModel!!.id = resp!!.id
        
        // Reset so that the first upload's progress lands in the 0 to 25 band.
        photoIndex = 0
        progressDialog?.setProgress(0)
        uploadPhotoIfPresent(mContext, sessionUtil, resp, posturalModel!!.fotoVisaoAnterior, "anterior") { error1 ->
            if (!error1) {
                photoIndex = 1
                uploadPhotoIfPresent(mContext, sessionUtil, resp, posturalModel!!.fotoVisaoPosterior, "posterior") { error2 ->
                    if (!error2) {
                        photoIndex = 2
                        uploadPhotoIfPresent(mContext, sessionUtil, resp, posturalModel!!.fotoVisaoLateralDireita, "lateral-direita") { error3 ->
                            if (!error3) {
                                photoIndex = 3
                                uploadPhotoIfPresent(mContext, sessionUtil, resp, posturalModel!!.fotoVisaoLateralEsquerda, "lateral-esquerda") { error4 ->
                                    if (!error4) {
                                        onSaveSuccess(mContext)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Copies the form into posturalModel, creating a new record with an empty AvaliacaoModel when
     * nothing was loaded. The four photo fields are set to null so the save request carries no
     * image data; uploadChangedPhotos refills them afterward for the upload stage.
     */
    private fun collectFormData() {
        if (posturalModel == null) {
            posturalModel = PosturalModel()
            val rAvaliacao = AvaliacaoModel()
            posturalModel!!.avaliacao = rAvaliacao
        }
        
        posturalModel?.let {
            // If a loaded record has no nested avaliacao, no id is written.
            it.avaliacao?.let { avaliacao ->
                avaliacao.id = avaliacaoId
            }
            
            it.fotoVisaoAnterior = null
            it.fotoVisaoPosterior = null
            it.fotoVisaoLateralDireita = null
            it.fotoVisaoLateralEsquerda = null
            
            it.simetrografo = cb_postural_simetrografo.isChecked
            it.anterversaoQuadril = cb_postural_anteversão_quadril.isChecked
            it.retroversaoQuadril = cb_postural_retroversão_quadril.isChecked
            it.rotacaoInternaOmbros = cb_postural_rotação_interna_ombros.isChecked
            it.retificacaoCervical = cb_postural_retificação_cervical.isChecked
            it.retificacaoLombar = cb_postural_retificação_lombar.isChecked
            it.protusaoAbdominal = cb_postural_protusão_abdominal.isChecked
            it.hiperlordoseCervical = cb_postural_hiperlordose_cervical.isChecked
            it.hiperlordoseLombar = cb_postural_hiperlordose_lombar.isChecked
            it.hipercifoseToracica = cb_postural_hipercifose_toracica.isChecked
            it.pePlano = cb_postural_pe_plano.isChecked
            it.peCavo = cb_postural_pe_cavo.isChecked
            it.peCalcaneo = cb_postural_pe_calcaneo.isChecked
            it.peEquino = cb_postural_pe_equino.isChecked
            it.genuFlexo = cb_postural_genu_flexo.isChecked
            it.genuRecurvado = cb_postural_genu_recurvado.isChecked
            it.escolioseCervical = cb_postural_escoliose_cervical.isChecked
            it.escolioseToracica = cb_postural_escoliose_toracica.isChecked
            it.escolioseLombar = cb_postural_escoliose_lombar.isChecked
            it.protacaoEscapular = cb_postural_protacao_escapular.isChecked
            it.peValgo = cb_postural_pe_valgo.isChecked
            it.peVaro = cb_postural_pe_varo.isChecked
            it.encurtamentoTrapezio = cb_postural_encurtamento_trapezio.isChecked
            it.retracaoEscapular = cb_postural_retracao_escapular.isChecked
            it.depressaoEscapular = cb_postural_depressao_escapular.isChecked
            it.genuValgo = cb_postural_genu_valgo.isChecked
            it.genuVaro = cb_postural_genu_varo.isChecked
            it.peAduto = cb_postural_pe_aduto.isChecked
            it.peAbduto = cb_postural_pe_abduto.isChecked

            // A blank note, such as one holding only spaces, is sent as null instead of the
            // whitespace.
            val observacao = txt_postural_observacao.editText?.text!!
            it.observacao = if(observacao.isBlank()) null else txt_postural_observacao.editText?.text.toString()

            // The selected button's tag is parsed as an Int, so every button in both groups needs
            // a numeric tag and one button must be checked.
            val quadril = rg_postural_quadril_assimetria!!.findViewById<View>(rg_postural_quadril_assimetria.checkedRadioButtonId) as RadioButton
            it.assimetriaQuadril = quadril.tag.toString().toInt()

            val ombros = rg_postural_ombros_assimetria!!.findViewById<View>(rg_postural_ombros_assimetria.checkedRadioButtonId) as RadioButton
            it.ombrosAssimetrico = ombros.tag.toString().toInt()
        }
    }
    
    /**
     * Each view whose bitmap is not the add_foto placeholder's bitmap is encoded into its model
     * field by ImageEncoder at 1200 by 1400. Views still showing the placeholder leave the field
     * null, and the upload chain skips them.
     */
    private fun uploadChangedPhotos() {
        // The placeholder is read from resources on each call, only for this comparison.
        val drawable = resources.getDrawable(R.drawable.add_foto, null) as BitmapDrawable
        val bmpAddFoto = drawable.bitmap
        
        val bmpPosteriorFoto = getBitmapFromView(imgVisaoPosterior)
        if (bmpPosteriorFoto != bmpAddFoto)
            posturalModel!!.fotoVisaoPosterior = ImageEncoder.encode(bmpPosteriorFoto, 1200, 1400)
        
        val bmpLateralDireitaFoto = getBitmapFromView(imgVisaoLateralDireita)
        if (bmpLateralDireitaFoto != bmpAddFoto)
            posturalModel!!.fotoVisaoLateralDireita = ImageEncoder.encode(bmpLateralDireitaFoto, 1200, 1400)
        
        val bmpLateralEsquerdaFoto = getBitmapFromView(imgVisaoLateralEsquerda)
        if (bmpLateralEsquerdaFoto != bmpAddFoto)
            posturalModel!!.fotoVisaoLateralEsquerda = ImageEncoder.encode(bmpLateralEsquerdaFoto, 1200, 1400)
        
        val bmpAnteriorFoto = getBitmapFromView(imgVisaoAnterior)
        if (bmpAnteriorFoto != bmpAddFoto)
            posturalModel!!.fotoVisaoAnterior = ImageEncoder.encode(bmpAnteriorFoto, 1200, 1400)
    }

    /**
     * Completes at once with no error when the photo string is null; otherwise it hands off to
     * uploadPhoto and forwards its result.
     */
    fun uploadPhotoIfPresent (mContext: Context, sessionUtil: SessionStore, resp: PosturalModel, base64Str: String?, tipo: String, completion: (error: Boolean)-> Unit){
        when  {
            base64Str == null -> {
                completion(false)
            }

            else -> {
                uploadPhoto(mContext, sessionUtil, resp, base64Str, tipo) { completion(it) }
            }
        }
    }

    /**
     * Writes what BitmapDecoder.decodeStream yields for the photo string into a temp file and
     * posts it as the multipart part "file", with a form-data description. It reports error true
     * or false to completion. The part's file name joins tipo and the saved id, so id 42 gives
     * "posterior_42" for the posterior photo. The temp file is deleted in both callbacks before
     * the result is reported.
     */
    fun uploadPhoto(mContext: Context, sessionUtil: SessionStore, resp: PosturalModel, base64Str: String, tipo: String, completion: (error: Boolean)-> Unit){

        var name = ""

        // Maps the tipo key to the name shown in the dialog; an unknown key leaves the name empty.
        when (tipo){
            "anterior" -> {name = "anterior"}
            "posterior" -> {name = "posterior"}
            "lateral-direita" -> {name = "lateral direita"}
            "lateral-esquerda" -> {name = "lateral esquerda"}
        }

        progressDialog?.setMessage("Aguarde... \n\nFazendo upload da foto '$name'")

        val photoFile = File.createTempFile("foto", "af")
        FileOutputStream(photoFile).use { BitmapDecoder.decodeStream(base64Str).copyTo(it) }

        val pFileName = "${tipo}_${resp.id}"
        // Passing this as the callback routes the body's progress to onProgressUpdate.
        val fileBody = UploadRequestBody(photoFile, "image", this)
        val part =  MultipartBody.Part.createFormData("file", pFileName, fileBody)
        val description = "json".toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val token = sessionUtil.authorizationHeader
        ApiFactory.posturalService.uploadPostural(token, part, description).enqueue(
            object: Callback<UploadResponse> {

            override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
                photoFile.delete()
                progressDialog?.showDone("ERRO!!!\n\nFalha ao fazer upload da foto $name. \n\nPor favor tenta mais tarde ou entre em contato com o suporte.")
                completion(true)
            }

            override fun onResponse(call: Call<UploadResponse>, response: Response<UploadResponse>) {
                photoFile.delete()
                // Only 200 counts as success; on error the dialog shows the message from ApiUtils
                // and completion reports true, which stops the chain.
                if (response.code() != 200){
                    val error = ApiUtils.getErrorMessage(mContext, response)
                    progressDialog?.showDone("ERRO!!!\n\nFalha ao fazer upload da foto $name. \n\nErro:$error. \n\nPor favor tenta mais tarde ou entre em contato com o suporte.")
                    completion(true)
                }
                else {
                    progressDialog?.setMessage("Upload da foto '$name' finalizada com sucesso")
                    completion(false)
                }
            }
        })
    }

    /**
     * Reached only after all four uploads passed. Navigation and the toast wait until the user
     * closes the dialog, so the finished message stays visible until then.
     */
    fun onSaveSuccess(mContext: Context){
        progressDialog?.setProgress(100)
        progressDialog?.setMessage("Sucesso!!! \n\nProcesso finalizado com sucesso")

        progressDialog?.setAfterClose {
            findNavController().navigateUp()
            Toast.makeText(mContext, "Avaliação postural salva com sucesso", Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * Stores the current bitmap and marks this view as the target before the picker opens. The
     * cast expects a BitmapDrawable, as the placeholder is and as setImageBitmap gives.
     */
    private fun onLateralDireitaPhotoClick(view: View){
        lateralDireitaPhoto = (imgVisaoLateralDireita.drawable as BitmapDrawable).bitmap
        activeImageView = imgVisaoLateralDireita
        AvatarPicker.showEditDialog(this, lateralDireitaPhoto, requestCodes)
    }

    private fun onLateralEsquerdaPhotoClick(view: View){
        lateralEsquerdaPhoto = (imgVisaoLateralEsquerda.drawable as BitmapDrawable).bitmap
        activeImageView = imgVisaoLateralEsquerda
        AvatarPicker.showEditDialog(this, lateralEsquerdaPhoto, requestCodes)
    }

    private fun onAnteriorPhotoClick(view: View){
        anteriorPhoto = (imgVisaoAnterior.drawable as BitmapDrawable).bitmap
        activeImageView = imgVisaoAnterior
        AvatarPicker.showEditDialog(this, anteriorPhoto, requestCodes)
    }
    
    /**
     * Same cast as the click handlers; uploadChangedPhotos compares the result with the
     * placeholder bitmap.
     */
    private fun getBitmapFromView(imgPostural: ImageView): Bitmap {
        val drawable = imgPostural.drawable as BitmapDrawable
        return drawable.bitmap
    }
    
    private fun onPosteriorPhotoClick(view: View){
        posteriorPhoto = (imgVisaoPosterior.drawable as BitmapDrawable).bitmap
        activeImageView = imgVisaoPosterior
        AvatarPicker.showEditDialog(this, posteriorPhoto, requestCodes)
    }

    /**
     * Passes every result to AvatarPicker with the target view; a photo click must have set
     * activeImageView first, or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AvatarPicker.onActivityResult(requestCode, resultCode, data, activeImageView!!, this, requestCodes)
    }

    /**
     * Maps one photo's progress into its quarter of the overall bar, p = i/4 + photoIndex*25. For
     * example, the third photo (photoIndex 2) at i = 60 gives 15 + 50 = 65. A value of 0 sends no
     * update.
     */
    override fun onProgressUpdate(i: Int) {
        if (i > 0){
            val p = ((i/4.0) + (photoIndex *25.0)).toInt()
            progressDialog?.setProgress(p)
        }
    }

    // Views of fragment_postural, looked up by the ids the Kotlin synthetics named.
    private val imgVisaoLateralDireita: ImageView get() = requireView().findViewById(R.id.imgVisaoLateralDireita)
    private val imgVisaoLateralEsquerda: ImageView get() = requireView().findViewById(R.id.imgVisaoLateralEsquerda)
    private val imgVisaoAnterior: ImageView get() = requireView().findViewById(R.id.imgVisaoAnterior)
    private val imgVisaoPosterior: ImageView get() = requireView().findViewById(R.id.imgVisaoPosterior)
    private val cb_postural_simetrografo: CheckBox get() = requireView().findViewById(R.id.cb_postural_simetrografo)
    private val rb_postural_avaliacao_simetrica: RadioButton get() = requireView().findViewById(R.id.rb_postural_avaliacao_simetrica)
    private val rb_postural_ombros_sem_elevacao: RadioButton get() = requireView().findViewById(R.id.rb_postural_ombros_sem_elevacao)
    private val cb_postural_anteversão_quadril: CheckBox get() = requireView().findViewById(R.id.cb_postural_anteversão_quadril)
    private val cb_postural_retroversão_quadril: CheckBox get() = requireView().findViewById(R.id.cb_postural_retroversão_quadril)
    private val cb_postural_rotação_interna_ombros: CheckBox get() = requireView().findViewById(R.id.cb_postural_rotação_interna_ombros)
    private val cb_postural_retificação_cervical: CheckBox get() = requireView().findViewById(R.id.cb_postural_retificação_cervical)
    private val cb_postural_retificação_lombar: CheckBox get() = requireView().findViewById(R.id.cb_postural_retificação_lombar)
    private val cb_postural_protusão_abdominal: CheckBox get() = requireView().findViewById(R.id.cb_postural_protusão_abdominal)
    private val cb_postural_hiperlordose_cervical: CheckBox get() = requireView().findViewById(R.id.cb_postural_hiperlordose_cervical)
    private val cb_postural_hiperlordose_lombar: CheckBox get() = requireView().findViewById(R.id.cb_postural_hiperlordose_lombar)
    private val cb_postural_hipercifose_toracica: CheckBox get() = requireView().findViewById(R.id.cb_postural_hipercifose_toracica)
    private val cb_postural_pe_plano: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_plano)
    private val cb_postural_pe_cavo: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_cavo)
    private val cb_postural_pe_calcaneo: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_calcaneo)
    private val cb_postural_pe_equino: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_equino)
    private val cb_postural_genu_flexo: CheckBox get() = requireView().findViewById(R.id.cb_postural_genu_flexo)
    private val cb_postural_genu_recurvado: CheckBox get() = requireView().findViewById(R.id.cb_postural_genu_recurvado)
    private val cb_postural_escoliose_cervical: CheckBox get() = requireView().findViewById(R.id.cb_postural_escoliose_cervical)
    private val cb_postural_escoliose_toracica: CheckBox get() = requireView().findViewById(R.id.cb_postural_escoliose_toracica)
    private val cb_postural_escoliose_lombar: CheckBox get() = requireView().findViewById(R.id.cb_postural_escoliose_lombar)
    private val cb_postural_protacao_escapular: CheckBox get() = requireView().findViewById(R.id.cb_postural_protacao_escapular)
    private val cb_postural_pe_valgo: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_valgo)
    private val cb_postural_pe_varo: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_varo)
    private val cb_postural_encurtamento_trapezio: CheckBox get() = requireView().findViewById(R.id.cb_postural_encurtamento_trapezio)
    private val cb_postural_retracao_escapular: CheckBox get() = requireView().findViewById(R.id.cb_postural_retracao_escapular)
    private val cb_postural_depressao_escapular: CheckBox get() = requireView().findViewById(R.id.cb_postural_depressao_escapular)
    private val cb_postural_genu_valgo: CheckBox get() = requireView().findViewById(R.id.cb_postural_genu_valgo)
    private val cb_postural_genu_varo: CheckBox get() = requireView().findViewById(R.id.cb_postural_genu_varo)
    private val cb_postural_pe_aduto: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_aduto)
    private val cb_postural_pe_abduto: CheckBox get() = requireView().findViewById(R.id.cb_postural_pe_abduto)
    private val rb_postural_ombros_elevacao_direito: RadioButton get() = requireView().findViewById(R.id.rb_postural_ombros_elevacao_direito)
    private val rb_postural_ombros_elevacao_esquerdo: RadioButton get() = requireView().findViewById(R.id.rb_postural_ombros_elevacao_esquerdo)
    private val rb_postural_quadril_assimetria_esquerda: RadioButton get() = requireView().findViewById(R.id.rb_postural_quadril_assimetria_esquerda)
    private val rb_postural_quadril_assimetria_direita: RadioButton get() = requireView().findViewById(R.id.rb_postural_quadril_assimetria_direita)
    private val txt_postural_observacao: TextInputLayout get() = requireView().findViewById(R.id.txt_postural_observacao)
    private val ll_postural_anterior_grade: ViewGroup get() = requireView().findViewById(R.id.ll_postural_anterior_grade)
    private val ll_postural_lateral_direita_grade: ViewGroup get() = requireView().findViewById(R.id.ll_postural_lateral_direita_grade)
    private val ll_postural_lateral_esquerda_grade: ViewGroup get() = requireView().findViewById(R.id.ll_postural_lateral_esquerda_grade)
    private val ll_postural_posterior_grade: ViewGroup get() = requireView().findViewById(R.id.ll_postural_posterior_grade)
    /**
     * The two groups read by collectFormData. Each access looks the view up again through
     * requireView, which throws once the view is destroyed.
     */
    private val rg_postural_quadril_assimetria: RadioGroup get() = requireView().findViewById(R.id.rg_postural_quadril_assimetria)
    private val rg_postural_ombros_assimetria: RadioGroup get() = requireView().findViewById(R.id.rg_postural_ombros_assimetria)
}
