package login

import androidx.annotation.StringRes

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
    val success: LoginSuccess? = null,
    @StringRes val error: Int? = null,
    val mais1Aluno: Boolean = false,
    var token: String? = null,
    var refreshToken: String? = null,
    val email: String? = null,
    val treinador: String? = null,
    val listaTreinadores: Array<Map<String,String>>? = null,
    var verificarTelefone: Boolean? = false,
    var validaOTP: Boolean? = false,
    var otp: String? = null,
    val telefone: String? = null,
    val paisTelefone: String? = null
)
