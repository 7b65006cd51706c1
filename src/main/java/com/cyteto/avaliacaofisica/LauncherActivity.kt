package com.cyteto.avaliacaofisica

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.SessionStore

/**
 * The app's start (the launcher icon and a push notification's tap): opens the student's home for
 * a student's stored session and MainActivity otherwise, which sends a user with no valid token to
 * login.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val home = if (SessionStore.getInstance(this).isStudent) MainAlunoActivity::class.java else MainActivity::class.java
        startActivity(Intent(this, home))
        finish()
    }
}
