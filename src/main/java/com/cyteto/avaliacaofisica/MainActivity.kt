/*
 * The main drawer-based screen. onCreate sets up storage, the session flag, the toolbar,
 * navigation, a connectivity observer, permissions, the rating prompt and the FCM token update.
 * onResume is the session gate: with a usable token it fills the drawer header with the user name
 * and app version, otherwise it hands off to LoginActivity. Drawer clicks either open the exercise
 * selector or the calendar, or log out after confirmation, and every click is also routed to the
 * NavController.
 */
package com.cyteto.avaliacaofisica

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.cyteto.avaliacaofisica.ui.calendar.activities.CalendarMainActivity
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.navigation.NavigationView
import common.CommonConstants
import common.ConnectionMonitor
import app.common.ShareHelper
import app.copy.workout.SelectExercisesFragment
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import dialogs.RateAppDialog
import app.common.SessionStore
import permissions.AppSetup
import permissions.PermissionBuilder
import rating.RatingState

class MainActivity : AppCompatActivity() {

    private val tag = MainActivity::class.java.simpleName
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val lottieOnFile = "internet_on.json"
    private val lottieOffFile = "internet_off.json"
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * `it == true` maps a null LiveData value to false, so an unknown state is handled as offline.
     */
    private val connectionObserver = Observer<Boolean> {
        this.prepareLottieAnimation(it == true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // ObjectBox and the session flag are set before super.onCreate, so they are ready before
        // any fragment restored by super.onCreate runs.
        ObjectBox.init(this)

        // Reset on every creation; MainAlunoActivity sets the same flag to true instead.
        SessionStore.getInstance(this).isLoggedIn = false

        // The NoActionBar theme must be applied before super.onCreate and setContentView; with a
        // window-supplied action bar, setSupportActionBar would throw.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Bound to this activity's lifecycle, so updates arrive only while it is started and the
        // observer is removed on destroy.
        ConnectionMonitor.getInstance().liveDataConnection.observe(this, connectionObserver)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_avaliador, R.id.nav_alunos, R.id.nav_avaliacoes, R.id.nav_treinos, R.id.nav_feedback, R.id.nav_planos
            ), drawerLayout
        )

        // Because all seven IDs are top-level, none of them shows an up arrow; the toolbar shows
        // the drawer toggle instead.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // This listener replaces the one installed by setupWithNavController, which is why it has
        // to call onNavDestinationSelected itself below.
        navView.setNavigationItemSelectedListener {
            when(it.itemId){
                R.id.nav_meus_exercicios -> this.openExerciseSelector()
            }

            when(it.itemId){
                R.id.nav_agenda -> this.openCalendar()
            }

            when(it.itemId){
                // Logout runs only in the confirm callback; cancelling leaves the session
                // untouched.
                R.id.nav_sair -> DialogHolder.showConfirm(this,"Atenção!!!", "Deseja realmente finalizar a sessão do usuário?",{ _ ->
                    SessionStore.getInstance(applicationContext).clearSession()
                    // The token is set to "123" after clearing, and onResume rejects that value
                    // the same as a null or empty token.
                    SessionStore.getInstance(applicationContext).token = "123"
                    SessionStore.getInstance(applicationContext).isLoggedIn = false
                    SessionStore.getInstance(applicationContext).userName = null
                    SessionStore.getInstance(applicationContext).userEmail = null
                    SessionStore.getInstance(applicationContext).userPhone = null
                    SessionStore.getInstance(applicationContext).userPhoto = null
                    SessionStore.getInstance(applicationContext).userType = null
                    SessionStore.getInstance(applicationContext).userId = 0L

                    Toast.makeText(this, "Sessão finalizada com sucesso", Toast.LENGTH_LONG).show()

                    LoadingHolder.hide(true)
                    // goToLogin also finishes this activity, so Back cannot return to the
                    // logged-out screen.
                    this.goToLogin()
                })
            }

            // Every item is passed here, including the three handled above, so drawer navigation
            // still happens.
            NavigationUI.onNavDestinationSelected(it, navController)
            drawerLayout.closeDrawer(GravityCompat.START)

            // Returning true marks the clicked item as selected in the drawer.
            return@setNavigationItemSelectedListener true
        }

