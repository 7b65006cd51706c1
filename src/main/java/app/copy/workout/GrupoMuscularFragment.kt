/*
 * A non-cancelable dialog creates, renames or deletes an exercise group, reading its id, name and
 * encoded ids from the arguments that newInstance builds. Saving posts the group through the
 * exercise service, then writes the server's copy into the local ObjectBox store and may update
 * the exercise sync date in SessionStore. Deleting sends the first two URL-decoded ids, then marks
 * the local group inactive. Both requests block touches and show a loading overlay until a
 * callback ends them. Errors offer a retry that reruns the same method, and success reports to the
 * listener before dismissing.
 */
package app.copy.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel_
import com.google.android.material.textfield.TextInputLayout
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import com.cyteto.avaliacaofisica.ObjectBox
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import java.util.Date

class GrupoMuscularFragment : DialogFragment() {

    /**
     * Receives onGroupChanged after a successful save, with the server's id, or after a delete,
     * with null; if it is unset, the results are only stored locally.
     */
    var listener: OnGroupChangedListener? = null

    /**
     * Read with Bundle.getLong, which yields 0 when "idGrupo" is absent, so a dialog opened for a
     * new group holds 0 here rather than null; any value of 0 or less means add mode.
     */
    private var groupId: Long? = null
    private var groupName: String? = null
    /**
     * Still URL-encoded; excludeGroup decodes entries 0 and 1 only when a delete is requested.
     */
    private var encryptedIds: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments all three fields stay null, which the view setup treats as add mode.
        arguments?.let {
            this.groupId = it.getLong("idGrupo")
            this.groupName = it.getString("nomeGrupo")
            this.encryptedIds = it.getStringArray("idEncrypt")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_grupo_muscular, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stretches the dialog window to full width with wrapped height each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps do not close the dialog, so it closes only through Cancel
        // or a successful save or delete.
        isCancelable = false

        if (groupName != null) {
            view.findViewById<TextInputLayout>(R.id.inputNomeGrupo)
                ?.editText
                ?.setText(groupName)
        }

        // Example: an id of 12 shows the delete button and the edit title; 0 or null hides the
        // button and shows the add title.
        if (groupId != null && groupId!! > 0) {
            view.findViewById<Button>(R.id.buttonExcluir)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.textTitulo)?.text = "Editar Grupo"
        } else {
            view.findViewById<TextView>(R.id.textTitulo)?.text = "Adicionar Novo Grupo"
            view.findViewById<Button>(R.id.buttonExcluir).visibility = View.GONE
        }

        view.findViewById<Button>(R.id.buttonCancelar).setOnClickListener(this::onCancelClicked)
        view.findViewById<Button>(R.id.buttonSalvar).setOnClickListener(this::onSaveClicked)

        val btnDelete = view.findViewById<Button>(R.id.buttonExcluir)
        // Disabled as well as hidden in add mode, so no delete can start without a positive id.
        btnDelete.isEnabled = groupId != null && groupId!! > 0
        btnDelete.setOnClickListener(this::onDeleteClicked)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onSaveClicked(view: View) {
        this.saveGroup()
    }

    /**
     * The delete request starts only from the confirm callback, whose argument is ignored.
     */
    private fun onDeleteClicked(view: View) {
        DialogHolder.showConfirm(
            requireContext(),
            "Atenção!!!",
            "Esta operação vai excluir o grupo muscular e todos exercícios deste grupo. Deseja realmente excluir?",
            { _ -> this.excludeGroup() }
        )
    }

