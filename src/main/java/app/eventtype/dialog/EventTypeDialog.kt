/*
 * Shows a dialog for creating or editing an event type, with a title field and a color swatch. The
 * color pickers and the save step all read and change the shared eventType field. Saving checks
 * the title against calendars found by title and upserts the type locally. It then sends a copy to
 * the server through the event service. The constructor callback gets that copy, and the dialog
 * closes, only after the server answers 200.
 */
package app.eventtype.dialog

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputEditText
import com.skydoves.androidveil.VeilLayout
import commons.AlertUtils
import commons.DialogUtils
import commons.TextUtils
import commons.ThemeUtils
import commons.ToastUtils
import commons.ViewUtils
import dialogs.ColorPickerDialog
import app.common.SessionStore
import models.EventTypeModel
import network.ApiErrorHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventTypeDialog(
    val activity: Activity,
    var eventType: EventTypeModel? = null,
    val callback: (EventTypeModel) -> Unit
) {
    private var loadingLayout: VeilLayout? = null
    /**
     * Set before init fills a null eventType with a default model, so it stays true for new types
     * after that.
     */
    private var isNewType = eventType == null

    init {
        // Every later eventType!! depends on this fallback model being set here.
        if (eventType == null) {
            eventType = EventTypeModel(null, "", ThemeUtils.getDefaultColor(activity))
        }

        val view = activity.layoutInflater.inflate(R.layout.dialog_event_type, null)

        val typeColorView = view.findViewById<ImageView>(R.id.typeColor)
        loadTypeColor(typeColorView)
        view.findViewById<TextInputEditText>(R.id.typeTitle).setText(eventType!!.title)

        view.findViewById<ImageView>(R.id.typeColor).setOnClickListener {
            // Types without a remote id can use any color; the others pick from their own color dialog
            if (eventType?.remoteId == 0) {
                // Either picker writes the chosen color back into eventType and repaints the
                // swatch; this one applies the color only when the positive button was pressed.
                ColorPickerDialog(activity, eventType!!.color) { wasPositivePressed, color ->
                    if (wasPositivePressed) {
                        eventType!!.color = color
                        loadTypeColor(view.findViewById(R.id.typeColor))
                    }
                }
            } else {
                EventTypeColorDialog(activity, eventType!!) { newColor ->
                    eventType!!.color = newColor
                    loadTypeColor(view.findViewById(R.id.typeColor))
                }
            }
        }

        loadingLayout = view.findViewById(R.id.veilLayout)
        // The positive button gets no listener here; the click handler is set on the button after
        // the dialog is shown, so a failed check leaves the dialog open.
        val dialogBuilder = DialogUtils.createBuilder(activity)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(com.stripe.android.R.string.cancel, null)

        DialogUtils.showDialog(activity, view, dialogBuilder, if (isNewType) R.string.add_new_type else R.string.edit_type) { alertDialog ->
            val typeTitle = view.findViewById<TextInputEditText>(R.id.typeTitle)
            AlertUtils.setupAlert(alertDialog, typeTitle)

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                saveEventType(TextUtils.textOf(view.findViewById<TextInputEditText>(R.id.typeTitle)), alertDialog)
            }
        }
    }

    private fun saveEventType(typeTitle: String, alertDialog: AlertDialog) {
        // A null id becomes 0; new and edited types alike look the calendar up by title for the
        // duplicate check.
        val id = eventType?.id ?: 0
        val calendarId = if (id == 0) {
            SessionHelper.eventTypeDao(activity).findCalendarIdByTitle(typeTitle)
        } else {
            SessionHelper.eventTypeDao(activity).findCalendarIdByTitle(typeTitle)
        }

        // A new type may not match an existing calendar; an edited one may not match another type's calendar
        val typeAlreadyExists =
            (isNewType && calendarId != -1L) || (!isNewType && (eventType!!.calendarId ?: -1) != calendarId && calendarId != -1L)
        // In the duplicate check, -1 means no calendar has this title. Example: editing a type
        // whose calendarId is 5 with a title found at calendar 7 gives 5 != 7 and 7 != -1, so it
        // is rejected. A title found at 5 itself is allowed.
        when {
            typeTitle.isEmpty() -> ToastUtils.toast(activity, R.string.title_empty)
            typeAlreadyExists -> ToastUtils.toast(activity, R.string.type_already_exists)
            else -> {
                eventType!!.title = typeTitle
                if (eventType!!.remoteId != 0) {
                    eventType!!.remoteTitle = typeTitle
                }

                // The upsert result becomes the type's calendarId; -1 marks a failed local save,
                // while null passes the check below through ?: 0.
                eventType!!.calendarId = SessionHelper.eventTypeDao(activity).upsert(eventType!!)
                val newCalendarId = eventType!!.calendarId
                if ((newCalendarId ?: 0) == -1L) {
                    ToastUtils.toast(activity, R.string.editing_calendar_failed)
                } else {
                    val token = SessionStore.getInstance(activity).token
                    // The request, its retries and the success callback all work on this copy, not
                    // on the dialog's field.
                    val eventType = eventType!!.copy()
                    loadingLayout?.veil()

                    ToastUtils.toast(activity, R.string.saving_event_type)
                    DialogUtils.showProgress(activity)
                    // The dialog is dismissed only through this success callback; errors leave it
                    // open.
                    submitEventType(eventType) {
                        alertDialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * A retry calls this method again with the same copy and callback, so the whole request is
     * sent again.
     */
    private fun submitEventType(eventType: EventTypeModel, callback: (needsUpdate: Boolean) -> Unit) {
        val token = SessionStore.getInstance(activity).token
        val retry = object : RetryCallback {
            override fun onRetry() {
                submitEventType(eventType, callback)
            }
        }

        // Both outcomes hide the progress shown in saveEventType before anything else is shown.
        ApiFactory.eventService.update(token, eventType).enqueue(object : Callback<EventTypeModel> {
            override fun onFailure(call: Call<EventTypeModel>, t: Throwable) {
                activity.runOnUiThread {
                    DialogUtils.hideProgress(activity)
                    ApiErrorHandler.showLoadError(activity, retry)
                }
            }

            override fun onResponse(call: Call<EventTypeModel>, response: Response<EventTypeModel>) {
                // Only status 200 counts as success; any other code goes to handleError. A 200 is
                // expected to carry a body.
                if (response.code() == 200) {
                    // Store the version returned by the server locally
                    eventType.remoteVersion = response.body()!!.remoteVersion
                    // The second upsert saves the server's remoteVersion locally; its return value
                    // is not used.
                    SessionHelper.eventTypeDao(activity).upsert(eventType)

                    activity.runOnUiThread {
                        // Qualified so that it calls the constructor callback, not the callback
                        // parameter of this method.
                        this@EventTypeDialog.callback(eventType)
                        DialogUtils.hideProgress(activity)
                        // Removes the veil put on the loading layout in saveEventType.
                        loadingLayout?.unVeil()
                        callback(false)
                    }
                } else {
                    activity.runOnUiThread {
                        DialogUtils.hideProgress(activity)
                        ApiErrorHandler.handleError(activity, response, retry)
                    }
                }
            }
        })
    }

    /**
     * Paints the swatch with eventType's current color and also passes the theme's primary color.
     */
    private fun loadTypeColor(view: ImageView) {
        ViewUtils.applyColor(view, eventType!!.color, ThemeUtils.getPrimaryColor(activity))
    }
}
