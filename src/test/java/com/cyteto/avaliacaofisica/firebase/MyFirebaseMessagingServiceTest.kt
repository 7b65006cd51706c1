package com.cyteto.avaliacaofisica.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import com.cyteto.avaliacaofisica.LauncherActivity
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host
import testsupport.TestServer
import testsupport.until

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
        assertEquals(LauncherActivity::class.java.name, opened.component!!.className)

        // A data-only push (just the "message" extra, no notification payload) is posted too.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "treino"))
        shadowOf(manager).getNotification(0).contentIntent.send()
        assertEquals(LauncherActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * The host hands the service a token before login (kept, sent at login) and another while a
     * student is logged in (sent at once); a notification's tap then lands on the student's home.
     */
    @Test
    fun newTokensReachTheServerAndTapOpensStudentHome() {
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        val store = TestServer.start().store()
        Host.newProcess()
        val user = store.addUser("A", "push@test.example", "senha1", "Aluno")
        store.addUser("P", "treinador.push@test.example", "senha1", "Treinador").assinante = true
        store.link("treinador.push@test.example", "push@test.example")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-antes")

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextInputLayout>(R.id.username).editText!!.setText("push@test.example")
        login.findViewById<TextInputLayout>(R.id.password).editText!!.setText("senha1")
        login.findViewById<Button>(R.id.btEntrar).performClick()
        assertTrue(until { "token-antes" in user.firebaseTokens })
        service.onNewToken("token-depois")
        assertTrue(until { "token-depois" in user.firebaseTokens })

        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.n.e", "1")
            .putExtra("gcm.notification.title", "Feedback")
            .putExtra("gcm.notification.body", "Seu treinador respondeu")
        service.handleIntent(push)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0).contentIntent.send()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(MainAlunoActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
