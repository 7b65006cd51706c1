/*
 * Shows a list of feedback history entries fetched from a remote service and lets the user close
 * or answer each one. onViewCreated builds the adapter and the veiled list, then calls
 * loadFeedbacks. The adapter reports user actions back through onClose and onRespond, which first
 * confirm or collect input and then call closeFeedback or respondFeedback. After either request
 * succeeds, loadFeedbacks rebuilds the whole list. The two Call fields hold the latest requests so
 * onDestroyView can cancel them, and every network callback checks isAdded before it touches the
 * UI.
 */
package com.cyteto.avaliacaofisica.ui.feedback

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.google.android.material.textfield.TextInputLayout
import com.skydoves.androidveil.VeilRecyclerFrameView

import app.common.SessionStore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.URLDecoder
import java.util.ArrayList

import app.api.ApiFactory

import app.common.ShareHelper

import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder

import app.feedback.FeedbackAdapter

import app.ui.callbacks.RetryCallback

class FeedbackFragment : Fragment(), FeedbackAdapter.OnFeedbackListener {

    private var loaded: Boolean = false

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Set once in onViewCreated and readable from outside; it stays null until the view exists.
     */
    var adapter: FeedbackAdapter? = null
        private set

    /**
     * Also serves as the parent view when the response dialog's form is inflated.
     */
    var feedbackList: VeilRecyclerFrameView? = null
        private set

    private var emptyListLayout: LinearLayout? = null
    /**
     * A single slot shared by close and respond requests, so starting a new request replaces the
     * reference to the previous one.
     */
    private var feedbackCall: Call<HistoricoModel>? = null
    /**
     * Reassigned on every loadFeedbacks call, including retries, so it always points at the newest
     * list request.
     */
    private var feedbacksCall: Call<List<HistoricoModel>>? = null

    /**
     * The item is asserted non-null, so a null model from the adapter throws here.
     */
    override fun onClose(historicoModel: HistoricoModel?) {
        confirmClose(historicoModel!!)
    }

    private fun confirmClose(model: HistoricoModel) {
        val ctx = requireContext()

        // The close request only runs if the user confirms; dismissing the dialog leaves the list
        // as it is.
        DialogHolder.showConfirm(ctx,
                "Atenção!!!", "Deseja realmente encerrar o feedback?",
                { closeFeedback(model) })
    }

    override fun onRespond(historicoModel: HistoricoModel?) {
        showResponseDialog(historicoModel!!)
    }

