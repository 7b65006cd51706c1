package app.dialog2

import android.content.Context
import android.view.ViewGroup
import app.loading.LoadingDialog

/**
 * Holds one shared LoadingDialog, reused by show calls that involve no container.
 */
class LoadingHolder {
    companion object LoadingHelper {
        private var currentLoading: LoadingDialog? = null
        private var loadingContext: Context? = null

        fun getCurrentLoading(): LoadingDialog? {
            return currentLoading
        }

        fun setCurrentLoading(loading: LoadingDialog?) {
            currentLoading = loading
            loadingContext = null
        }

        /**
         * The instance is closed but kept for reuse unless clearAll is set. A later show reopens
         * it.
         */
        fun hide(clearAll: Boolean = false) {
            getCurrentLoading()?.close()
            if (clearAll)
                setCurrentLoading(null)
        }

        fun show(context: Context, message: String = "Aguarde!!!", group: ViewGroup? = null) {
            getCurrentLoading().also {
                if (it == null) {
                    // First use creates the dialog with this call's context. Reuse only happens
                    // with the context it was created with.
                    setCurrentLoading(LoadingDialog(context, group))
                    loadingContext = context
                } else if (group != null || it.getGroup() != null ||
                    (loadingContext != null && loadingContext != context)) {
                    // Recreate when a container is given, the current one was bound to one,
                    // or the context has changed
                    it.close()
                    setCurrentLoading(LoadingDialog(context, group))
                    loadingContext = context
                }
                getCurrentLoading()?.open()
            }
        }

        fun showWait(context: Context, group: ViewGroup? = null) {
            show(context, "Aguarde um instante...", group)
        }
    }
}
