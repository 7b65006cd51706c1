/*
 * Drives a home dashboard that shows four counters (evaluations, workouts, feedbacks, students)
 * and launches the other screens. Every resume or refresh resets the sync timestamps stored in
 * SessionStore, then follows one chain: showLoadingAndFetch, then fetchTotals, which starts both
 * loadUpdates and checkPagamento. fetchTotals saves the server totals into the session, and
 * showCounters renders them. loadUpdates compares the server's last-update timestamps with the
 * session's and clears or reloads the matching local caches (students, workouts, calendar events).
 * The `loading` flag blocks overlapping fetches, and a completion lambda hides the veil
 * placeholder and stops the swipe spinner once the chain ends.
 */
package com.cyteto.avaliacaofisica.ui.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.api.ApiFactory
import app.common.DateUtils
import app.common.SessionStore
import app.common.ShareHelper
import app.copy.workout.SelectExercisesFragment
import app.dialog2.DialogHolder
import app.repository.AlunoDao
import app.repository.WorkoutDao
import app.ui.callbacks.RetryCallback

import model.Event
import calendar.EventTypeModel

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.OTPModel
import com.cyteto.avaliacaofisica.model.PagamentoModel
import com.cyteto.avaliacaofisica.model.TotalModel
import com.cyteto.avaliacaofisica.model.UpdateModel
import com.cyteto.avaliacaofisica.ui.calendar.activities.CalendarMainActivity
import com.cyteto.avaliacaofisica.ui.calendar.database.EventsDatabase

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.skydoves.androidveil.VeilLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import threading.ThreadUtils

import java.util.ArrayList

/**
 * Field state here (loading, pendingRefresh, bottomSheetDialog) is shared between UI callbacks and
 * network callbacks, so each callback checks isAdded before touching the activity or views.
 */
class HomeFragment : Fragment() {

    /**
     * Assigned in onViewCreated, and every navigate call goes through it. Because it is lateinit,
     * reading it before the view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavController

    /**
     * Looked up in onViewCreated. Every path that finishes a refresh, whether it succeeds or
     * fails, sets isRefreshing to false on it.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var versionLabel: TextView? = null

    /**
     * Holds the most recent contact sheet so the close, Instagram, e-mail and WhatsApp handlers
     * can dismiss it. Those handlers use !!, so they rely on showContactDialog having assigned it
     * first.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Set to true by refreshData and after the totals arrive, and cleared at the start of
     * showLoadingAndFetch.
     */
    private var pendingRefresh = false
    private var initialized = false

    /**
     * True from the start of showLoadingAndFetch until the totals request finishes. onResume skips
     * its refresh while this flag is set.
     */
    private var loading = false

    /**
     * Starts a full refresh: it veils the content, then runs showLoadingAndFetch with date reset
     * enabled. The completion lambda it passes runs only after the totals succeed and loadUpdates
     * finishes. The totals error paths do the same unveil and spinner cleanup themselves.
     */
    private fun refreshData() {
        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.veil()

        pendingRefresh = true

        // Clearing the flag before the call means a manual refresh (button or swipe) is never
        // blocked by the loading guard in showLoadingAndFetch.
        loading = false

        showLoadingAndFetch(resetDates = true) {
            swipeRefresh?.isRefreshing = false

            view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()
        }
    }