    private fun showResponseDialog(model: HistoricoModel) {
        val dialogBuilder = AlertDialog.Builder(context)

        dialogBuilder.setTitle("Resposta do Feedback")

        val inflater = LayoutInflater.from(context)

        // The list is passed only to supply layout params; attachToRoot false keeps the form out
        // of the list itself.
        val form = inflater.inflate(R.layout.responder_feedback_dialog_layout, feedbackList, false)

        val txtFeedback = form.findViewById<View>(R.id.txtFeedback) as TextInputLayout

        dialogBuilder.setView(form)

        // The empty listener is replaced in the show listener below, because a handler set through
        // the builder would always close the dialog.
        dialogBuilder.setPositiveButton(R.string.enviar) { _, _ -> }

        dialogBuilder.setNegativeButton(R.string.cancelar) { di, _ ->
            di.cancel()
        }

        val dialog = dialogBuilder.create()

        // The positive button is rebound so the dialog stays open when the answer is empty
        dialog.setOnShowListener {
            // getButton returns the button only after the dialog has been shown, which is why this
            // runs inside the show listener.
            val mBtPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

            mBtPositive.setOnClickListener {
                val editText = txtFeedback.editText
                val text = editText?.text

                // A null or blank answer, for example "   ", shows an alert and leaves the dialog
                // open.
                if (text == null || text.isBlank()) {
                    DialogHolder.showAlert(requireContext(), "Atenção", "É obrigatório informar a resposta")
                } else {
                    // The answer is written onto the list's own model object, so it stays there
                    // even if the request later fails.
                    model.resposta = txtFeedback.editText?.text.toString()

                    // The dialog is passed along so it is dismissed only after the server accepts
                    // the answer.
                    respondFeedback(model, dialog)
                }
            }
        }

        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        // Needed for onOptionsItemSelected to receive toolbar item clicks.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = requireContext()

        val sessionStore = SessionStore.getInstance(ctx)

        // Students and other users get different toolbars from the host activity; both receive the
        // back icon, and both branches inflate the same layout.
        if (sessionStore.isStudent) {
            val toolbar: Toolbar = requireActivity().findViewById(R.id.toolbar_aluno)
            toolbar.setNavigationIcon(R.drawable.ic_back_button)

            return inflater.inflate(R.layout.fragment_feedback, container, false)
        }

        val toolbar: Toolbar = requireActivity().findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)

        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    /**
     * A call is cancelled only if it has been executed; since enqueue follows each assignment
     * right away, this covers the pending list and action requests.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (feedbackCall != null) {
            if (feedbackCall!!.isExecuted) {
                feedbackCall!!.cancel()
            }
        }

        if (feedbacksCall != null) {
            if (feedbacksCall!!.isExecuted) {
                feedbacksCall!!.cancel()
            }
        }
    }

    /**
     * Every menu item, including the toolbar's navigation button, is treated as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        requireActivity().onBackPressed()

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        feedbackList = view.findViewById(R.id.listFeedback)

        val ctx = requireContext()

        val llm = LinearLayoutManager(ctx)

        this.layoutManager = llm

        llm.orientation = LinearLayoutManager.VERTICAL

        // The adapter starts empty and receives this fragment as its listener, so item actions
        // arrive at onClose and onRespond.
        val feedbackAdapter = FeedbackAdapter(requireContext(), ArrayList(), this.layoutManager!!, this)

        this.adapter = feedbackAdapter

        feedbackList?.setAdapter(feedbackAdapter)
        feedbackList?.setLayoutManager(this.layoutManager!!)

        // Twelve placeholder rows are shown while the list is veiled and before any data arrives.
        feedbackList?.addVeiledItems(12)

        loadFeedbacks()
    }

    private fun loadFeedbacks() {
        // Each load, including reloads after close or respond, starts from the veiled state with
        // the empty-state view hidden.
        feedbackList?.veil()

        hideEmptyList()

        val ctx = requireContext()

        val sessionStore = SessionStore.getInstance(ctx)

        val token = sessionStore.token

        val authorization = "Bearer $token"

        val studentIds: Array<String>? = sessionStore.studentIds

        // A student with exactly two stored ids gets the student-specific call, with both ids
        // URL-decoded as UTF-8, so "a%20b" becomes "a b". Any other count, a null array, or a
        // non-student falls back to the general call with arguments 0 and 100.
        if (sessionStore.isStudent && studentIds != null) {
            if (studentIds.size == 2) {
                val d = URLDecoder.decode(studentIds[0], "utf-8")
                val v = URLDecoder.decode(studentIds[1], "utf-8")

                feedbacksCall = ApiFactory.historicoService.listAlunoHistoricoResolved(authorization, d, v, null)
            } else {
                feedbacksCall = ApiFactory.historicoService.listHistoricoResolved(authorization, 0, 100)
            }
        } else {
            feedbacksCall = ApiFactory.historicoService.listHistoricoResolved(authorization, 0, 100)
        }

        // A retry reruns the whole load, building a new call and veiling the list again.
        val listenerErrorCallback = object : RetryCallback {
            override fun onRetry() {
                loadFeedbacks()
            }
        }

        feedbacksCall?.enqueue(object : Callback<List<HistoricoModel>> {
            override fun onFailure(call: Call<List<HistoricoModel>>, t: Throwable) {
                val thisFragment = this@FeedbackFragment

                // The error prompt is shown only while the fragment is still attached;
                // runOnUiThread keeps the prompt on the main thread.
                if (thisFragment.isAdded) {
                    val activity = thisFragment.requireActivity()

                    activity.runOnUiThread { ShareHelper.showLoadError(thisFragment.requireContext(), listenerErrorCallback) }
                }
            }

            override fun onResponse(call: Call<List<HistoricoModel>>, response: Response<List<HistoricoModel>>) {
                // Any status other than 200, including other 2xx codes, goes to the error handler
                // and leaves the list veiled.
                if (response.code() != 200) {
                    val thisFragment = this@FeedbackFragment

                    if (thisFragment.isAdded) {
                        val activity = thisFragment.requireActivity()

                        activity.runOnUiThread { ShareHelper.handleError(thisFragment.requireContext(), response, listenerErrorCallback) }
                    }

                    return
                }

                val thisFragment = this@FeedbackFragment

                if (!thisFragment.isAdded) {
                    return
                }

                val adapter = thisFragment.adapter

                // Clearing before adding makes a reload replace the old items rather than append
                // to them; a null body leaves the list empty.
                adapter?.clear()

                val list = response.body()
                if (list != null) {
                    adapter?.addItems(list)
                }

                // This also hides the loading overlay that closeFeedback and respondFeedback
                // showed, since both end by reloading the list.
                LoadingHolder.hide()

                feedbackList?.unVeil()

                // adapter is set in onViewCreated, so the assertion holds once the view exists;
                // zero items switches to the empty-state view.
                if (adapter?.itemCount!! > 0) {
                    hideEmptyList()
                } else {
                    showEmptyList()
                }

                loaded = true
            }
        })

    }

    private fun closeFeedback(model: HistoricoModel) {
        // Captured at call time and reused for the success Toast when the response arrives.
        val ctx = context

        LoadingHolder.show(ctx!!)

        val sessionStore = SessionStore.getInstance(requireContext())

        val token = sessionStore.token

        val authorization = "Bearer $token"

        // Only the id is sent, not the full model.
        val requestHistory = HistoricoModel()
        requestHistory.id = model.id

        feedbackCall = ApiFactory.historicoService.finalizeHistorico(authorization, requestHistory)

        val listenerErrorCallback = object : RetryCallback {
            override fun onRetry() {
                closeFeedback(model)
            }
        }

        feedbackCall?.enqueue(object : Callback<HistoricoModel> {
            override fun onFailure(call: Call<HistoricoModel>, t: Throwable) {
                // The overlay is hidden before the error prompt appears, and a retry calls
                // closeFeedback again with the same model.
                LoadingHolder.hide()

                val thisFragment = this@FeedbackFragment

                if (thisFragment.isAdded) {
                    val activity = thisFragment.requireActivity()

                    activity.runOnUiThread { ShareHelper.showLoadError(thisFragment.requireContext(), listenerErrorCallback) }
                }
            }

            override fun onResponse(call: Call<HistoricoModel>, response: Response<HistoricoModel>) {
                LoadingHolder.hide()

                if (response.code() != 200) {
                    val thisFragment = this@FeedbackFragment

                    if (thisFragment.isAdded) {
                        val activity = thisFragment.requireActivity()

                        activity.runOnUiThread { ShareHelper.handleError(thisFragment.requireContext(), response, listenerErrorCallback) }
                    }

                    return
                }

                val thisFragment = this@FeedbackFragment

                if (!thisFragment.isAdded) {
                    return
                }

                Toast.makeText(ctx, "Feedback encerrado com sucesso!", Toast.LENGTH_LONG).show()

                // Reloading replaces the list so the closed entry shows its new state.
                loadFeedbacks()
            }
        })
    }

    private fun respondFeedback(model: HistoricoModel, dialog: DialogInterface) {
        val ctx = context

        LoadingHolder.show(ctx!!)

        val sessionStore = SessionStore.getInstance(requireContext())

        val token = sessionStore.token

        val authorization = "Bearer $token"

        // Only the id and the answer taken from the dialog are sent.
        val requestHistory = HistoricoModel()
        requestHistory.id = model.id
        requestHistory.resposta = model.resposta

        feedbackCall = ApiFactory.historicoService.respondHistorico(authorization, requestHistory)

        val listenerErrorCallback = object : RetryCallback {
            override fun onRetry() {
                respondFeedback(model, dialog)
            }
        }

        feedbackCall?.enqueue(object : Callback<HistoricoModel> {
            override fun onFailure(call: Call<HistoricoModel>, t: Throwable) {
                LoadingHolder.hide()

                val thisFragment = this@FeedbackFragment

                if (thisFragment.isAdded) {
                    val activity = thisFragment.requireActivity()

                    activity.runOnUiThread { ShareHelper.showLoadError(thisFragment.requireContext(), listenerErrorCallback) }
                }
            }

            override fun onResponse(call: Call<HistoricoModel>, response: Response<HistoricoModel>) {
                LoadingHolder.hide()

                if (response.code() != 200) {
                    val thisFragment = this@FeedbackFragment

                    if (thisFragment.isAdded) {
                        val activity = thisFragment.requireActivity()

                        activity.runOnUiThread { ShareHelper.handleError(thisFragment.requireContext(), response, listenerErrorCallback) }
                    }

                    return
                }

                val thisFragment = this@FeedbackFragment

                if (!thisFragment.isAdded) {
                    return
                }

                Toast.makeText(ctx, "Feedback respondido com sucesso!", Toast.LENGTH_LONG).show()

                // The dialog is dismissed only here; on failure or a non-200 response it stays
                // open so the answer can be sent again.
                dialog.dismiss()

                loadFeedbacks()
            }
        })
    }

    /**
     * Does nothing before onViewCreated has found the layout, so it is safe to call before the
     * view is ready.
     */
    private fun hideEmptyList() {
        if (emptyListLayout != null) {
            if (emptyListLayout!!.visibility == View.VISIBLE) {
                emptyListLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike hideEmptyList, this expects emptyListLayout to be set; it resets the label text each
     * time and then makes the layout visible.
     */
    private fun showEmptyList() {
        val lblEmptyText = emptyListLayout!!.findViewById<TextView>(R.id.lblEmptyList)

        lblEmptyText.setText(R.string.empty_list)

        emptyListLayout!!.visibility = View.VISIBLE
    }

    companion object
}
