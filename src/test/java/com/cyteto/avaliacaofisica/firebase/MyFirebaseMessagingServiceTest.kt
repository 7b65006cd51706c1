package com.cyteto.avaliacaofisica.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /** A push arrives while the app is open: the service posts it, and its tap opens the app. */
    @Test
    fun pushPostsNotificationThatOpensTheApp() {
        Host.newProcess()
        val app = RuntimeEnvironment.getApplication()
        // The manifest routes Firebase's messaging events to the app's service.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val resolved = app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
        assertEquals(MyFirebaseMessagingService::class.java.name, resolved)

        // The message as Firebase delivers it to the service: an FCM intent whose extras carry
        // the notification payload.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "0:1")
            .putExtra("from", "123456")
            .putExtra("gcm.n.e", "1")
            .putExtra("gcm.notification.title", "Novo treino")
            .putExtra("gcm.notification.body", "Seu treino foi liberado")
            .putExtra("message", "treino")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java, push).create().get()
        service.handleIntent(push)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted: Notification = shadowOf(manager).getNotification(0)
        assertEquals("Novo treino", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Seu treino foi liberado", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Default", posted.channelId)
        assertNotNull(manager.getNotificationChannel("Default"))

        // Tapping it starts the app's launcher activity.
        posted.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, opened.component)
    }
}
