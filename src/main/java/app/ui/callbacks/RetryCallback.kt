package app.ui.callbacks

/** Runs a failed request again; the error dialog's retry button calls it. */
fun interface RetryCallback {
    fun onRetry()
}
