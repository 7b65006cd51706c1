package login

/** The signed-in account as the login screen greets it. */
data class LoggedInUser(val displayName: String?)
