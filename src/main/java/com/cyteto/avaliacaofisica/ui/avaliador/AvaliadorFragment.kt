/*
 * Shows and edits the evaluator's profile: name, site, contact, session email and a logo image,
 * loaded from and saved to a Retrofit service. On every resume it wires the click listeners, and
 * until one load has succeeded it points photoUri at the default logo drawable and calls
 * loadAvaliador, which veils the layout and fills the fields from the GET response. A logo tap
 * opens ImageSourceDialog; images coming back through onActivityResult are cropped with UCrop at
 * 4:3, shown with Glide, and flagged in hasNewLogo. Saving, from the menu or the button, copies
 * the fields into avaliador with fillModel before posting it, and a 200 pops the back stack. The
 * latest request is kept in call so onDestroyView can cancel it.
 */
package com.cyteto.avaliacaofisica.ui.avaliador

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dialog.ImageSourceDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliadorModel
import com.google.android.material.textfield.TextInputLayout
import com.skydoves.androidveil.VeilLayout
import com.yalantis.ucrop.UCrop
import app.api.ApiFactory
import app.common.ShareHelper
import app.dialog2.LoadingHolder
import app.common.SessionStore
import app.ui.callbacks.RetryCallback
import util.PrefsUtil
import util.UriUtil
import app.image.BitmapDecoder
import app.image.ImageEncoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.navigation.fragment.NavHostFragment
import constants.RequestCodes
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AvaliadorFragment : Fragment() {
    /**
     * Starts as the default drawable's resource URI and is replaced by the crop output URI after a
     * successful crop.
     */
    private var photoUri: Uri? = null
    /**
     * Holds whichever request was enqueued last, load or save, and each new request overwrites it.
     */
    private var call: Call<AvaliadorModel>? = null
    /**
     * Comes from a 200 load response, or is created empty by fillModel; fillModel mutates it in
     * place before each save.
     */
    private var avaliador: AvaliadorModel? = null
    /**
     * Set only after a 200 load response, so later resumes don't reload and reset the fields the
     * user has edited.
     */
    private var dataLoaded = false
    /**
     * Set only after a successful crop; it decides whether fillModel encodes the displayed bitmap
     * into the model.
     */
    private var hasNewLogo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu is never inflated and onOptionsItemSelected is never
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = requireActivity()
        // The toolbar belongs to the host activity, so that activity's layout must contain
        // R.id.toolbar.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_avaliador, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.avaliador, menu)
    }

    override fun onResume() {
        super.onResume()
        val fragment = this
        // Listeners are set on each resume and replace the previous ones; the companion helpers
        // forward to the instance methods.
        this.requireView().findViewById<ImageView>(R.id.imageLogo).setOnClickListener { view: View -> onLogoClick(fragment, view) }
        this.requireView().findViewById<Button>(R.id.buttonSalvar).setOnClickListener { view: View -> onSaveClick(fragment, view) }
        if (!dataLoaded) {
            // Uri of the default logo drawable
            val res = this.resources
            photoUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + res.getResourcePackageName(R.drawable.sua_logo_aqui) +
                    '/' + res.getResourceTypeName(R.drawable.sua_logo_aqui) +
                    '/' + res.getResourceEntryName(R.drawable.sua_logo_aqui)
            )
            loadAvaliador()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val context = this.requireContext()
        when (requestCode) {
            // Both branches only act on RESULT_OK: one crops the image at UriUtil.cameraImageUri,
            // the other crops the URI in the returned intent, where data!! throws if no intent
            // came back.
            5001 -> if (resultCode == Activity.RESULT_OK) {
                startCrop(UriUtil.cameraImageUri)
            }
            5002 -> if (resultCode == Activity.RESULT_OK) {
                startCrop(data!!.data)
            }
            // Set the image selected...
            5003 -> {
                Glide.with(this)
                    .load(UriUtil.selectedImageUri)
                    .apply(RequestOptions().placeholder(R.drawable.sua_logo_aqui).error(R.drawable.sua_logo_aqui).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .thumbnail(0.5f)
                    .into(requireView().findViewById(R.id.imageLogo))
            }
            UCrop.REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
                // The output is the cache file chosen in startCrop; its URI is also kept in
                // preferences under "AVATAR".
                photoUri = UCrop.getOutput(data!!)
                loadLogo(photoUri, view?.findViewById(R.id.imageLogo))
                hasNewLogo = true
                PrefsUtil.saveString(context, "AVATAR", photoUri.toString())
            } else if (resultCode == UCrop.RESULT_ERROR) {
                val error = UCrop.getError(data!!)
                // Falls back to a fixed message when UCrop gives no error or the error has no
                // message.
                Toast.makeText(context, error?.message ?: "Erro ao recortar a imagem", Toast.LENGTH_LONG).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the URI with Glide, using the default logo as both placeholder and error image, then
     * resolves the URI to a File path through UriUtil.getPath.
     */
    private fun loadLogo(resultUri: Uri?, imgSource: ImageView?): File {
        val requestOptions = RequestOptions()
        requestOptions
            .placeholder(R.drawable.sua_logo_aqui)
            .error(R.drawable.sua_logo_aqui)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(this)
            .load(resultUri)
            .apply(requestOptions)
            .thumbnail(0.5f)
            .into(imgSource!!)
        return File(UriUtil.getPath(this.requireContext(), resultUri))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item other than menuSalvar, including the navigation icon, acts as a back press.
        if (item.itemId == R.id.menuSalvar) saveAvaliador() else { requireActivity().onBackPressed() }
        return true
    }

    private fun loadAvaliador() {
        val context = requireContext()
        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.veil()
        val helper = SessionStore.getInstance(context)
        // The load builds the header itself from the token, while saveAvaliador uses
        // helper.authorizationHeader.
        val authToken = "Bearer ${helper.token}"
        call = ApiFactory.avaliadorService.get(authToken)
        // The email shown comes from the session, not from the server response.
        view?.findViewById<TextInputLayout?>(R.id.inputEmail)?.editText?.setText(helper.email)
        call?.let { call ->
            val retryCallback = object : RetryCallback {
                override fun onRetry() { triggerLoad(this@AvaliadorFragment) }
            }
            call.enqueue(object : Callback<AvaliadorModel?> {
                override fun onResponse(call: Call<AvaliadorModel?>, response: Response<AvaliadorModel?>) {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, takes the error path.
                    if (response.code() == 200) {
                        avaliador = response.body()
                        // The model is stored before this check, so it is kept even when the
                        // fragment is no longer attached.
                        if (!isAdded) return
                        avaliador?.let { avaliador ->
                            view?.findViewById<TextInputLayout?>(R.id.inputNome)?.editText?.setText(avaliador.nome)
                            // setImageBitmap wraps the decoded bitmap in a BitmapDrawable, which
                            // is the drawable type fillModel and showLogoDialog cast to.
                            avaliador.logo?.let {
                                view?.findViewById<ImageView?>(R.id.imageLogo)
                                    ?.setImageBitmap(BitmapDecoder.decode(it))
                            }
                            view?.findViewById<TextInputLayout?>(R.id.inputSite)?.editText?.setText(avaliador.site)
                            view?.findViewById<TextInputLayout?>(R.id.inputContato)?.editText?.setText(avaliador.contato)
                        }
                        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()
                        dataLoaded = true
                    } else {
                        LoadingHolder.hide()
                        if (!isAdded) return
                        // Error UI goes through runOnUiThread; the helper below unveils the layout
                        // and hands the response to ShareHelper.handleError with the retry
                        // callback.
                        requireActivity().runOnUiThread { showLoadResponseErrorUi(this@AvaliadorFragment, response, retryCallback) }
                    }
                }

                override fun onFailure(call: Call<AvaliadorModel?>, t: Throwable) {
                    LoadingHolder.hide()
                    if (!isAdded) return
                    requireActivity().runOnUiThread { showLoadErrorUi(this@AvaliadorFragment, retryCallback) }
                }

                private fun showLoadErrorUi(fragment: AvaliadorFragment, retryCallback: RetryCallback) {
                    // Unveiling first keeps the content from staying hidden behind the placeholder
                    // after the error is shown.
                    fragment.view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()
                    ShareHelper.showLoadError(fragment.requireContext(), retryCallback)
                }

                private fun showLoadResponseErrorUi(fragment: AvaliadorFragment, response: Response<AvaliadorModel?>, retryCallback: RetryCallback) {
                    fragment.view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()
                    ShareHelper.handleError(fragment.requireContext(), response, retryCallback)
                }
            })
        }
    }

    private fun saveAvaliador() {
        val context: Context = requireContext()
        // Every callback path below hides this loader again.
        LoadingHolder.show(context)
        // Must run before the avaliador!! below: when no load has succeeded, this is where the
        // model is created.
        fillModel()
        val helper = SessionStore.getInstance(requireContext())
        val authToken = helper.authorizationHeader
        val api = ApiFactory.avaliadorService
        // Replaces any stored load request, so onDestroyView only cancels the save.
        val call = api.saveAvaliador(authToken, avaliador!!)
        this.call = call
        this.call?.let { call ->
            val retryCallback = object : RetryCallback {
                override fun onRetry() { triggerSave(this@AvaliadorFragment) }
            }
            call.enqueue(object : Callback<AvaliadorModel?> {
                override fun onResponse(call: Call<AvaliadorModel?>, response: Response<AvaliadorModel?>) {
                    LoadingHolder.hide()
                    if (response.code() == 200) {
                        if (!isAdded) return
                        val message = "Dados do avaliador salvos com sucesso"
                        val duration = Toast.LENGTH_LONG
                        val toast = Toast.makeText(context, message, duration)
                        toast.show()
                        // On success the screen leaves itself by popping the navigation back
                        // stack.
                        val helper = NavHostFragment.findNavController(this@AvaliadorFragment)
                        helper.popBackStack()
                    } else {
                        LoadingHolder.hide()
                        if (!isAdded) return
                        requireActivity().runOnUiThread { showResponseErrorUi(this@AvaliadorFragment, response, retryCallback) }
                    }
                }

                override fun onFailure(call: Call<AvaliadorModel?>, t: Throwable) {
                    LoadingHolder.hide()
                    if (!isAdded) return
                    requireActivity().runOnUiThread { showErrorUi(this@AvaliadorFragment, retryCallback) }
                }

                // Save never veils the layout, so these helpers only show the error with a retry
                // that calls saveAvaliador.
                private fun showErrorUi(fragment: AvaliadorFragment, retryCallback: RetryCallback) {
                    ShareHelper.showLoadError(fragment.requireContext(), retryCallback)
                }

                private fun showResponseErrorUi(fragment: AvaliadorFragment, response: Response<AvaliadorModel?>, retryCallback: RetryCallback) {
                    ShareHelper.handleError(fragment.requireContext(), response, retryCallback)
                }
            })
        }
    }

    private fun startCrop(uri: Uri?) {
        val context: Context = requireContext()
        // The name resolves to the second, so two crops started within the same second share one
        // destination file.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMAN).format(Date(System.currentTimeMillis()))
        // The crop output lands in the app cache directory as a PNG, matching the compression
        // format set below.
        val destinationUri = Uri.fromFile(File(context.cacheDir, "$timeStamp.png"))
        val options = UCrop.Options()
        options.setAllowedGestures(1, 2, 3)
        options.setToolbarColor(ContextCompat.getColor(context, R.color.colorToolbar))
        options.setToolbarTitle("Editar Foto")
        options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.White))
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.colorToolbar))
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        // The crop is fixed at 4:3, and its result comes back to onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop.of(uri!!, destinationUri).withAspectRatio(4f, 3f).withMaxResultSize(1000, 1000).withOptions(options).let { startActivityForResult(it.getIntent(context), UCrop.REQUEST_CROP) } // uCrop 2.2.0: start() takes no androidx Fragment
    }

    /**
     * Reads the form back into avaliador, only overwriting a value when the new one is non-blank.
     */
    private fun fillModel() {
        val name = view?.findViewById<TextInputLayout?>(R.id.inputNome)?.editText?.text.toString()
        val site = view?.findViewById<TextInputLayout?>(R.id.inputSite)?.editText?.text.toString()
        val contact = view?.findViewById<TextInputLayout?>(R.id.inputContato)?.editText?.text.toString()
        val imageView = view?.findViewById<ImageView?>(R.id.imageLogo)
        // Precondition: the logo view must hold a BitmapDrawable, otherwise this cast throws.
        val drawable = imageView?.drawable as BitmapDrawable
        // Empty unless a crop set hasNewLogo, so the blank check below leaves logoByte64String
        // untouched for an unchanged logo.
        val logo: String = if (hasNewLogo) drawable.bitmap.let { ImageEncoder.encodeBase64(it, 800, 600) } else ""
        // Used when no load succeeded: a fresh model with 0 and nulls, filled only from the form.
        if (avaliador == null) avaliador = AvaliadorModel(0, null, null, null, null, null)
        // Blank fields are skipped, so clearing a field keeps the previously loaded value instead
        // of erasing it.
        if (!site.isBlank()) avaliador!!.site = site
        if (!name.isBlank()) avaliador!!.nome = name
        if (!contact.isBlank()) avaliador!!.contato = contact
        if (!logo.isBlank()) avaliador!!.logoByte64String = logo
    }

    private fun showLogoDialog() {
        val logo = view?.findViewById<ImageView?>(R.id.imageLogo)?.drawable
        // Uses the same BitmapDrawable cast as fillModel and passes the bitmap shown now to the
        // dialog along with a 4:3 ratio.
        val currentBitmap = (logo as BitmapDrawable).getBitmap()
        ImageSourceDialog(this@AvaliadorFragment, currentBitmap, RequestCodes.aspectRatio(4, 3)).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the stored request once the view is gone; the callbacks also return early when
        // the fragment is no longer added.
        if (call != null && call!!.isExecuted) { call?.cancel() }
    }

    /**
     * Static helpers take the fragment explicitly and forward to its private methods, for use by
     * the listeners and retry callbacks.
     */
    companion object {
        private fun onLogoClick(fragment: AvaliadorFragment, view: View) { fragment.showLogoDialog() }
        private fun triggerLoad(fragment: AvaliadorFragment) { fragment.loadAvaliador() }
        private fun triggerSave(fragment: AvaliadorFragment) { fragment.saveAvaliador() }
        private fun onSaveClick(fragment: AvaliadorFragment, view: View) { fragment.saveAvaliador() }
    }
}
