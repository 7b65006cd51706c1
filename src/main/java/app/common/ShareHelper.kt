package app.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.api.ApiFactory
import app.ui.callbacks.ErrorDialogFragment
import app.ui.callbacks.RetryCallback
import app.ui.callbacks.TwoFactorDialogFragment
import app.ui.callbacks.VerificarTelefoneFragment
import app.ui.callbacks.VerificationListener
import app.video.VimeoCallback
import app.video.VimeoClient
import app.video.VimeoVideoInfo
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared screen helpers: server-error handling with retry, the two-factor and phone-verification
 * dialogs, the contact sheet, WhatsApp chats, the push-token upload and video thumbnails.
 */
class ShareHelper {
    companion object {

        /** 400 shows the server's text, 401 returns to login, anything else offers a retry. */
        fun <T> handleError(context: Context, response: Response<T>, retry: RetryCallback?) {
            if (response.code() == 400 || response.code() == 401) {
                ApiUtils.handleError(context, response)
            } else {
                showLoadError(context, retry)
            }
        }

        /** The request did not reach the server or failed there. */
        fun showLoadError(context: Context, retry: RetryCallback?) {
            val activity = context as? AppCompatActivity ?: return
            ErrorDialogFragment.newInstance(
                "Erro!!!",
                "Erro interno no servidor. Por favor tente mais tarde ou entre em contato com o suporte.", retry
            ).show(activity.supportFragmentManager, "ErrorDialogFragment")
        }

        fun showTwoFactorAuth(
            activity: AppCompatActivity, user: String?, phone: String?, phoneCountry: String?,
            token: String?, phoneVerification: Boolean, listener: VerificationListener?
        ) {
            TwoFactorDialogFragment.newInstance(user, phone, phoneCountry, token, phoneVerification, listener)
                .show(activity.supportFragmentManager, "TwoFactorDialogFragment")
        }

        fun showPhoneVerification(
            activity: AppCompatActivity, user: String?, phone: String?, phoneCountry: String?,
            listener: VerificationListener?
        ) {
            VerificarTelefoneFragment.newInstance(user, phone, phoneCountry, listener)
                .show(activity.supportFragmentManager, "VerificarTelefoneFragment")
        }

        /**
         * Sends the stored push token to the server for the signed-in user; token is the access
         * token to use while the session holds none yet (right after login).
         */
        fun updateFcmToken(session: SessionStore, token: String?) {
            val firebaseToken = session.tokenFirebase
            val authToken = token ?: session.token
            if (firebaseToken.isNullOrEmpty() || authToken.isNullOrEmpty() || authToken == "123") return
            ApiFactory.authService.registerFirebaseToken("Bearer $authToken", firebaseToken, session.isStudent)
                .enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {}
                    override fun onFailure(call: Call<Void>, t: Throwable) {}
                })
        }

        /** Opens a chat with the number; Brazilian numbers without a country code get 55. */
        fun openWhatsappChat(activity: Activity, phone: String) {
            var number = phone.filter { it.isDigit() }
            if (number.length < 12) number = "55$number"
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$number")))
            } catch (e: Exception) {
                Toast.makeText(activity, "WhatsApp não encontrado", Toast.LENGTH_LONG).show()
            }
        }

        /** Bottom sheet with the app owner's Instagram, e-mail and WhatsApp. */
        fun showContactSheet(activity: Activity) {
            val view = activity.layoutInflater.inflate(R.layout.dialog_action_contatos, null)
            val sheet = BottomSheetDialog(activity)
            sheet.setContentView(view)
            view.findViewById<LinearLayout>(R.id.btActionFechar).setOnClickListener { sheet.dismiss() }
            view.findViewById<LinearLayout>(R.id.btActionInstagram).setOnClickListener {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_profile")))
            }
            view.findViewById<LinearLayout>(R.id.btActionEmail).setOnClickListener {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "plain/text"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contato@support.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "App Avaliação Física - Contato")
                activity.startActivity(Intent.createChooser(intent, "Enviar e-mail"))
            }
            view.findViewById<LinearLayout>(R.id.btActionWhtasapp).setOnClickListener {
                openWhatsappChat(activity, "5500000000000")
            }
            sheet.show()
        }
    
        /** The bitmap with its longer side at most maxSize pixels, keeping its proportions. */
        fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap? {
            val longer = maxOf(bitmap.width, bitmap.height)
            if (longer <= maxSize) return bitmap
            val ratio = maxSize.toFloat() / longer
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1),
                (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
        }

        /** Downloads a YouTube video's thumbnail into the exercise (completion(error, bitmap)). */
        fun loadYoutubeThumbnail(
            exercicio: ExercicioModel, youtubeId: String, file: String = "hqdefault.jpg",
            completion: (Boolean, Bitmap?) -> Unit
        ) {
            ThumbnailLoader(exercicio, "https://img.youtube.com/vi/$youtubeId/$file", completion).loadThumbnail()
        }

        /** Downloads the largest thumbnail of a Vimeo (or the app's own uploaded) video into the exercise. */
        fun loadVideoThumbnail(exercicio: ExercicioModel, videoId: String, appVideo: Boolean, completion: (Boolean, Bitmap?) -> Unit) {
            VimeoClient.getInstance().fetchVideo(appVideo, "https://player.vimeo.com/video/$videoId", null, object : VimeoCallback {
                override fun onSuccess(video: VimeoVideoInfo) {
                    val largest = video.thumbs.maxByOrNull { it.key.toIntOrNull() ?: 0 }?.value
                    if (largest == null) completion(true, null)
                    else ThumbnailLoader(exercicio, largest, completion).loadThumbnail()
                }

                override fun onError(throwable: Throwable) = completion(true, null)
            })
        }

        /** Whether videos may be saved to storage; asks for the permission when they may not. */
        fun checkStoragePermission(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
            return false
        }
    }
}
