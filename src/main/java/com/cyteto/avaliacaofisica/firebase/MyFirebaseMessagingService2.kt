/*
 * Shows each incoming push message as a system notification whose tap opens the home screen for
 * the kind of user in the current session. onMessageReceived reads SessionUtil.aluno to pick the
 * target activity, wraps it in a PendingIntent and posts the notification under a fixed id.
 * onNewToken logs each refreshed token and hands it to sendRegistrationToServer.
 */
package com.cyteto.avaliacaofisica.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService2 : FirebaseMessagingService() {

    /**
     * Used both as the PendingIntent request code and as the notification id, so a new message
     * replaces the notification still on screen instead of adding a second one.
     */
    private val NOTIFY_TAG = 123

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val sessionUtil = SessionUtil(baseContext)
        val intent = if (sessionUtil.aluno) Intent(applicationContext, MainAlunoActivity::class.java) else Intent(applicationContext, MainActivity::class.java)
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
        // follows the session state from the latest message.
        val pi = PendingIntent.getActivity(baseContext, NOTIFY_TAG, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val mBuilder = NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_logo)

        // A message with no notification payload, such as a data-only message, shows nothing.
        val notification = remoteMessage.notification ?: return
        // BigTextStyle lets the full body show when the notification is expanded. Auto-cancel
        // dismisses it on tap. The vibration pattern waits 1000 ms and then vibrates for 2000 ms.
        val mNotification = mBuilder.setContentTitle(getString(R.string.app_name) + " - " + notification.title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
                .setAutoCancel(true)
                .setVibrate(longArrayOf(1000, 2000))
                .setContentText(notification.body)
                .setContentIntent(pi)
                .build()

        val mNotificationManager = baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        mNotificationManager.notify(NOTIFY_TAG, mNotification)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    companion object {

        private val TAG = "MyFirebaseMsgService"
    }
}