    /**
     * Show loading placeholders and trigger fetching when needed.
     * If resetDates == true -> reset session dates.
     */
    private fun showLoadingAndFetch(resetDates: Boolean, d: () -> Unit) {
        // Guards against overlapping fetches. loading is cleared only by refreshData, by the else
        // branch below, and when the totals request completes.
        if (loading) return

        // The totals request is only started once `loading` is set, so a second call that arrives
        // meanwhile returns at the guard above.
        pendingRefresh = false

        loading = true

        val session = SessionStore.getInstance(requireContext())

        // Writes a far-past timestamp into every sync field, using the same ddMMyyyy-HHmmss
        // pattern the server dates use. Every non-null server date in loadUpdates is then after
        // it, so each refresh clears the student and workout caches and downloads the agenda
        // again.
        if (resetDates) {
            val date = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            session.lastUpdate = date
            session.lastUpdateGeneral = date
            session.lastUpdateExercises = date
            session.lastUpdateWorkouts = date
            session.lastUpdateStudents = date
            session.lastUpdateDefaultExercise = date
            session.lastUpdateMyExercises = date
            session.lastUpdateAgenda = date
        }

        // Returns before any view work when the fragment is detached. The session timestamps have
        // already been reset by this point.
        if (!isAdded) return

        // Blanks each counter and shows placeholder text in its caption until showCounters fills
        // in the real values.
        view?.findViewById<TextView?>(R.id.lblTotalAvaliacoes)?.text = ""
        view?.findViewById<TextView?>(R.id.lblAvaliacoes)?.text = "Carregando..."
        view?.findViewById<TextView?>(R.id.lblTotalFeedbacks)?.text = ""
        view?.findViewById<TextView?>(R.id.lblFeedback)?.text = "Carregando..."
        view?.findViewById<TextView?>(R.id.lblTotalTreinos)?.text = ""
        view?.findViewById<TextView?>(R.id.lblTreinos)?.text = "Carregando..."
        view?.findViewById<TextView?>(R.id.lblTotalAlunos)?.text = ""
        view?.findViewById<TextView?>(R.id.lblAlunos)?.text = "Carregando..."

        // The totals request is scheduled through ThreadUtils.runInBackground, and the completion
        // lambda d is passed through unchanged.
        if (!pendingRefresh) {
            ThreadUtils.runInBackground { fetchTotals(d) }
        } else {
            requireActivity().runOnUiThread { showCountersOnUi(session) }

            loading = false
        }
    }

    private fun showCountersOnUi(session: SessionStore) {
        showCounters(session)
    }

    /**
     * Requests the totals, stores them in the session and displays them. On success it continues
     * with loadUpdates (which ends by calling d) and checkPagamento. On failure it unveils, stops
     * the spinner and shows a retryable error.
     */
    private fun fetchTotals(d: () -> Unit) {
        val session = SessionStore.getInstance(requireContext())

        // The retry hook given to ShareHelper calls fetchTotals again with the same completion, so
        // a successful retry still runs d at the end.
        val listenerErrorCallback = object : RetryCallback {
            override fun onRetry() {
                fetchTotals(d)
            }
        }

        ApiFactory.authService.verifyTotals(session.authorizationHeader).enqueue(object : Callback<TotalModel> {
            override fun onFailure(call: Call<TotalModel>, t: Throwable) {
                // The flag is cleared before the isAdded check, so a response that arrives after
                // the fragment is detached does not leave it set.
                loading = false
                if (!isAdded) return
                requireActivity().runOnUiThread {
                    view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()

                    swipeRefresh?.isRefreshing = false

                    ShareHelper.showLoadError(requireContext(), listenerErrorCallback)
                }
            }

            override fun onResponse(call: Call<TotalModel>, response: Response<TotalModel>) {
                // Any status other than exactly 200 is treated as an error, including other 2xx
                // codes, and is handed to ShareHelper.handleError along with the retry hook.
                if (response.code() != 200) {
                    loading = false
                    if (!isAdded) return
                    requireActivity().runOnUiThread {
                        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()

                        swipeRefresh?.isRefreshing = false

                        ShareHelper.handleError(requireContext(), response, listenerErrorCallback)
                    }

                    return
                }

                val model = response.body()!!

                val evaluations = model.totalAvaliacoes
                val students = model.totalAlunos
                val feedbacks = model.totalFeedabacks
                val workouts = model.totalTreinos

                // The totals are written to the session first because showCounters reads them from
                // the session, not from the response.
                session.totalStudents = students
                session.totalEvaluations = evaluations
                session.totalFeedbacks = feedbacks
                session.totalWorkouts = workouts

                if (isAdded) {
                    requireActivity().runOnUiThread { showCounters(session) }
                }

                pendingRefresh = true

                loading = false

                // loadUpdates calls its lambda on several paths. Wrapping d in runOnUiThread here
                // ensures the unveil and spinner reset always run on the UI thread.
                loadUpdates { requireActivity().runOnUiThread { d() } }

                // Starts in parallel with loadUpdates. Its outcome does not affect d or the
                // `loading` flag.
                checkPagamento()
            }
        })
    }

