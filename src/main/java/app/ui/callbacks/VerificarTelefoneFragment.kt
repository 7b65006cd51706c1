/*
 * Shows a non-cancelable dialog where the user enters a phone number, checks it with a country
 * code picker and hands it to the two-factor flow. The verify button runs submitPhone, which shows
 * an alert and keeps the dialog open when the number is empty or invalid. Otherwise requestOtp
 * opens ShareHelper.showTwoFactorAuth with the formatted number and the country code. When that
 * flow reports verification, the result goes to the listener given to newInstance and this dialog
 * closes. user, telefone and paisTelefone come from newInstance, fill in the picker in
 * onViewCreated and are overwritten by requestOtp.
 */
package app.ui.callbacks

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.OTPModel
import com.hbb20.CountryCodePicker

class VerificarTelefoneFragment : DialogFragment() {
    private var listener: VerificationListener? = null
    private var user: String? = null
    private var telefone: String? = null
    private var paisTelefone: String? = null

    companion object {
        /**
         * Sets the fields directly on the new instance instead of through arguments, so they live
         * only in this object. A null telefone or paisTelefone leaves that part of the picker
         * unset.
         */
        fun newInstance(user: String?, telefone: String?, paisTelefone: String?, listener: VerificationListener?): VerificarTelefoneFragment {
            val fragment = VerificarTelefoneFragment()
            fragment.listener = listener
            fragment.user = user
            fragment.telefone = telefone
            fragment.paisTelefone = paisTelefone
            return fragment
        }
    }

    /**
     * Hides the shared loading indicator before dismissing, because this button is the user's way
     * out while isCancelable is false.
     */
    private fun onCloseClick(view: View) {
        LoadingHolder.hide()
        dismiss()
    }

    private fun onVerifyClick(view: View) {
        submitPhone()
    }

    private fun submitPhone() {
        val etPhone: EditText = requireView().findViewById(R.id.phoneInput)
        // Catches an empty or whitespace-only field first, so the picker's validity check below
        // only runs on typed digits.
        if (etPhone.text == null || etPhone.text.isBlank()) {
            DialogHolder.showAlert(requireContext(), "Validação", "É obrigatório informar o número do telefone")
            return
        }

        // isValidFullNumber reads the field registered in onViewCreated, so it judges the typed
        // digits against the selected country. For example, a number too short for that country
        // fails here and shows the alert.
        if (requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker) != null && requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).isValidFullNumber) {
            requestOtp(user, requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).getFormattedFullNumber(), requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).getSelectedCountryNameCode())
        } else {
            DialogHolder.showAlert(requireContext(), "Validação", "Número de telefone inválido")
        }
    }

    private fun requestOtp(user: String?, telefone: String?, paisTelefone: String?) {
        val otpModel = OTPModel()
        otpModel.user = user
        otpModel.telefone = telefone
        otpModel.paisTelefone = paisTelefone
        otpModel.updateTelefone = true
        this.telefone = telefone
        this.paisTelefone = paisTelefone

        // The two-factor screen gets this fragment's own listener, and only its onVerified
        // forwards the model upward and closes this dialog. Nothing here closes the dialog on any
        // other outcome.
        ShareHelper.showTwoFactorAuth((requireContext() as AppCompatActivity), user, this.telefone, this.paisTelefone, null, true, object : VerificationListener {
            override fun onVerified(otpModel: OTPModel?) {
                listener?.onVerified(otpModel)
                dismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_verificar_telefone, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Stretches the dialog window to the screen width, with the height fitted to the content.
        // This runs in onStart because the window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches no longer dismiss the dialog, so leaving goes through
        // the close button or a completed verification.
        isCancelable = false
        val btCancel = requireView().findViewById<ImageView>(R.id.closeButton)
        btCancel?.setOnClickListener { onCloseClick(it) }
        val btOtp = requireView().findViewById<Button>(R.id.verifyButton)
        btOtp?.setOnClickListener { onVerifyClick(it) }
        if (requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker) != null) requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).setTextSize(40)
        // Linking the picker to phoneInput lets it combine the typed digits with the chosen
        // country, which submitPhone uses for validation and formatting.
        if (requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker) != null) requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).registerCarrierNumberEditText(requireView().findViewById(R.id.phoneInput))
        if (telefone != null) requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).setFullNumber(telefone)
        // Runs after setFullNumber, so the stored country code is the last selection applied to
        // the picker.
        if (paisTelefone != null) requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).setCountryForNameCode(paisTelefone)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated (rotation, process restore), it has lost what only newInstance sets, so it
        // closes instead of acting on nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }
}
