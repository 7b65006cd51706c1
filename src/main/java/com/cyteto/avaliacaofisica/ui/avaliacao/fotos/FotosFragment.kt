/*
 * Shows, replaces, saves and deletes the four photos of one assessment, one per ImageView.
 * onViewCreated wires each image to a tap handler and fetches any stored photos into the views. A
 * tap records the tapped view in selectedImageView and opens AvatarPicker, whose result arrives
 * through onActivityResult into that view. Saving first makes sure a record id exists, then
 * collectPhotos encodes every view that no longer shows its placeholder, and uploadPhotos sends
 * the photos one at a time through nested callbacks while uploadStep and onProgressUpdate drive
 * one overall progress bar. Deleting asks for confirmation, then removes the record and navigates
 * up.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.fotos

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.FotoModel
import com.cyteto.avaliacaofisica.model.UploadRequestBody
import com.cyteto.avaliacaofisica.model.UploadResponse

import app.api.ApiFactory
import app.common.ApiUtils
import app.common.AvatarPicker
import app.common.SessionStore
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.dialog2.ProgressDialogView
import app.image.BitmapDecoder
import app.image.ImageEncoder
import app.crop.RequestCodes
import app.ui.callbacks.RetryCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import androidx.navigation.fragment.NavHostFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URLDecoder

/**
 * Implementing UploadCallback lets the UploadRequestBody built in uploadPhoto report each file's
 * progress back into onProgressUpdate.
 */
class FotosFragment : Fragment(), UploadRequestBody.UploadCallback {
    companion object

    /**
     * Two URL-encoded ids taken from the arguments; index 0 and 1 are decoded and sent with the
     * fetch and delete requests, and when null the initial fetch is skipped.
     */
    private var encryptedIds: Array<String>? = null
    private var fotoModel: FotoModel? = null
    /**
     * Read from the arguments and dereferenced with !! in savePhotos and collectPhotos, so it is
     * null only when the fragment had no arguments.
     */
    private var idAvaliacao: Long? = null
    /**
     * Set after a successful fetch so that onViewCreated on a recreated view of the same instance
     * does not fetch again.
     */
    private var fotosLoaded = false
    /**
     * The three calls are kept so onDestroyView can cancel whatever is in flight; fetchCall is
     * reused by both the initial fetch and the record creation in savePhotos.
     */
    private var deleteCall: Call<Void>? = null
    private var fetchCall: Call<FotoModel>? = null
    private var uploadCall: Call<UploadResponse>? = null
    /**
     * The same instance goes to showEditDialog and to onActivityResult, so the picker result is
     * matched with the request it started.
     */
    private var pickerOptions = RequestCodes.of(6, 7)

    /**
     * Target view for the picker result; its id is saved in onSaveInstanceState so the result can
     * still be routed after the view is recreated.
     */
    private var selectedImageView: ImageView? = null
    /**
     * Index of the photo currently uploading, set to 0 to 3 by uploadPhotos and read by
     * onProgressUpdate to place each file's progress in its quarter.
     */
    private var uploadStep = 0
    private var progressDialog: ProgressDialogView? = null