        AppSetup.init(this)

        PermissionBuilder
            .from(this)
            .add(Manifest.permission.READ_EXTERNAL_STORAGE)
            .add(Manifest.permission.CAMERA)
            .add(Manifest.permission.POST_NOTIFICATIONS)
            .request()

        // Runs once per onCreate, so a recreated activity also counts as a launch.
        this.incrementLaunchCountAndPrompt()

        ShareHelper.updateFcmToken(SessionStore.getInstance(this), null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission in the result is checked, and only a grant is logged.
        if (grantResults.isNotEmpty()) {
            val grantResult = grantResults[0]
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                Log.v(CommonConstants.tag, "Permission: " + permissions[0] + "was " + grantResult)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Example: after logout the token is "123", so the header is skipped and goToLogin runs; a
        // null or empty token takes the same path.
        if((SessionStore.getInstance(this).token != null && SessionStore.getInstance(this).token!!.isNotEmpty()) && (SessionStore.getInstance(this).token != "123")){
            /* Obtendo o elemento visual */
            val navigationView: NavigationView = findViewById(R.id.nav_view)
            val headerView = navigationView.getHeaderView(0)
            val nomeUsuario: TextView = headerView.findViewById(R.id.lblUser)

            nomeUsuario.text =  SessionStore.getInstance(this).userName

            this.showAppVersion(headerView)
        }else{

            this.goToLogin()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super has written view and fragment state means a recreated activity
        // restores none of it.
        outState.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true with no items inflated gives an empty options menu.
        return true
    }

    override fun onBackPressed() {
        val navHostFragment: Fragment = supportFragmentManager.primaryNavigationFragment!!
        // The first child fragment of the primary navigation fragment is treated as the screen on
        // display.
        val currentFragment: Fragment = navHostFragment.childFragmentManager.fragments[0]
        // The current screen may consume the back press itself
        if (!(currentFragment is IOnBackPressed && currentFragment.onBackPressed())) {
            super.onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // navigateUp with the configuration opens the drawer on top-level destinations; super is
        // used only if it returns false.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    fun goToLogin(){
        val intent = Intent(this, LoginActivity::class.java)
        this.startActivity(intent)
        this.finish()
    }

    private fun prepareLottieAnimation(approved: Boolean){
        Log.d(tag, "prepareLottieAnimation() called with: isConnected = [$approved]")
        // Going online only logs; only the offline state shows a toast.
        if (!approved) {
            Toast.makeText(this, "Sem conexão com Internet!!!", Toast.LENGTH_LONG).show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showAppVersion(headerView: View) {
        try {
            val pInfo = packageManager.getPackageInfo(this.packageName, 0)
            val version = pInfo.versionName
            headerView.findViewById<TextView>(R.id.lblVersion).text = "Versão: $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun openCalendar() {
        val intent = Intent(this, CalendarMainActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Abre o DialogFragment para selecionar os exercicios
     */
    private fun openExerciseSelector() {
        SelectExercisesFragment.create(
            null,
            false,
            null,
            true
        ).show(supportFragmentManager, "SelecionarExerciciosFragment")
    }

    /*
    * Counts launches and shows the rating dialog every 20 launches unless already rated or hidden */
    fun incrementLaunchCountAndPrompt(){
        /*---- Start Rating prompt stuffs ----*/
        val state = RatingState.get(this)
        state.launchCount = state.launchCount + 1
        // Example: a count of 19 becomes 20, and 20 % 20 == 0, so the dialog is created if the app
        // is not yet rated and hide_google_relations is false; at 21 it is not.
        if (RatingState.get(this).launchCount % 20 == 0 && RatingState.get(this).isRated.not() && resources.getBoolean(R.bool.hide_google_relations)
            .not()) {
            RateAppDialog(this)
        }
    }
}
