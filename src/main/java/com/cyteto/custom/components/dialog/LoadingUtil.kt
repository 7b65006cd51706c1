/*
 * Shows one blocking loading dialog at a time through a shared companion reference, and close
 * dismisses whichever one was created last.
 */
package com.cyteto.custom.components.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.tamsiree.rxui.R
import com.tamsiree.rxui.view.dialog.RxDialogShapeLoading

class LoadingUtil {

    companion object {
        /**
         * Shared by show and close. It still holds the last dialog after close has dismissed it.
         */
        var rxDialogShapeLoading: RxDialogShapeLoading? = null
        fun show2(
            context: Context
        ) {
            show(context, "Aguarde um instante...")
        }

        fun show(
            context: Context,
            msg: String = "Aguarde!!!"
        ) {
            // A second show while a dialog is visible does nothing, so its msg is not applied; msg
            // only takes effect on a fresh dialog.
            if (rxDialogShapeLoading != null && rxDialogShapeLoading!!.isShowing)
                return
            rxDialogShapeLoading = RxDialogShapeLoading(context)
            rxDialogShapeLoading!!.loadingView.findViewById<TextView>(R.id.promptTV).gravity =
                Gravity.CENTER
            rxDialogShapeLoading!!.setLoadingText(msg)
            // The dialog cannot be cancelled by back or by an outside touch, so close is the only
            // way to remove it.
            rxDialogShapeLoading!!.setCancelable(false)
            rxDialogShapeLoading!!.setCanceledOnTouchOutside(false)
            rxDialogShapeLoading!!.show()
        }

        fun close() {
            if (rxDialogShapeLoading != null)
                rxDialogShapeLoading!!.dismiss()

        }
    }

}