    /**
     * Each bitmap is captured when its view is tapped and handed to the edit dialog as the current
     * image.
     */
    private var frontalBitmap: Bitmap? = null
    private var frontalContraidoBitmap: Bitmap? = null
    private var costasContraidoBitmap: Bitmap? = null
    private var ladoBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            encryptedIds = it.getStringArray("idAvaliacaoEncripty")
            idAvaliacao = it.getLong("idAvaliacao")
        }

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fotos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        uploadStep = 0

        requireView().findViewById<ImageView>(R.id.imgFotoFrontal)
            .setOnClickListener { view -> onFrontalClicked(view) }
        requireView().findViewById<ImageView>(R.id.imgFotoFrontalContraido)
            .setOnClickListener { view -> onFrontalContraidoClicked(view) }
        requireView().findViewById<ImageView>(R.id.imgFotoLado)
            .setOnClickListener { view -> onLadoClicked(view) }
        requireView().findViewById<ImageView>(R.id.imgFotoCostaContraido)
            .setOnClickListener { view -> onCostasClicked(view) }

        // getInt falls back to 0, which is treated as nothing having been selected.
        savedInstanceState?.getInt("selectedImageId", 0)?.takeIf { it != 0 }?.let {
            selectedImageView = view.findViewById(it)
        }

        if (!fotosLoaded) {
            loadFotos()
        }
        // Created for each new view; savePhotos, the upload callbacks and onUploadsFinished all
        // write to this dialog.
        progressDialog = ProgressDialogView(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling makes Retrofit deliver onFailure, where the isAdded checks stop any UI work
        // on a destroyed view.
        if (deleteCall?.isExecuted == true) {
            deleteCall?.cancel()
        }

        if (fetchCall?.isExecuted == true) {
            fetchCall?.cancel()
        }

        if (uploadCall?.isExecuted == true) {
            uploadCall?.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedImageView?.let { outState.putInt("selectedImageId", it.id) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.foto, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true; any id other than the delete and save items, such as the up
        // button, is handled as a back press.
        when (item.itemId) {
            R.id.menuExcluir -> {
                val context = requireContext()
                DialogHolder.showConfirm(context,
                    "Atenção!!!",
                    "Deseja realmente excluir as fotos?", {
                    deletePhotos()
                })
            }
            R.id.menuSalvar -> {
                savePhotos()
            }
            else -> {
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The !! requires that a tap handler ran first, because only they set selectedImageView;
        // AvatarPicker writes the chosen image into that view.
        AvatarPicker.onActivityResult(
            requestCode,
            resultCode,
            data,
            selectedImageView!!,
            this,
            pickerOptions)
    }

    /**
     * Shows the loading overlay, then sends the two decoded ids with the authorization header; on
     * failure or a non-200 status ShareHelper shows the error with a retry that calls this method
     * again, and on 200 the overlay is hidden, a toast shown and the screen closed.
     */
    private fun deletePhotos() {
        val mContext = requireContext()
        LoadingHolder.show(mContext)

        val sessionUtil = SessionStore.getInstance(requireContext())
        val id1 = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val id2 = URLDecoder.decode(encryptedIds!![1], "utf-8")
        deleteCall =  ApiFactory.fotoService.deleteFoto(
            sessionUtil.authorizationHeader, id1, id2)

        val retry = object : RetryCallback {
            override fun onRetry() {
                deletePhotos()
            }
        }

        deleteCall?.enqueue(object : Callback<Void?> {
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                // requireActivity and requireContext throw once the fragment is detached, so every
                // callback checks isAdded before touching the UI.
                if (!isAdded) {
                    return
                }

                requireActivity().runOnUiThread {
                    ShareHelper.showLoadError(requireContext(), retry)
                }
            }

            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                // Only exactly 200 counts as success, so for example a 204 reply goes to
                // handleError.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        ShareHelper.handleError(requireContext(), response, retry)
                    }
                    return
                }

                if (!isAdded) {
                    return
                }
                LoadingHolder.hide()
                Toast.makeText(mContext, "Fotos excluídas com sucesso.", Toast.LENGTH_LONG).show()

                NavHostFragment.findNavController(this@FotosFragment).navigateUp()
            }
        })
    }

    /**
     * Builds its header as "Bearer " plus the session token; with no ids there is nothing to
     * fetch, so the overlay is simply hidden and the placeholders stay.
     */
    private fun loadFotos() {
        val mContext = requireContext()
        LoadingHolder.show(mContext)

        val sessionUtil = SessionStore.getInstance(requireContext())
        val authorization = "Bearer " + sessionUtil.token
        if (encryptedIds != null) {
            val id1 = URLDecoder.decode(encryptedIds!![0], "utf-8")
            val id2 = URLDecoder.decode(encryptedIds!![1], "utf-8")
            fetchCall =  ApiFactory.fotoService.getFoto(
                authorization, id1, id2)

            val retry = object : RetryCallback {
                override fun onRetry() {
                    loadFotos()
                }
            }

            fetchCall?.enqueue(object : Callback<FotoModel?> {
                override fun onFailure(call: Call<FotoModel?>, t: Throwable) {
                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retry)
                    }
                }

                override fun onResponse(call: Call<FotoModel?>, response: Response<FotoModel?>) {
                    // Any status other than 200 goes to handleError with a retry that reruns the
                    // whole fetch.
                    if (response!!.code() != HttpURLConnection.HTTP_OK) {
                        if (!isAdded) {
                            return
                        }

                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retry)
                        }
                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    // A null body leaves the placeholders in place but still marks the photos as
                    // loaded.
                    fotoModel = response.body()
                    if (fotoModel != null) {
                        showPhotos()
                    }

                    LoadingHolder.hide()
                    fotosLoaded = true
                }
            })
        } else {
            LoadingHolder.hide()
        }
    }

    /**
     * Takes one of two paths: when the current model already has a positive id, for example 12, it
     * goes straight to uploadPhotos; when the id is null or 0, it first posts a new record holding
     * only the assessment id and uploads against the record returned.
     */
    private fun savePhotos() {
        val model = FotoModel()

        if (fotoModel?.id != null) {
            model.id = fotoModel!!.id
        }

        val avaliacaoModel = AvaliacaoModel()
        avaliacaoModel.id = idAvaliacao!!
        model.avaliacao = avaliacaoModel

        val mContext = requireContext()
        // Shown before either path; the upload steps then update its message and progress.
        progressDialog?.show("Aguarde... \n\nFazendo upload das fotos")

        val sessionUtil = SessionStore.getInstance(mContext)
        if (model.id != null && model.id!! > 0) {
            uploadPhotos(mContext, sessionUtil, model);
            return
        }

        val authorization = sessionUtil.authorizationHeader
        fetchCall =  ApiFactory.fotoService.saveFoto(
            authorization, model)

        val retry = object : RetryCallback {
            override fun onRetry() {
                savePhotos()
            }
        }

        fetchCall?.enqueue(object : Callback<FotoModel?> {
            override fun onFailure(call: Call<FotoModel?>, t: Throwable) {
                if (!isAdded) {
                    return
                }

                requireActivity().runOnUiThread {
                    ShareHelper.showLoadError(requireContext(), retry)
                }
            }

            override fun onResponse(call: Call<FotoModel?>, response: Response<FotoModel?>) {
                if (response!!.code() != HttpURLConnection.HTTP_OK) {
                    if (!isAdded) {
                        return
                    }

                    requireActivity().runOnUiThread {
                        ShareHelper.handleError(requireContext(), response, retry)
                    }
                    return
                }

                LoadingHolder.hide()
                if (!isAdded) {
                    return
                }

                // The returned record supplies the id used in the uploaded file names.
                uploadPhotos(mContext, sessionUtil, response.body()!!)
            }
        })
    }

    /**
     * Makes sure fotoModel exists with the assessment id, then compares each view's bitmap with
     * the bitmap of its placeholder drawable and encodes only views that differ, at 1200 by 1400,
     * into the matching field. Photos set by showPhotos are new bitmaps, so they are encoded and
     * uploaded again; fields of views still equal to the placeholder keep their earlier value.
     */
    private fun collectPhotos() {
        if (fotoModel == null) {
            fotoModel = FotoModel()
            val avaliacaoModel = AvaliacaoModel()
            fotoModel!!.avaliacao = avaliacaoModel
        }
        fotoModel?.avaliacao?.id = idAvaliacao!!

        var bitmap: Bitmap
        var scaled: String

        var defaultBit: Bitmap
        var drawable: Drawable

        //Coluna
        var imageView = requireView().findViewById<ImageView>(R.id.imgFotoCostaContraido)
        // getBitmapOf casts to BitmapDrawable, so each view must hold a bitmap-backed drawable or
        // this throws.
        bitmap = getBitmapOf(imageView)
        drawable = resources.getDrawable(R.drawable.foto_costas_contraido, null)
        defaultBit = (drawable as BitmapDrawable).bitmap
        if (bitmap != defaultBit) {
            scaled = ImageEncoder.encode(bitmap, 1200, 1400)
            fotoModel!!.costasContraido = scaled
        }

        // Frente
        imageView = requireView().findViewById(R.id.imgFotoFrontal)
        bitmap = getBitmapOf(imageView)
        drawable = resources.getDrawable(R.drawable.foto_frontal, null)
        defaultBit = (drawable as BitmapDrawable).bitmap
        if (bitmap != defaultBit) {
            scaled = ImageEncoder.encode(bitmap, 1200, 1400)
            fotoModel!!.frontal = scaled
        }

        // Frente contraido
        imageView = requireView().findViewById(R.id.imgFotoFrontalContraido)
        bitmap = getBitmapOf(imageView)
        drawable = resources.getDrawable(R.drawable.foto_frontal_contraido, null)
        defaultBit = (drawable as BitmapDrawable).bitmap
        if (bitmap != defaultBit) {
            scaled = ImageEncoder.encode(bitmap, 1200, 1400)
            fotoModel!!.frontalContraido = scaled
        }

        // Lado
        imageView = requireView().findViewById(R.id.imgFotoLado)
        bitmap = getBitmapOf(imageView)
        drawable = resources.getDrawable(R.drawable.foto_lado, null)
        defaultBit = (drawable as BitmapDrawable).bitmap
        if (bitmap != defaultBit) {
            scaled = ImageEncoder.encode(bitmap, 1200, 1400)
            fotoModel!!.lado = scaled
        }
    }

    /**
     * Each tap handler stores the view's current bitmap for the edit dialog and marks the view as
     * the target of the picker result.
     */
    private fun onFrontalClicked(v: View) {
        val imageView = requireView().findViewById<ImageView>(R.id.imgFotoFrontal)
        frontalBitmap = (imageView.drawable as BitmapDrawable).getBitmap()
        selectedImageView = requireView().findViewById<ImageView>(R.id.imgFotoFrontal)

        AvatarPicker.showEditDialog(this, frontalBitmap, pickerOptions)
    }

    private fun onFrontalContraidoClicked(v: View) {
        val imageView = requireView().findViewById<ImageView>(R.id.imgFotoFrontalContraido)
        frontalContraidoBitmap = (imageView.drawable as BitmapDrawable).getBitmap()
        selectedImageView = requireView().findViewById(R.id.imgFotoFrontalContraido)

        AvatarPicker.showEditDialog(this, frontalContraidoBitmap, pickerOptions)
    }

    private fun onLadoClicked(v: View) {
        val imageView = requireView().findViewById<ImageView>(R.id.imgFotoLado)
        ladoBitmap = (imageView.drawable as BitmapDrawable).getBitmap()
        selectedImageView = requireView().findViewById(R.id.imgFotoLado)

        AvatarPicker.showEditDialog(this, ladoBitmap, pickerOptions)
    }

    private fun onCostasClicked(v: View) {
        val imageView = requireView().findViewById<ImageView>(R.id.imgFotoCostaContraido)
        costasContraidoBitmap = (imageView.drawable as BitmapDrawable).getBitmap()
        selectedImageView = requireView().findViewById(R.id.imgFotoCostaContraido)

        AvatarPicker.showEditDialog(this, costasContraidoBitmap, pickerOptions)
    }

    /**
     * Decodes each non-null field; a field that fails to decode yields null and leaves that view's
     * placeholder in place.
     */
    private fun showPhotos() {
        fotoModel?.frontal?.let {
            val frontal = BitmapDecoder.decode(it)
            if (frontal != null) {
                requireView().findViewById<ImageView>(R.id.imgFotoFrontal).setImageBitmap(frontal)
            }
        }

        fotoModel?.frontalContraido?.let {
            val frontalContraido = BitmapDecoder.decode(it)
            if (frontalContraido != null) {
                requireView().findViewById<ImageView>(R.id.imgFotoFrontalContraido)
                    .setImageBitmap(frontalContraido)
            }
        }

        fotoModel?.costasContraido?.let {
            val costasContraido = BitmapDecoder.decode(it)
            if (costasContraido != null) {
                requireView().findViewById<ImageView>(R.id.imgFotoCostaContraido)
                    .setImageBitmap(costasContraido)
            }
        }

        fotoModel?.lado?.let {
            val lado = BitmapDecoder.decode(it)
            if (lado != null) {
                requireView().findViewById<ImageView>(R.id.imgFotoLado).setImageBitmap(lado)
            }
        }
    }

    private fun getBitmapOf(view: ImageView): Bitmap {
        return (view.drawable as BitmapDrawable).getBitmap()
    }

    // Uploads the four photos one after another, stopping at the first error
    private fun uploadPhotos(mContext: Context, sessionUtil: SessionStore, model: FotoModel) {
        // collectPhotos must run first because the four strings uploaded below are read from
        // fotoModel after it fills them.
        collectPhotos()

        // Copying the id means a later save sees a positive id and skips creating another record.
        fotoModel!!.id = model.id

        uploadStep = 0
        progressDialog?.setProgress(0)

        // Order is frontal, lado, costas-contraido, frontal-contraido; uploadStep is set just
        // before each step so progress lands in the right quarter, and a missing photo completes
        // at once without error, so the chain moves to the next step.
        uploadPhotoIfPresent(mContext, sessionUtil, model, fotoModel!!.frontal, "frontal") { erro ->
            if (!erro) {
                uploadStep = 1
                uploadPhotoIfPresent(
                    mContext,
                    sessionUtil,
                    model,
                    fotoModel!!.lado,
                    "lado"
                ) { erro ->
                    if (!erro) {
                        uploadStep = 2
                        uploadPhotoIfPresent(
                            mContext,
                            sessionUtil,
                            model,
                            fotoModel!!.costasContraido,
                            "costas-contraido"
                        ) { erro ->
                            if (!erro) {
                                uploadStep = 3
                                uploadPhotoIfPresent(
                                    mContext,
                                    sessionUtil,
                                    model,
                                    fotoModel!!.frontalContraido,
                                    "frontal-contraido"
                                ) { erro ->
                                    if (!erro) {
                                        // Reached only when all four steps reported no error.
                                        onUploadsFinished(mContext)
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
     * Navigation and the success toast run only when the dialog is closed, through setAfterClose.
     */
    fun onUploadsFinished(mContext: Context) {
        progressDialog?.setProgress(100)
        progressDialog?.setMessage("Sucesso!!! \n\nUpload de todas as fotos finalizados com sucesso")
        progressDialog?.setAfterClose {
            NavHostFragment.findNavController(this).navigateUp()
            Toast.makeText(mContext, "Fotos salvas com sucesso", Toast.LENGTH_LONG).show()
        }
    }

    fun uploadPhotoIfPresent(
        mContext: Context, sessionUtil: SessionStore, resp: FotoModel, s : String?,
        tipo: String, completion:  (error: Boolean) -> Unit) {
        // A null string means no photo of this kind, reported as success so the chain continues.
        if (s == null) {
            completion(false)
            return
        }

        uploadPhoto(mContext, sessionUtil, resp, s, tipo) {
            erro -> completion(erro)
        }
    }

    /**
     * Maps tipo to the label shown in messages, with an unknown tipo leaving the label empty,
     * writes the decoded data to a temporary file and sends it as a multipart part named "file"
     * together with a text part holding "json". The file name is tipo, an underscore and the
     * record id, for example "lado_12", or "lado_null" when the id is null.
     */
    fun uploadPhoto(
        mContext: Context,
        sessionUtil: SessionStore,
        resp: FotoModel, base64Str: String, tipo: String,
        completion: (error: Boolean) -> Unit
    ) {
        var photoType = ""
        when (tipo) {
            "frontal" -> photoType = "frontal"
            "lado" -> photoType = "lado"
            "frontal-contraido" -> photoType = "frontal contraído"
            "costas-contraido" -> photoType = "costas contraído"
        }

        progressDialog?.setMessage("Aguarde... \n\nFazendo upload da foto '$photoType'")
        // Created with prefix "foto" and suffix "af" in the default temporary directory; both
        // callbacks delete it.
        val file = File.createTempFile(
            "foto",
            "af"
        )

        val dataToWrite = BitmapDecoder.decodeStream(base64Str)
        // use closes both the output file and the decoded stream even when copying throws.
        FileOutputStream(file).use { fos ->
            dataToWrite.use { it.copyTo(fos) }
        }

        val fileName = tipo + "_" + resp.id?.toString()
        // Passing this fragment as the callback routes the body's write progress to
        // onProgressUpdate.
        val fileBody = UploadRequestBody(file, "image", this)
        val part = MultipartBody.Part.createFormData("file", fileName, fileBody)
        val json = "json".toRequestBody("multipart/form-data".toMediaType())

        val authorization = sessionUtil.authorizationHeader;
        uploadCall =  ApiFactory.fotoService.uploadFoto(
            authorization, part, json
        )

        uploadCall?.enqueue(object : Callback<UploadResponse?> {
            override fun onFailure(call: Call<UploadResponse?>, t: Throwable) {
                // The file is deleted before the isAdded check so it is removed even when the
                // fragment is gone.
                file.delete()
                if (!isAdded) {
                    return
                }

                progressDialog?.showDone(
                    "ERRO!!!\n\nFalha ao fazer upload da foto " + photoType +
                            ". \n\nPor favor tenta mais tarde ou entre em contato com o suporte."
                )

                // When call.isCanceled is true the completion is not invoked, so no later photo is
                // uploaded and the chain ends here.
                if (call.isCanceled)  {
                    return
                }

                // Reporting an error makes the caller stop, so no later photo is uploaded.
                completion(true)
            }

            override fun onResponse(call: Call<UploadResponse?>, response: Response<UploadResponse?>) {
                file.delete()
                // A non-200 reply shows the server's error message and also stops the chain.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    if (!isAdded) {
                        return
                    }

                    val uploadErrorMessage = ApiUtils.getErrorMessage(mContext, response)
                    progressDialog?.showDone(
                        "ERRO!!!\n\nFalha ao fazer upload da foto " + photoType +
                                ". \n\nErro:" + uploadErrorMessage +
                                ". \n\nPor favor tenta mais tarde ou entre em contato com o suporte."
                    )

                    completion(true)
                    return
                }

                progressDialog?.setMessage("Upload da foto '$photoType' finalizada com sucesso")
                // Reporting no error lets the caller move on to the next photo.
                completion(false)
            }
        })
    }

    override fun onProgressUpdate(percentage: Int) {
        // Zero and negative updates are ignored, so a new step does not reset the bar before its
        // first bytes are written.
        if (percentage <= 0) {
            return
        }

        // Each of the four photos covers a quarter of the overall progress
        val progrees = ((uploadStep * 25) + (percentage.toDouble()  / 4)).toInt()
        progressDialog?.setProgress(progrees)
    }
}
