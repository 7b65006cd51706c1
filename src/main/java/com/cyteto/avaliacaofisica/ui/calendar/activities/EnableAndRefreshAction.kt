/*
 * Re-enables the activity's session first and then reloads the event list through
 * EventActivity.refreshList.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import app.extensions.getSession

class EnableAndRefreshAction(private val activity: EventActivity) : () -> Unit {
    override fun invoke() {
        activity.getSession().setEnabled(true)
        EventActivity.refreshList(activity)
    }

}
