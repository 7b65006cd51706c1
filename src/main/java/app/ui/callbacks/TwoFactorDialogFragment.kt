/*
 * Runs a two-step phone verification dialog: the user asks for a one-time code by SMS or WhatsApp,
 * then types the code and submits it to be checked. The user, phone, country, token and listener
 * are set only by newInstance. After each successful send, the token field is replaced by the otp
 * in the reply, so a later verify carries the latest one. Each request shows the shared loading
 * indicator and sends the session's authorization header. On a non-200 reply or a network failure
 * it gets a retry callback that repeats the same call. A successful send locks both send buttons
 * for a minute, and a successful verify closes the dialog and passes the reply to the listener.
 */
package app.ui.callbacks

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.api.ApiFactory
import app.common.SessionStore
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.OTPModel
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TwoFactorDialogFragment : DialogFragment() {

    /**
     * Receives the verified reply; when null, a successful verify only closes the dialog.
     */
    private var listener: VerificationListener? = null
    private var user: String? = null
    private var phone: String? = null
    private var phoneCountry: String? = null
    /**
     * Starts as given to newInstance and is overwritten with r?.otp after each accepted send, so
     * it becomes null when that reply has no body or no otp.
     */
    private var token: String? = null
    private var flag: Boolean? = false

    companion object TwoFactorDialogFragmentFactory {


        fun newInstance(
            user: String?,
            phone: String?,
            phoneCountry: String?,
            token: String?,
            flag: Boolean?,
            listener: VerificationListener?
        ): TwoFactorDialogFragment {

            val dialog = TwoFactorDialogFragment()

            dialog.listener = listener
            dialog.user = user
            dialog.phone = phone
            dialog.token = token
            dialog.flag = flag
            dialog.phoneCountry = phoneCountry
            return dialog
        }
    }


    // Locks both send buttons for one minute and shows the remaining time on them
    private fun startResendTimer() {
        // A counter kept apart from millisUntilFinished; each tick subtracts 1000 before drawing,
        // so the first label reads 00:59 and later ones drop by one second per tick.
        var remaining = 60000L
        val timer = object : CountDownTimer(remaining, 1000L) {
            @SuppressLint("DefaultLocale")
            override fun onTick(millisUntilFinished: Long) {

                // requireView throws once the fragment has lost its view, so the timer cancels
                // itself instead of touching the buttons.
                if (!isAdded) {
                    cancel()
                    return
                }

                remaining -= 1000

                val vSMS = requireView().findViewById<Button>(R.id.smsButton)
                vSMS.isEnabled = false

                val vWA = requireView().findViewById<Button>(R.id.whatsAppButton)
                vWA.isEnabled = false

                // For example, remaining 59000 gives minutes 0 and seconds (59000 - 0) / 1000 =
                // 59, which shows as 00:59; remaining 60000 would give 01:00.
                val minutes = remaining / 60000L
                val seconds = (remaining - 60000L * minutes) / 1000L
                vSMS.text = String.format("%02d:%02d", minutes, seconds)
                vWA.text = String.format("%02d:%02d", minutes, seconds)
            }

            // Re-enables both buttons and restores their labels, unless the fragment is no longer
            // added.
            override fun onFinish() {

                if (!isAdded) return

                val vSMS = requireView().findViewById<Button>(R.id.smsButton)
                vSMS.isEnabled = true
                vSMS.text = "Receber por SMS"

                val vWA = requireView().findViewById<Button>(R.id.whatsAppButton)
                vWA.isEnabled = true
                vWA.text = "Receber por WhatsApp"
            }
        }
        timer.start()
    }

    /**
     * Asks the server to send a code by SMS with the current user, phone and token, plus whatever
     * is typed in the code field, which may be empty here.
     */
    private fun sendCodeBySms() {
        val model = OTPModel()
        model.user = user
        model.telefone = phone
        model.token = token

        val vCode = view?.findViewById<TextInputLayout>(R.id.codeInputLayout)
        model.code = vCode?.editText?.text.toString().trim()

        val session = SessionStore.getInstance(requireContext())
        LoadingHolder.show(requireContext(), "", view?.findViewById<LinearLayout>(R.id.loadingContainer))

        // Re-runs this whole method, so a retry reads the code field and the token again.
        val retry = object : RetryCallback {
            override fun onRetry() {
                sendCodeBySms()
            }
        }

        ApiFactory.authService.sendOtpSms(session.authorizationHeader, model)
            .enqueue(object : Callback<OTPModel> {
                override fun onResponse(call: Call<OTPModel>, response: Response<OTPModel>) {
                    // The loading indicator is hidden before the isAdded check, so it goes away
                    // even when the dialog has already closed.
                    LoadingHolder.hide()
                    if (response.code() != 200) {

                        if (!isAdded) return

                        // This cast requires the host context to be an Activity.
                        val activity = context as Activity
                        activity.runOnUiThread {
                            ShareHelper.handleError(activity, response, retry)
                        }
                        return
                    }

                    val r = response.body()
                    // Stored before the isAdded check, so the new token is kept even when the
                    // toast and the timer are skipped.
                    token = r?.otp
                    // The dialog may have closed before the reply came back.
                    if (!isAdded) return
                    Toast.makeText(requireContext(), "Código enviado com sucesso.", Toast.LENGTH_LONG).show()
                    startResendTimer()
                }

                override fun onFailure(call: Call<OTPModel>, throwable: Throwable) {

                    if (!isAdded) return
                    LoadingHolder.hide()

                    val activity = context as Activity
                    activity.runOnUiThread {
                        ShareHelper.showLoadError(activity, retry)
                    }
                }
            })
    }

    /**
     * Follows the same flow as sendCodeBySms, but calls the WhatsApp endpoint and uses its own
     * retry, which repeats the WhatsApp request.
     */
    private fun sendCodeByWhatsApp() {
        val model = OTPModel()
        model.user = user
        model.telefone = phone
        model.token = token

        val vCode = view?.findViewById<TextInputLayout>(R.id.codeInputLayout)
        model.code = vCode?.editText?.text.toString().trim()

        val session = SessionStore.getInstance(requireContext())

        LoadingHolder.show(requireContext(), "", view?.findViewById<LinearLayout>(R.id.loadingContainer))

        val retry = object : RetryCallback {
            override fun onRetry() {
                sendCodeByWhatsApp()
            }
        }

        ApiFactory.authService.sendOtpWhatsapp(session.authorizationHeader, model)
            .enqueue(object : Callback<OTPModel> {
                override fun onResponse(call: Call<OTPModel>, response: Response<OTPModel>) {
                    LoadingHolder.hide()
                    if (response.code() != 200) {

                        if (!isAdded) return

                        val activity = context as Activity
                        activity.runOnUiThread {
                            ShareHelper.handleError(activity, response, retry)
                        }
                        return
                    }

                    val r = response.body()
                    token = r?.otp
                    if (!isAdded) return
                    Toast.makeText(requireContext(), "Código enviado com sucesso.", Toast.LENGTH_LONG).show()
                    startResendTimer()
                }

                override fun onFailure(call: Call<OTPModel>, throwable: Throwable) {

                    if (!isAdded) return
                    LoadingHolder.hide()

                    val activity = context as Activity
                    activity.runOnUiThread {
                        ShareHelper.showLoadError(activity, retry)
                    }
                }
            })
    }

    /**
     * Shows an alert and stops when the code field is empty or whitespace, so verifyCode runs only
     * with some input; the send methods make no such check.
     */
    private fun validateAndVerify() {
        val vCode = view?.findViewById<TextInputLayout>(R.id.codeInputLayout)

        if (vCode!!.editText!!.text.isNullOrBlank()) {
            DialogHolder.showAlert(
                requireContext(),
                "Validação",
                "É obrigatório informar o código"
            )
            return
        }

        verifyCode()
    }

    /**
     * Unlike the send requests, this one also carries paisTelefone, the phone country given to
     * newInstance.
     */
    private fun verifyCode() {
        val model = OTPModel()
        model.user = user
        model.token = token
        model.telefone = phone
        model.paisTelefone = phoneCountry

        val vCode = view?.findViewById<TextInputLayout>(R.id.codeInputLayout)
        model.code = vCode?.editText?.text.toString().trim()

        LoadingHolder.show(requireContext(), "", view?.findViewById<LinearLayout>(R.id.loadingContainer))

        val session = SessionStore.getInstance(requireContext())

        val retry = object : RetryCallback {
            override fun onRetry() {
                verifyCode()
            }
        }

        ApiFactory.authService.verifyOtp(session.authorizationHeader, model)
            .enqueue(object : Callback<OTPModel> {
                override fun onResponse(call: Call<OTPModel>, response: Response<OTPModel>) {
                    // An error reply goes to handleError with a retry that repeats this same
                    // verification.
                    if (response.code() != 200) {

                        if (!isAdded) return

                        val activity = context as Activity
                        activity.runOnUiThread {
                            ShareHelper.handleError(activity, response, retry)
                        }
                        return
                    }

                    LoadingHolder.hide()

                    if (!isAdded) return

                    val r = response.body()
                    // Dismisses before notifying, so the listener runs after this dialog has begun
                    // closing; the body it receives may be null.
                    dismiss()
                    listener?.onVerified(r)
                }

                override fun onFailure(call: Call<OTPModel>, throwable: Throwable) {

                    if (!isAdded) return

                    val activity = context as Activity
                    activity.runOnUiThread {
                        ShareHelper.showLoadError(activity, retry)
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_verificar_2fa, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to the screen width and lets its height follow the content.
        dialog?.let {
            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside touches do nothing, leaving the close button and a successful
        // verify as the ways this dialog closes.
        this.isCancelable = false

        val vPhone = view.findViewById<TextView>(R.id.phoneInfoText)

        if (vPhone != null) {
            vPhone.text =
                "Vamos utilizar o número de telefone '$phone' para fazermos a verificação do seu login.\n\nEscolha abaixo a opção que deseja receber o código:"
        }

        val vClose = view.findViewById<ImageView>(R.id.closeButton)

        if (vClose != null) {
            vClose.setOnClickListener {
                // Also hides the shared loading indicator, which a request still in flight may be
                // showing.
                LoadingHolder.hide()
                dismiss()
            }
        }

        val vSend = view.findViewById<Button>(R.id.verifyButton)

        if (vSend != null) {
            vSend.setOnClickListener {
                validateAndVerify()
            }
        }

        val vSMS = view.findViewById<Button>(R.id.smsButton)

        if (vSMS != null) {
            // Each tap sends a new request; the send buttons are locked only after a send succeeds
            // and the timer starts.
            vSMS.setOnClickListener {
                sendCodeBySms()
            }
        }

        val vWA = view.findViewById<Button>(R.id.whatsAppButton)

        if (vWA != null) {
            vWA.setOnClickListener {
                sendCodeByWhatsApp()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated (rotation, process restore), it has lost what only newInstance sets, so it
        // closes instead of acting on nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }
}
