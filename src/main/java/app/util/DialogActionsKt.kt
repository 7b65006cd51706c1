package app.util

import app.dialog.ui.DialogAction

/**
 * Calls each callback in list order with the same dialog.
 */
fun List<(DialogAction) -> Unit>.invokeAll(dialog: DialogAction) = this.forEach { d ->
    d.invoke(dialog)
}
