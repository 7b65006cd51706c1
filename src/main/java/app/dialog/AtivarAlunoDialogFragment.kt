/*
 * Shows a dialog for a pending student with three choices: activate without email, activate with
 * email, or delete. Each action veils the layout and sends a Retrofit request through
 * ApiFactory.alunoService with the session's authorization. On a 200 reply it updates the local
 * AlunoDao record and SessionStore, notifies the listener and dismisses. Failures and non-200
 * replies unveil the layout and pass to ErrorHandler with a RetryCallback that re-runs the same
 * action. Create the dialog through newInstance, because both actions dereference student with !!.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import app.api.ApiFactory
import app.common.DateUtils
import app.common.ShareHelper as ErrorHandler
import app.common.SessionStore
import dialog.AlunoListener
import app.dialog2.DialogHolder
import app.repository.AlunoDao
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import androidx.fragment.app.DialogFragment

class AtivarAlunoDialogFragment : DialogFragment() {
    /**
     * The student being acted on; set only by newInstance and changed in place when activation
     * succeeds.
     */
    private var student: AlunoModel? = null
    /**
     * Receives onAlunoUpdated after a successful activation or deletion; may be null, in which
     * case nothing is notified.
     */
    private var listener: AlunoListener? = null

    /**
     * Activates the student on the server; the retry callback captures sendEmail, so a retry
     * repeats the same choice.
     */
    private fun activate(sendEmail: Boolean) {
        view?.findViewById<VeilLayout>(R.id.veil)?.veil()
        // A null context gives a null header here, and the !! below then throws, so this must run
        // while the fragment is attached.
        val authorization = context?.let { SessionStore.getInstance(it) }?.authorizationHeader
        val send = if (sendEmail) "true" else "false"
        val call = ApiFactory.alunoService
            .activateAluno(authorization!!, student!!, send)

        val retry = object : RetryCallback {
            override fun onRetry() {
                activate(sendEmail)
            }
        }

        call.enqueue(object : Callback<AlunoModel> {
            override fun onFailure(call: Call<AlunoModel>, t: Throwable) {
                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                // Skips the error UI if the fragment was detached while the request was in flight,
                // since requireActivity would throw.
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ErrorHandler.showLoadError(requireContext(), retry)
                    }
                }
            }

            override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
                // Only 200 counts as success; any other code, including other 2xx codes, goes to
                // ErrorHandler.handleError together with the response.
                if (response.code() != 200) {
                    view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ErrorHandler.handleError(requireContext(), response, retry)
                        }
                    }
                    return
                }

                // Only lastUpdate is taken from the reply; the local student keeps its other
                // fields and is marked with status A before it is saved.
                val studentUpdated = response.body()

                val lastUpdate = studentUpdated?.lastUpdate
                student?.lastUpdate = lastUpdate
                student?.status = "A"
                val studentDao = AlunoDao.create()
                studentDao.save(student!!)
                // The local save above happens even if the dialog was detached; only the session
                // and UI updates below are skipped.
                if (!isAdded) return

                // Adds one to the cached student total, so a count of 12 becomes 13 without a
                // reload.
                SessionStore.getInstance(context!!).totalStudents = SessionStore.getInstance(context!!).totalStudents.plus(1)

                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()

                // With email, the listener call and dismiss wait for the success dialog's
                // callback; without email, they run at once after a toast.
                if (sendEmail) {
                    DialogHolder.showSuccess(context!!, "Foi enviado um email para o aluno, com informações sobre o acesso ao APP. " +
                            "Solicite que ele abra o email e siga as instruções descritas no email. " +
                            "Você também receberá uma cópia do email que foi enviado para ele.") { dialog ->
                        listener?.onAlunoUpdated()
                        dismiss()
                    }
                } else {
                    Toast.makeText(getContext(), "Aluno ativado com sucesso", Toast.LENGTH_LONG).show()
                    listener?.onAlunoUpdated()
                    dismiss()
                }
            }
        })
    }

    /**
     * Deletes the student on the server, then removes the local row by the idAluno that the server
     * returns, not by the local model.
     */
    private fun deleteStudent() {
        view?.findViewById<VeilLayout>(R.id.veil)?.veil()
        val authorization = SessionStore.getInstance(context!!).authorizationHeader
        val idEncrypt = student!!.idEncrypt

        // getIdEncrypt() must return at least two URL-encoded entries: the record's pair, d at
        // index 0 and v at index 1. Both are decoded as UTF-8 before the request.
        val d = URLDecoder.decode(idEncrypt!![0], "utf-8")
        val v = URLDecoder.decode(idEncrypt!![1], "utf-8")

        val call = ApiFactory.alunoService
            .deleteAluno(
                authorization,
                d,
                v
            )

        val retry = object : RetryCallback {
            override fun onRetry() {
                deleteStudent()
            }
        }

        call.enqueue(object : Callback<Map<String, String>> {
            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ErrorHandler.showLoadError(requireContext(), retry)
                    }
                }
            }

            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                if (response.code() != 200) {
                    view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ErrorHandler.handleError(requireContext(), response, retry)
                        }
                    }
                    return
                }

                val responseBody = response.body()
                val dateRemove = responseBody?.get("dateRemove")
                // idAluno must be present and numeric: a missing key throws NullPointerException,
                // and a non-numeric value throws NumberFormatException.
                val idAluno = responseBody?.get("idAluno")!!.toLong()
                // dateRemove must match yyyy-MM-dd HH:mm to parse; the result becomes the
                // session's students timestamp.
                val lastUpdateStudent = if (dateRemove != null) DateUtils.parseDate(
                    dateRemove,
                    "yyyy-MM-dd HH:mm"
                ) else null

                val studentDao = AlunoDao.create()
                // The local row is deleted before the attachment check, so it is removed even if
                // the dialog is gone.
                studentDao.deleteAluno(idAluno)
                if (!isAdded) return
                val session = SessionStore.getInstance(context!!)
                // Without a dateRemove, the timestamp falls back to a fixed date parsed with the
                // ddMMyyyy-HHmmss pattern.
                if (lastUpdateStudent != null) {
                    session.lastUpdateStudents = lastUpdateStudent
                } else {
                    session.lastUpdateStudents = DateUtils.parseDate(
                        "01011800-000000",
                        "ddMMyyyy-HHmmss"
                    )
                }
                Toast.makeText(getContext(), "Aluno excluído com sucesso", Toast.LENGTH_LONG).show()
                listener?.onAlunoUpdated()

                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                dismiss()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_ativar_pendente,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sets the dialog window to full width with height wrapping its content; the window exists by
     * onStart.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.delete_button)?.setOnClickListener {
            deleteStudent()
        }

        view.findViewById<Button>(R.id.btn_ativar_sem_email)?.setOnClickListener {
            activate(false)
        }

        view.findViewById<Button>(R.id.btn_ativar_com_email)?.setOnClickListener {
            activate(true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Assigns student and listener directly on the new instance rather than through an
         * arguments Bundle.
         */
        fun newInstance(student: AlunoModel, listener: AlunoListener?): AtivarAlunoDialogFragment {
            val fragment = AtivarAlunoDialogFragment()
            fragment.student = student
            fragment.listener = listener
            return fragment
        }
    }
}
