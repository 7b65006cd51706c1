/*
 * Handles the result of a save for the activity's current event. A true flag takes the error path:
 * it shows the API error from the response, or a fixed error dialog if there is no response.
 * Otherwise it resets the event's rule, status, type and times, saves it again through the event
 * repository, and hands the new id to ShowVeilOnIdLoaded.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import app.extensions.eventRepository
import app.dialog2.DialogHolder
import retrofit2.Response
import app.common.ApiUtils

class SaveEventCallback(private val activity: EventActivity) : (Boolean, Response<Void>?) -> Unit {

    private fun onSaveResult(value: Boolean, response: Response<Void>?) {
        if (value) {
            response?.let { ApiUtils.showError(activity, it) } ?: DialogHolder.showMessage(activity, "Erro!!!", "Erro interno no servidor")
            return
        }
        // The server id is read with !!, so this path requires a non-null id and throws before any
        // field is reset.
        activity.mEvent.setServerId(activity.mEvent.getServerId()!!)
        activity.mEvent.setRepeatRule(null)
        activity.mEvent.setStatus(0)
        activity.mEvent.setType(0)
        activity.mEvent.setStartTime(0)
        activity.mEvent.setEndTime(0)
        activity.eventRepository()
                .saveEvent(
                        activity.mEvent,
                        true,
                        false,
                        ShowVeilOnIdLoaded(activity)
                )
    }

    override fun invoke(p1: Boolean, p2: Response<Void>?) {
        onSaveResult(p1, p2)
    }
}
