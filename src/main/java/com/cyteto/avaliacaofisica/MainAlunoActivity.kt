/*
 * A second home screen with only a custom toolbar. onCreate mirrors MainActivity's setup without
 * navigation, the connectivity toast or the rating prompt, and it sets the logged-in flag to true.
 * onResume sends the user to LoginActivity when the token is null, empty or "123".
 */
package com.cyteto.avaliacaofisica

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.ShareHelper
import app.common.SessionStore
import permissions.AppSetup
import permissions.PermissionBuilder
import com.cyteto.avaliacaofisica.ui.login.LoginActivity

class MainAlunoActivity : AppCompatActivity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    lateinit var customToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectBox.init(this)

        SessionStore.getInstance(this).isLoggedIn = true

        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_main_aluno)

        this.customToolbar = findViewById(R.id.toolbar_aluno)

        setSupportActionBar(this.customToolbar)

        AppSetup.init(this)

        PermissionBuilder
            .from(this)
            .add(Manifest.permission.READ_EXTERNAL_STORAGE)
            .add(Manifest.permission.CAMERA)
            .add(Manifest.permission.POST_NOTIFICATIONS)
            .request()

        ShareHelper.updateFcmToken(SessionStore.getInstance(this), null)
    }

    override fun onResume() {
        super.onResume()
        // The true branch is empty, so a valid token simply keeps this screen open.
        if((SessionStore.getInstance(this).token != null && SessionStore.getInstance(this).token!!.isNotEmpty()) && (SessionStore.getInstance(this).token != "123")){
        }else{

            this.goToLogin()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle is emptied after super has written it, so a recreated activity restores no
        // view state.
        outState.clear()
    }


    private fun goToLogin(){
        // The activity is finished after starting login, so it is removed from the back stack.
        val intent = Intent(this, LoginActivity::class.java)
        this.startActivity(intent)
        this.finish()
    }
}
