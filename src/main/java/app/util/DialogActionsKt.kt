/*
 * Calls each callback in list order, passing the same dialog.
 */
package app.util

import com.afollestad.materialdialogs.MaterialDialog

fun List<(MaterialDialog) -> Unit>.invokeAll(dialog: MaterialDialog) = this.forEach { d ->
    d.invoke(dialog)
}
