/*
 * Shows a dialog to create, rename or remove one muscle group, sending the change to the server
 * through ApiClient and mirroring the result into the local ObjectBox store. newInstance packs the
 * group's id, name and two-part encrypted id into arguments, onCreate unpacks them into fields,
 * and onViewCreated fills the name field and wires the close, save and delete buttons. Save and
 * delete both show a loading indicator and enqueue an asynchronous call. On HTTP 200 they update
 * the local box and the session's last-update time, then report through
 * grupoMuscularDialogListener before dismissing.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel_
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import com.google.android.material.textfield.TextInputLayout
import java.net.URLDecoder
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Argument keys written by newInstance and read back by onCreate, so both must use these same
 * constants.
 */
private const val ID_GRUPO = "idGrupo"
private const val NOME_GRUPO = "nomeGrupo"
private const val ID_ENCRYPT = "idEncrypt"

/**
 * A simple [Fragment] subclass.
 * Use the [GrupoMuscularFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GrupoMuscularFragment : DialogFragment() {
    /**
     * Stays null only when there is no arguments bundle; with a bundle but no stored id,
     * Bundle.getLong yields 0, so a new group reads 0L here.
     */
    var idGrupo: Long? = null
    private var nomeGrupo: String? = null
    /**
     * Expected to hold at least two elements; delete URL-decodes elements 0 and 1 and passes them
     * to deleteGrupo.
     */
    private var idEncrypt:Array<String>? = null

    /**
     * Invoked only after a successful save or delete, with reload true and the saved group's id,
     * or null after a delete.
     */
    var grupoMuscularDialogListener: GrupoMuscularDialogListener? = null

    interface GrupoMuscularDialogListener {
        fun onFinishGrupoMuscularDialog(reload : Boolean, idGrupo: Long?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            idGrupo = it.getLong(ID_GRUPO)
            nomeGrupo = it.getString(NOME_GRUPO)
            idEncrypt = it.getStringArray(ID_ENCRYPT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grupo_muscular, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nomeGrupo?.let{
            requireView().findViewById<TextInputLayout>(R.id.txtGrupoMuscular).editText?.setText(it)
        }

        requireView().findViewById<Button>(R.id.btFechar).setOnClickListener{
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btSalvar).setOnClickListener{
            salvarGrupoMuscular()
        }

        // Delete is enabled only for a stored group: null or 0 leaves it disabled, while an id of
        // 5 enables it.
        requireView().findViewById<Button>(R.id.btExcluir).isEnabled = idGrupo != null && idGrupo!! > 0L
        requireView().findViewById<Button>(R.id.btExcluir).setOnClickListener{
            // delete runs only if the user accepts this confirmation.
            DialogUtil.showConfrimationDialog(requireContext(), "Atenção!!!", "Esta operação vai excluir o grupo muscular e todos exercícios deste grupo. Deseja realmente excluir?",
                { delete() })
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full width and lets its height follow the content; the
        // window is reached through dialog, so nothing happens if it is null.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Asks the server to delete the group named by the decoded idEncrypt pair, then on success
     * marks the local row inactive instead of removing it. It needs idEncrypt with two elements
     * and a local row whose id equals idGrupo, or the !! calls throw.
     */
    internal fun delete(){

        val contexto = requireContext()

        LoadingUtil.show(requireContext())
        val sessionUtil = SessionUtil(contexto)
        val token = sessionUtil.authorization

        val clientExercicio = ApiClient.clientExercicio
        // Each part is URL-decoded as UTF-8, so "%2B" becomes "+" and a literal "+" becomes a
        // space.
        val call = clientExercicio.deleteGrupo(token, URLDecoder.decode(idEncrypt!![0], "utf-8"), URLDecoder.decode(idEncrypt!![1], "utf-8"))

        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?) {

                LoadingUtil.close()

                // Only status 200 counts as success; any other status, including 204, goes to
                // NetworkUtils.throwsHttpError.
                if(response!!.code() == 200){
                    val boxGrupo = ObjectBox.get()?.boxFor(GrupoExercicioModel::class.java)!!
                    val grupoModelo = boxGrupo.query().equal(GrupoExercicioModel_.id, idGrupo!!). build().findFirst()!!
                    // Soft delete: the row keeps its data with ativo set to false, and put writes
                    // that change back.
                    grupoModelo.ativo = false
                    boxGrupo.put(grupoModelo)

                    // The response has no body, so the device clock supplies the update time here.
                    sessionUtil.lastUpdateExercicios = Date()

                    // The listener and dismiss run only when the user closes the success dialog.
                    DialogUtil.showSucccessDialog(contexto, "Grupo muscular excluído com sucesso."){
                        grupoMuscularDialogListener?.onFinishGrupoMuscularDialog(true, null)
                        dismiss()
                    }
                }else
                    NetworkUtils.throwsHttpError(contexto, response)
            }
            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                LoadingUtil.close()
                DialogUtil.showErrorDialog(contexto, "Erro ao excluir o grupo muscular: ${t?.message}")
            }
        })

    }

    /**
     * Checks the name, posts a GrupoExercicioModel to salvarGrupo and stores the server's returned
     * copy. A blank or whitespace-only name stops here with a warning and no request.
     */
    private fun salvarGrupoMuscular(){

        if(requireView().findViewById<TextInputLayout>(R.id.txtGrupoMuscular).editText?.text.isNullOrBlank()){
            DialogUtil.showWarningDialog(requireContext(), "Campo obrigatório", "O nome do grupo muscular é obrigatório")

            return
        }

        val grupoModelo = GrupoExercicioModel()
        // A dialog opened with an arguments bundle but no id sends id 0 here, since idGrupo is
        // then 0L rather than null.
        if(idGrupo != null)
            grupoModelo.id = idGrupo!!
        grupoModelo.nome = requireView().findViewById<TextInputLayout>(R.id.txtGrupoMuscular).editText?.text.toString()

        val contexto = requireContext()

        LoadingUtil.show(contexto)

        val sessionUtil = SessionUtil(contexto)
        val token = sessionUtil.authorization

        val clientExercicio = ApiClient.clientExercicio
        val call = clientExercicio.salvarGrupo(token, grupoModelo)

        call.enqueue(object : Callback<GrupoExercicioModel> {
            override fun onResponse(call: Call<GrupoExercicioModel>?, response: Response<GrupoExercicioModel>?) {
                LoadingUtil.close()

                if(response!!.code() == 200){
                    val grupoRet = response.body()!!

                    val boxGrupo = ObjectBox.get()?.boxFor(GrupoExercicioModel::class.java)!!
                    // Finds the local row with the server's id and carries its appID onto the
                    // returned model, so the stored copy keeps the existing local appID.
                    val grupoRemote = boxGrupo.query().equal(GrupoExercicioModel_.id, grupoRet.id!!).build().findFirst()
                    if(grupoRemote != null)
                        grupoRet.appID = grupoRemote.appID

                    // The response must include idEncrypt with at least two elements; they are
                    // copied into d and v before storing.
                    grupoRet.d = grupoRet.idEncrypt!![0]
                    grupoRet.v = grupoRet.idEncrypt!![1]

                    boxGrupo.put(grupoRet)

                    // Takes lastUpdate from the server's response, unlike delete, which uses the
                    // device clock.
                    sessionUtil.lastUpdateExercicios = grupoRet.lastUpdate

                    DialogUtil.showSucccessDialog(contexto, "Grupo muscular salvo com sucesso"){
                        // Reports the id from the server's response, so a newly created group
                        // passes its new id.
                        grupoMuscularDialogListener?.onFinishGrupoMuscularDialog(true, grupoRet.id)
                        dismiss()
                    }

                }else
                    NetworkUtils.throwsHttpError(contexto, response)
            }

            override fun onFailure(call: Call<GrupoExercicioModel>?, t: Throwable?) {
                LoadingUtil.close()
                DialogUtil.showErrorDialog(contexto, "Erro ao salvar o grupo muscular: ${t?.message}")
            }

        })

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment GrupoMuscularFragment.
         */
        @JvmStatic
        fun newInstance(idGrupo: Long?, nomeGrupo:String?, idEncrypt:Array<String>? = null) =
            GrupoMuscularFragment().apply {
                // idGrupo is stored only when it is non-null, while the name and idEncrypt are
                // stored even when null.
                arguments = Bundle().apply {
                    if(idGrupo != null)
                        putLong(ID_GRUPO, idGrupo)
                    putString(NOME_GRUPO, nomeGrupo)
                    putStringArray(ID_ENCRYPT, idEncrypt)
                }
            }
    }
}