    /**
     * Asks the payment service for the subscription status and shows the subscription card with
     * that status when it is not "Ativo". A network failure is only printed, and a non-200 code, a
     * null body or a null status leaves the card as it is.
     */
    private fun checkPagamento() {
        try {
            ThreadUtils.runInBackground {
                val session = SessionStore.getInstance(requireContext())

                ApiFactory.pagamentoService.get(session.authorizationHeader).enqueue(object : Callback<PagamentoModel> {
                    override fun onFailure(call: Call<PagamentoModel>, t: Throwable) {
                        print(t.localizedMessage)
                    }

                    override fun onResponse(call: Call<PagamentoModel>, response: Response<PagamentoModel>) {
                        if (!isAdded) return

                        if (response.code() != 200) return

                        val model = response.body()

                        if (model == null || model.status == null) return

                        // The comparison is exact and case-sensitive. For example, a status of
                        // "pendente" shows the card with the text built from "PENDENTE".
                        if (model.status != "Ativo") {
                            if (!isAdded) return

                            requireActivity().runOnUiThread {
                                view?.findViewById<ConstraintLayout?>(R.id.layoutAssinatura)?.visibility = View.VISIBLE

                                val status =
                                    model.status!!.uppercase()

                                view
                                    ?.findViewById<TextView?>(R.id.lblAssinaturaStatus)
                                    ?.setText("Assinatura com status " + status + ". Clique Aqui")
                            }
                        }
                    }
                })
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the server's last-update timestamps and advances each session timestamp that is
     * older. For students, workouts and agenda it also clears the local store, and for the agenda
     * it starts a re-download. Every path that is not cancelled and still attached calls d exactly
     * once.
     */
    private fun loadUpdates(d: () -> Unit) {
        try {
            if (!isAdded) return
            ThreadUtils.runInBackground {
                val session = SessionStore.getInstance(requireContext())

                ApiFactory.updateService.lastUpdateTreinador(session.authorizationHeader).enqueue(object : Callback<UpdateModel> {
                    override fun onFailure(call: Call<UpdateModel>, t: Throwable) {
                        // A cancelled call returns without calling d, so that path does no unveil
                        // or spinner cleanup.
                        if (call.isCanceled) return
                        if (!isAdded) return
                        d()
                    }

                    override fun onResponse(call: Call<UpdateModel>, response: Response<UpdateModel>) {
                        if (response.code() != 200) {
                            if (!isAdded) return

                            d()
                            return
                        }

                        // Every field of the body is optional. A missing field leaves its
                        // converted date null, and the matching block below is skipped.
                        val update = response.body()
                        val exercisesDate = update?.lastUpdateExercicios
                        val generalDate = response.body()?.lastUpdateGeral
                        val workoutsDate = response.body()?.lastUpdateTreinos
                        val studentsDate = response.body()?.lastUpdateAlunos
                        val agendaDate = response.body()?.lastUpdateAgenda

                        val exercisesDateConv =
                            if (exercisesDate != null) DateUtils.parseDate(exercisesDate, "ddMMyyyy-HHmmss") else null

                        val generalDateConv =
                            if (generalDate != null) DateUtils.parseDate(generalDate, "ddMMyyyy-HHmmss") else null

                        val workoutsDateConv =
                            if (workoutsDate != null) DateUtils.parseDate(workoutsDate, "ddMMyyyy-HHmmss") else null

                        // Only the first 13 characters are parsed (8 for the date, 1 for the dash,
                        // 4 for the hours and minutes), so the seconds are dropped. This requires
                        // the server value to be at least 13 characters long.
                        val studentsDateConv =
                            if (studentsDate != null) DateUtils.parseDate(studentsDate.substring(0, 13), "ddMMyyyy-HHmm") else null

                        val agendaDateConv =
                            if (agendaDate != null) DateUtils.parseDate(agendaDate, "ddMMyyyy-HHmmss") else null

                        // after() is strict, so a server date equal to the stored one triggers
                        // nothing. When the server date is newer, the local student table is
                        // emptied and the stored date moves forward.
                        if (studentsDateConv != null && studentsDateConv.after(session.lastUpdateStudents)) {
                            AlunoDao.create().deleteAllAlunos()
                            session.lastUpdateStudents = studentsDateConv
                        }

                        // The general and exercise timestamps only move forward here. No local
                        // store is cleared for them.
                        if (generalDateConv != null && generalDateConv.after(session.lastUpdateGeneral)) {
                            session.lastUpdateGeneral = generalDateConv
                        }

                        // A newer workouts timestamp empties WorkoutDao before the stored date is
                        // updated.
                        if (workoutsDateConv != null && workoutsDateConv.after(session.lastUpdateWorkouts)) {
                            WorkoutDao.create().clearAll()
                            session.lastUpdateWorkouts = workoutsDateConv
                        }

                        if (exercisesDateConv != null && exercisesDateConv.after(session.lastUpdateExercises)) {
                            session.lastUpdateExercises = exercisesDateConv
                        }

                        if (agendaDateConv != null && agendaDateConv.after(session.lastUpdateAgenda)) {
                            if (!isAdded) return
                            // Clears the events database through the nullable context, then
                            // reloads event types and events through fetchAlunosList.
                            val prevSession = context?.let {
                                EventsDatabase.getInstance(it)
                            }
                            prevSession?.clearAll()

                            EventsDatabase.getInstance(requireContext())
                            session.lastUpdateAgenda = agendaDateConv
                            // isUpdateAgenda stays true while the agenda downloads. The completion
                            // resets it to false whatever its Boolean argument, which is true on
                            // failure and false on success.
                            session.isUpdateAgenda = true

                            fetchAlunosList {
                                session.isUpdateAgenda = false
                            }

                            // d runs right away without waiting for the agenda download, so the
                            // veil and spinner end before the calendar data is stored.
                            requireActivity().runOnUiThread { d() }
                        } else {
                            if (!isAdded) return

                            requireActivity().runOnUiThread { d() }
                        }
                    }
                })
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the result of the notification permission request. The result is stored in
     * initialized, and a denial on Android 13+ leads to either the rationale dialog or the
     * settings dialog.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        initialized = isGranted

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so the follow-up
        // dialogs are limited to those versions.
        if (!isGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If the system still allows a rationale, the rationale dialog is shown and it can ask
            // again. Otherwise the settings dialog is shown, which sends the user to the app's
            // settings page.
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationRationale()
            } else {
                showNotificationSettingsDialog()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The version label is refreshed on every resume. The data refresh, including the date reset,
     * is skipped only while a totals request is still running.
     */
    override fun onResume() {
        super.onResume()

        updateVersionLabel()

        if (loading) return

        markInitialized()

        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefresh = view.findViewById<SwipeRefreshLayout?>(R.id.srHome)
        versionLabel = view.findViewById<TextView?>(R.id.lblVersaoApp)

        // The subscription card starts hidden, and only checkPagamento makes it visible.
        view.findViewById<ConstraintLayout>(R.id.layoutAssinatura).visibility = View.GONE

        // Navigation.findNavController needs the view to sit inside a NavHost. Otherwise it
        // throws, and the click handlers below depend on the result.
        navController = Navigation.findNavController(view)

        view.findViewById<Button>(R.id.btnAvaliador)?.setOnClickListener { v -> openAvaliador(v) }
        view.findViewById<Button>(R.id.btnAlunos)?.setOnClickListener { v -> openListaAlunos(v) }
        view.findViewById<Button>(R.id.btnAvaliacoes)?.setOnClickListener { v -> openListaAvaliacoes(v) }
        view.findViewById<Button>(R.id.btnTreinos)?.setOnClickListener { v -> openListaTreinos(v) }
        view.findViewById<Button>(R.id.btnFeedback)?.setOnClickListener { v -> openFeedback(v) }
        view.findViewById<Button>(R.id.btnContatos)?.setOnClickListener { v -> onContactClick(v) }
        view.findViewById<Button>(R.id.btnAgenda)?.setOnClickListener { v -> onCalendarClick(v) }
        view.findViewById<Button>(R.id.btnExercicios)?.setOnClickListener { v -> onSelecionarExerciciosClick(v) }
        view.findViewById<ConstraintLayout>(R.id.layoutAssinatura)?.setOnClickListener { v -> onPlanosCardClick(v) }
        view.findViewById<Button>(R.id.btnAtualizar)?.setOnClickListener { v -> onRefreshButtonClick(v) }
        view.findViewById<Button>(R.id.btnCodigoSeguranca)?.setOnClickListener { v -> onOtpClick(v) }
        view.findViewById<Button>(R.id.btnPlanos)?.setOnClickListener { v -> openPlanosFromButton(v) }

        swipeRefresh?.setOnRefreshListener { onSwipeRefresh() }
    }

    /**
     * Reads the installed versionName, saves it in the session through setVersion, and shows it
     * with the session e-mail on two lines. A missing package is only printed.
     */
    private fun updateVersionLabel() {
        try {
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val version = pInfo.versionName

            val session = SessionStore.getInstance(
                requireActivity().applicationContext
            )
            session.setVersion(version)

            val email = SessionStore.getInstance(requireContext()).email

            view?.findViewById<TextView>(R.id.lblVersao)?.text =
                "Versão: $version\n$email"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun openAvaliador(v: View) {
        navController.navigate(R.id.action_nav_home_to_avaliador_fragment)
    }

    private fun openListaAlunos(v: View) {
        navController.navigate(R.id.action_nav_home_to_lista_alunos_fragment)
    }

    private fun openListaAvaliacoes(v: View) {
        navController.navigate(R.id.action_nav_home_to_lista_avaliacoes_fragment)
    }

    private fun openListaTreinos(v: View) {
        navController.navigate(R.id.action_nav_home_to_lista_treinos_fragment)
    }

    private fun openFeedback(v: View) {
        navController.navigate(R.id.action_nav_home_to_feedback_fragment)
    }

    private fun onContactClick(v: View) {
        showContactDialog()
    }

    private fun onCalendarClick(v: View) {
        openCalendar()
    }

    private fun onSelecionarExerciciosClick(v: View) {
        openSelecionarExercicios()
    }

    /**
     * The subscription card and the plans button lead to the same navigation action.
     */
    private fun onPlanosCardClick(v: View) {
        navController.navigate(R.id.action_nav_home_to_nav_planos)
    }

    private fun onRefreshButtonClick(v: View) {
        refreshData()
    }

    private fun onOtpClick(v: View) {
        requestOtp()
    }

    private fun openPlanosFromButton(v: View) {
        navController.navigate(R.id.action_nav_home_to_nav_planos)
    }

    private fun onSwipeRefresh() {
        refreshData()
    }

    private fun openCalendar() {
        startActivity(
            Intent(
                requireActivity(),
                CalendarMainActivity::class.java
            )
        )
    }

    /**
     * Requests a one-time login code and shows it in an alert. It veils the screen while the
     * request runs, and its retry hook calls requestOtp again.
     */
    private fun requestOtp() {
        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.veil()

        val session = SessionStore.getInstance(requireContext())

        val listenerErrorCallback = object : RetryCallback {
            override fun onRetry() {
                requestOtp()
            }
        }

        ApiFactory.authService.getOtp(session.authorizationHeader).enqueue(object : Callback<OTPModel> {
            override fun onFailure(call: Call<OTPModel>, t: Throwable) {
                // Only this failure path also stops the swipe spinner. The non-200 path just
                // unveils and shows the error.
                if (!isAdded) return
                requireActivity().runOnUiThread {
                    view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()

                    swipeRefresh?.isRefreshing = false

                    ShareHelper.showLoadError(requireContext(), listenerErrorCallback)
                }
            }

            override fun onResponse(call: Call<OTPModel>, response: Response<OTPModel>) {
                // As with the totals, only status 200 counts as success.
                if (response.code() != 200) {
                    if (!isAdded) return
                    requireActivity().runOnUiThread {
                        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()

                        ShareHelper.handleError(requireContext(), response, listenerErrorCallback)
                    }

                    return
                }

                val otp = response.body()
                val code = otp?.code

                if (isAdded) {
                    requireActivity().runOnUiThread {
                        DialogHolder.showAlert(
                            requireContext(), "Código Segurança", "Seu código de segurança para login no app é: $code"
                        )

                        view?.findViewById<VeilLayout?>(R.id.veilLayout)?.unVeil()
                    }
                }
            }
        })
    }

    /**
     * Builds a new contact bottom sheet on each call and stores it in bottomSheetDialog, replacing
     * the previous one. Each action button dismisses it after launching its intent.
     */
    private fun showContactDialog() {
        try {
            val dialogView =
                requireActivity().getLayoutInflater().inflate(R.layout.dialog_action_contatos, null)

            bottomSheetDialog = BottomSheetDialog(requireActivity())

            bottomSheetDialog!!.setContentView(dialogView)
            bottomSheetDialog!!.show()
            // Clears the Material sheet container's background so only the inflated layout's own
            // background is drawn. The !! requires that container id to be present once the dialog
            // is shown.
            bottomSheetDialog!!.findViewById<FrameLayout?>(R.id.design_bottom_sheet)!!.background = null

            val btInstagram = dialogView.findViewById<LinearLayout>(R.id.btActionInstagram)
            val btEmail = dialogView.findViewById<LinearLayout>(R.id.btActionEmail)
            val btWhatsapp = dialogView.findViewById<LinearLayout>(R.id.btActionWhtasapp)
            val btFechar = dialogView.findViewById<LinearLayout>(R.id.btActionFechar)

            btFechar.setOnClickListener { v -> onCloseDialogClick(v) }

            btInstagram.setOnClickListener { v -> onInstagramClick(v) }

            btEmail.setOnClickListener { v -> onEmailClick(v) }

            btWhatsapp.setOnClickListener { v -> onWhatsappClick(v) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCloseDialogClick(v: View) {
        bottomSheetDialog!!.dismiss()
    }

    private fun onInstagramClick(v: View) {
        openInstagram()
    }

    private fun onEmailClick(v: View) {
        sendEmail()
    }

    private fun onWhatsappClick(v: View) {
        openWhatsapp()
    }

    /**
     * Starts a send intent through a chooser with the recipient, subject and body prefilled, so
     * the user picks the mail app. The sheet is then dismissed.
     */
    private fun sendEmail() {
        val recipient = "contato@support.example"
        val subject = "App Avaliação Física - Contato"
        val message = "Digite aqui sua dúvida"

        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("plain/text")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)

        requireContext().startActivity(
            Intent.createChooser(
                intent,
                "Enviando email..."
            )
        )

        bottomSheetDialog!!.dismiss()
    }

    /**
     * First tries an intent limited to the Instagram app's package. If that app is not installed,
     * ActivityNotFoundException is thrown and a plain VIEW intent for the web profile is started
     * instead.
     */
    private fun openInstagram() {
        val uri = Uri.parse("http://instagram.com/_u/example_profile")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.instagram.android")

        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/example_profile")
                )
            )
        }

        bottomSheetDialog!!.dismiss()
    }

    /**
     * Shows the exercise picker as a dialog fragment on the activity's fragment manager, using a
     * fixed tag.
     */
    private fun openSelecionarExercicios() {
        SelectExercisesFragment.create(null, false, null, true)
            .show(requireActivity().getSupportFragmentManager(), "SelecionarExerciciosFragment")
    }

    // 🔹 EVENT TO ASK PERMISSION
    private fun showNotificationRationale() {
        // Explains why notifications are needed. Only the Ok button does anything further: it
        // requests the permission again.
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog_Material3)
            .setTitle("Alerta")
            .setMessage("A permissão de notificação é necessária para mostrar a notificação")
            .setPositiveButton("Ok") { d, w -> onRationaleOk(d, w) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Repeats the API 33 check because POST_NOTIFICATIONS cannot be requested on older versions.
     */
    private fun onRationaleOk(d: DialogInterface?, w: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun showNotificationSettingsDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog_Material3)
            .setTitle("Permisão Notificação ")
            .setMessage("A permissão de notificação é necessária, por favor, permita a permissão de notificação da configuração")
            .setPositiveButton("Permitir") { d, w -> openAppSettings(d, w) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Opens the system app-details screen for this package, where the user can turn notifications
     * on.
     */
    private fun openAppSettings(d: DialogInterface?, w: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + requireActivity().packageName)
        startActivity(intent)
    }

    /**
     * Uses the same pattern as openInstagram: first an intent for the WhatsApp package, then a
     * generic VIEW of the same link when that package is missing.
     */
    private fun openWhatsapp() {
        val uri =
            Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.whatsapp")

        try {
            startActivity(likeIng) // tenta abrir via package whatsapp
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")
                )
            ) // fallback
        }

        bottomSheetDialog!!.dismiss()
    }

    /**
     * Writes the four session totals into their labels and resets the captions. Values from 1 to 9
     * get a leading zero. For example, 5 becomes "05", while 0 stays "0" and 12 stays "12".
     */
    private fun showCounters(session: SessionStore) {
        try {
            // evaluations
            val evaluations = session.totalEvaluations
            view?.findViewById<TextView?>(R.id.lblTotalAvaliacoes)?.text =
                if (evaluations != 0L && evaluations <= 9) "0$evaluations" else "" + evaluations

            view?.findViewById<TextView?>(R.id.lblAvaliacoes)?.text = "Avaliações"

            // workouts
            val workouts = session.totalWorkouts
            view?.findViewById<TextView?>(R.id.lblTotalTreinos)?.text =
                if (workouts != 0L && workouts <= 9) "0$workouts" else "" + workouts
            view?.findViewById<TextView?>(R.id.lblTreinos)?.text = "Treinos"

            // feedbacks
            val feedbacks = session.totalFeedbacks
            view?.findViewById<TextView?>(R.id.lblTotalFeedbacks)?.text =
                if (feedbacks != 0L && feedbacks <= 9) "0$feedbacks" else "" + feedbacks
            view?.findViewById<TextView?>(R.id.lblFeedback)?.text = "Feedback"

            // students
            val students = session.totalStudents
            view?.findViewById<TextView?>(R.id.lblTotalAlunos)?.text =
                if (students != 0L && students <= 9) "0$students" else "" + students
            view?.findViewById<TextView?>(R.id.lblAlunos)?.text = "Alunos"
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the initialized flag. onResume calls it before each refresh.
     */
    private fun markInitialized() {
        this.initialized = true
    }

    // calendar fetch
    private fun fetchAlunosList(d: (Boolean) -> Unit) {
        // Despite its name, it downloads calendar data. It stores each event type in
        // EventsDatabase, then fetches and stores the events. It reports true on failure or a
        // non-200 status and false after the events are inserted. A cancelled call or a detached
        // fragment returns without calling it.
        ThreadUtils.runInBackground {
            val token = SessionStore.getInstance(requireContext()).authorizationHeader

            ApiFactory.eventService.listEventTypes(token).enqueue(object : Callback<List<EventTypeModel>> {
                override fun onFailure(call: Call<List<EventTypeModel>>, t: Throwable) {
                    if (call.isCanceled) return
                    d(true)
                }

                override fun onResponse(
                    call: Call<List<EventTypeModel>>,
                    response: Response<List<EventTypeModel>>
                ) {
                    if (response.code() != 200) {
                        d(true)

                        return
                    }

                    val alunos = response.body()

                    // Returns before any database write when the fragment is detached, and in that
                    // case the completion is never called.
                    if (!isAdded) return

                    if (alunos != null) {
                        for (aluno in alunos) {
                            // Null names and descriptions become empty strings before each event
                            // type is inserted into the database.
                            if (aluno.name == null) {
                                aluno.name = ""
                            }
                            if (aluno.description == null) {
                                aluno.description = ""
                            }

                            EventsDatabase.getInstance(
                                requireContext()
                            ).insertEventType(aluno)
                        }
                    }

                    // The events request starts only after the event types are stored, so types
                    // are always written before the events.
                    ApiFactory.eventService.listEvents(token).enqueue(object : Callback<List<Event>> {
                        override fun onFailure(call: Call<List<Event>>, t: Throwable) {
                            if (call.isCanceled) return
                            d(true)
                        }

                        override fun onResponse(
                            call: Call<List<Event>>,
                            response: Response<List<Event>>
                        ) {
                            if (!isAdded) return

                            if (response.code() != 200) {
                                d(true)

                                return
                            }

                            val events = response.body()

                            // The whole event list is copied into an ArrayList and passed to
                            // insertEvents in a single call. The !! requires a non-null body on a
                            // 200 response.
                            EventsDatabase.getInstance(
                                requireContext()
                            )
                                .insertEvents(
                                    ArrayList(events!!),
                                    false
                                )

                            d(false)
                        }
                    })
                }
            })
        }
    }

    /**
     * registerForActivityResult has to run before the fragment reaches CREATED. Registering it in
     * a property initializer does this during construction, and the result goes to
     * onPermissionResult.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted -> this.onPermissionResult(isGranted) }
}