    private fun saveGroup() {
        val editName = requireView()
            .findViewById<TextInputLayout>(R.id.inputNomeGrupo)
            .editText

        val name = editName?.text
        // A blank name such as "   " shows an alert and sends nothing.
        if (name == null || name.isBlank()) {
            DialogHolder.showAlert(
                requireContext(),
                "Campo obrigatório",
                "O nome do grupo muscular é obrigatório"
            )
            return
        }

        val grupo = GrupoExercicioModel()
        // Copies the argument id onto the model, including 0 when the arguments carried no id.
        this.groupId?.let { id -> grupo.id = id }
        grupo.nome = editName?.text.toString()

        // block touches on the dialog while the request runs
        val ctx = requireContext()
        val loadingLayout = view?.findViewById<ConstraintLayout>(R.id.layoutGrupoMuscular)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        LoadingHolder.show(ctx, "", loadingLayout)

        val session = SessionStore.getInstance(requireContext())
        val authHeader = session.authorizationHeader

        // Kept because inside the object expressions below, this refers to the anonymous object
        // rather than the fragment.
        val self = this
        // A retry reruns all of saveGroup, so it reads the name field again and blocks touches
        // again.
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                self.saveGroup()
            }
        }
        ApiFactory.exercicioService
            .saveGrupo(authHeader, grupo)
            .enqueue(object : Callback<GrupoExercicioModel> {

                // The overlay is hidden even after the fragment is detached, but the touch flag
                // and the error dialog are only handled while it is still added.
                override fun onFailure(call: Call<GrupoExercicioModel>, t: Throwable) {
                    LoadingHolder.hide(true)

                    if (!isAdded) return

                    // The error dialog and the flag reset are posted to the main thread.
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(
                            requireContext(),
                            retryCallback
                        )
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }

                override fun onResponse(
                    call: Call<GrupoExercicioModel>,
                    response: Response<GrupoExercicioModel>
                ) {
                    // Only 200 counts as success, so a 201 or 204 also goes to handleError with
                    // the retry callback.
                    if (response.code() != 200) {
                        LoadingHolder.hide(true)

                        if (!isAdded) return

                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }

                        return
                    }

                    // A non-null body with a non-null id is required from here on.
                    val grupoResponse = response.body()!!

                    val boxResponse = ObjectBox.get()
                        ?.boxFor(GrupoExercicioModel::class.java)!!

                    // Looks up the local row with the same server id, so that the stored record
                    // keeps that row's existing appID.
                    val result = boxResponse.query()
                        .equal(GrupoExercicioModel_.id, grupoResponse.id!!)
                        .build().findFirst()

                    if (result != null) {
                        grupoResponse.appID = result.appID
                    }

                    // idEncrypt needs at least two entries. Entry 0 goes to d and entry 1 to v,
                    // the same order excludeGroup sends as d and v.
                    grupoResponse.d = grupoResponse.idEncrypt!![0]
                    grupoResponse.v = grupoResponse.idEncrypt!![1]

                    // Stores the server's copy with the merged appID and the d and v values.
                    boxResponse.put(grupoResponse)

                    // atualizar data sincronização
                    if (grupoResponse.lastUpdate != null) {
                        // The sync date changes only when the server returned a lastUpdate.
                        session.lastUpdateExercises = grupoResponse.lastUpdate!!
                    }

                    // The store and the session are already updated by this point, so a detached
                    // fragment keeps the saved data and skips only the toast, the listener and the
                    // dismiss.
                    if (!isAdded) return

                    Toast.makeText(ctx, "Grupo muscular salvo com sucesso", Toast.LENGTH_LONG)
                        .show()

                    LoadingHolder.hide(true)
                    dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // true marks a change, and the server id lets the caller find the saved group.
                    self.listener?.onGroupChanged(true, grupoResponse.id)
                    self.dismiss()
                }

            })
    }

    /**
     * Blocks touches, shows the overlay and sends the decoded ids; on a 200 it marks the local
     * group inactive and stamps the sync date, otherwise it offers a retry of this whole method.
     */
    private fun excludeGroup() {
        // block touches on the dialog while the request runs
        val ctx = requireContext()
        val loadingLayout = view?.findViewById<ConstraintLayout>(R.id.layoutGrupoMuscular)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        LoadingHolder.show(ctx, "", loadingLayout)

        val session = SessionStore.getInstance(requireContext())
        val authHeader = session.authorizationHeader

        // encryptedIds must hold at least two entries, and each is URL-decoded as UTF-8 before
        // sending, so "a%2Bb" becomes "a+b".
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")
        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")

        val self = this
        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                self.excludeGroup()
            }
        }
        ApiFactory.exercicioService
            .deleteGrupo(authHeader, d, v)
            .enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    LoadingHolder.hide(true)

                    if (!isAdded) return

                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(
                            requireContext(),
                            retryCallback
                        )
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.code() != 200) {
                        LoadingHolder.hide(true)

                        if (!isAdded) return

                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(
                                requireContext(),
                                response,
                                retryCallback
                            )
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }

                        return
                    }

                    // Marcar grupo como excluído localmente
                    val boxGrupo = ObjectBox.get()
                        ?.boxFor(GrupoExercicioModel::class.java)!!

                    // A local row with groupId must already exist in the box.
                    val grupo = boxGrupo.query()
                        .equal(GrupoExercicioModel_.id, groupId!!)
                        .build().findFirst()!!

                    // The group is marked inactive rather than removed, so the row stays in the
                    // box with ativo set to false.
                    grupo.ativo = false
                    boxGrupo.put(grupo)

                    // Atualizar data de sincronização
                    session.lastUpdateExercises = Date()

                    // The overlay is hidden before the isAdded check, so it does not stay on
                    // screen after the fragment is detached.
                    LoadingHolder.hide(true)

                    if (!isAdded) return

                    dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // The listener is told and the dialog closed only after the user acknowledges
                    // the success message; the id is null because the group no longer exists.
                    DialogHolder.showSuccess(
                        ctx,
                        "Grupo muscular excluído com sucesso."
                    ) { _ ->
                        self.listener?.onGroupChanged(true, null)
                        self.dismiss()
                    }
                }

            })
    }

    /**
     * Implemented by whoever opens the dialog, to learn that a group was saved or deleted.
     */
    interface OnGroupChangedListener {
        fun onGroupChanged(changed: Boolean, groupId: Long?)
    }

    companion object {

        /**
         * "idGrupo" is left out when groupId is null, while the name and the ids are always put
         * in, even when they are null.
         */
        fun newInstance(groupId: Long?, groupName: String?, encryptedIds: Array<String>?) =
            GrupoMuscularFragment().apply {
                arguments = Bundle().apply {
                    if (groupId != null) {
                        putLong("idGrupo", groupId)
                    }
                    putString("nomeGrupo", groupName)
                    putStringArray("idEncrypt", encryptedIds)
                }
            }
    }

}
