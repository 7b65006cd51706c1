package app.ui.callbacks

import com.cyteto.avaliacaofisica.model.OTPModel

/** Receives the server's reply once a phone or two-factor code has been verified. */
interface VerificationListener {
    fun onVerified(user: OTPModel?)
}
