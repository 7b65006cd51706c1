/*
 * Turns each incoming push message into a system notification that reopens LauncherActivity when
 * tapped, and saves refreshed push tokens in the shared session. onMessageReceived builds the tap
 * intent, wraps it in a one-shot PendingIntent, and fills the notification from the message's
 * notification title and body; data-only messages therefore get a null title and text. It then
 * makes sure the "Default" channel exists before posting.
 */
package com.cyteto.avaliacaofisica.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import app.common.SessionStore
import app.common.ShareHelper
import androidx.core.app.NotificationCompat
import com.cyteto.avaliacaofisica.LauncherActivity
import com.cyteto.avaliacaofisica.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		super.onMessageReceived(remoteMessage)

		val intent = Intent(applicationContext, LauncherActivity::class.java)
		Log.d("msg","onMessageReceived: ${remoteMessage.data["message"]}")
		// If LauncherActivity is already in the task, the activities above it are closed and it is
		// brought to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		val pendingIntent: PendingIntent

		// Android 12 (API 31) and later require an explicit mutability flag on a PendingIntent, so
		// FLAG_IMMUTABLE is added only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT)
		}else{
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
		}


		val builder = NotificationCompat.Builder(this, "Default")
			.setSmallIcon(R.drawable.ic_logo)
			.setContentTitle(remoteMessage.notification?.title)
			.setContentText(remoteMessage.notification?.body)
			.setAutoCancel(true)
			.setContentIntent(pendingIntent)

		val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		// Channels exist only from API 26, and re-creating one with the same ID does not add a
		// duplicate, so calling this on every message is fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT))
		}
		// The fixed ID 0 makes each new message replace the previous notification instead of
		// stacking.
		manager.notify(0, builder.build())
	}

	/** The host's new push token: kept in the session and sent for the signed-in user (login sends it too). */
	override fun onNewToken(token: String) {
		val session = SessionStore.getInstance(applicationContext)
		session.tokenFirebase = token
		ShareHelper.updateFcmToken(session, null)
	}
}
