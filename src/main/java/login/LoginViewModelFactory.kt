/*
 * Hands the ViewModel provider a new LoginViewModel for any requested class, cast unchecked to T.
 */
package login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates the login screen's LoginViewModel. */
class LoginViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel() as T
}
