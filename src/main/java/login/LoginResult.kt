package login

import androidx.annotation.StringRes

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
    val user: LoggedInUser? = null,
    @StringRes val error: Int? = null,
    val hasMultipleTrainers: Boolean = false,
    var token: String? = null,
    var refreshToken: String? = null,
    val email: String? = null,
    val emailTreinador: String? = null,
    val treinadores: Array<Map<String,String>>? = null,
    var requiresPhoneVerification: Boolean? = false,
    var requiresTwoFactor: Boolean? = false,
    var otpSecret: String? = null,
    val phone: String? = null,
    val phoneCountry: String? = null
)
