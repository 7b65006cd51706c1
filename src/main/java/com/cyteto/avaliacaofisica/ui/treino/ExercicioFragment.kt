/*
 * Presents a dialog for creating, editing or deleting an exercise and keeps the local ObjectBox
 * copy in step with the server. Arguments from newInstance seed the fields. Each onResume
 * refetches the muscle-group list into the CustomSpinner and preselects idGrupo. Creating or
 * editing a group opens GrupoMuscularFragment, whose callback onFinishGrupoMuscularDialog updates
 * idGrupo and can trigger a reload. Saving and deleting call the exercise API, write the result to
 * the local box and record the last update time in SessionUtil. After the success dialog, they
 * notify ExercicioDialogListener with reload true and dismiss.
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
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import com.cyteto.custom.components.spinner.CustomSpinner
import com.cyteto.custom.components.spinner.SpinnerAdapter
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import java.util.Date

/**
 * These key names match the string literals that newInstance writes and onCreate reads.
 */
private const val ID_ENCRYPT = "idEncrypt"
private const val ID = "id"
private const val NOME = "nome"
private const val LINK = "link"
private const val ID_GRUPO = "idGrupo"
private const val ID_GRUPO_ENCRYPT = "idGrupoEncrypt"

class ExercicioFragment : DialogFragment(), GrupoMuscularFragment.GrupoMuscularDialogListener {

    interface ExercicioDialogListener {
        fun onFinisExerciciohDialog(reload: Boolean)
    }

    private var idGrupo: Long? = null
    private var nome: String? = null
    private var link: String? = null
    private var idExercicio: Long? = null
    private var idEncrypt: Array<String>? = null
    private var idGrupoEncrypt: Array<String>? = null
    /**
     * Holds the last list fetched by loadComboGrupo. getGrupo resolves the spinner text against
     * it, so it stays null until the first successful fetch.
     */
    private var listGrupoExercicio: List<GrupoExercicioModel>? = null
    /**
     * Set from the latest GrupoMuscularFragment result; the close button checks it to decide
     * whether to ask the caller to reload.
     */
    private var reloadListExercicio: Boolean = false

    private var grupoMuscularFragment: GrupoMuscularFragment? = null

    private var exercicioDialogListener: ExercicioDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong yields 0 for a key that newInstance left out, so a null id or idGrupo
            // arrives here as 0, not null.
            idGrupo = it.getLong("idGrupo")
            idExercicio = it.getLong("id")
            nome = it.getString("nome")
            link = it.getString("link")
            idGrupoEncrypt = it.getStringArray("idGrupoEncrypt")
            idEncrypt = it.getStringArray("idEncrypt")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_exercicio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (nome != null) {
            requireView().findViewById<TextInputLayout>(R.id.txtNomeExercicio).editText?.setText(nome)
        }

        if (link != null) {
            requireView().findViewById<TextInputLayout>(R.id.txtLink).editText?.setText(link)
        }

        requireView().findViewById<Button>(R.id.btEditGrupo).setOnClickListener {
            // Editing needs a selected group, because getGrupo looks the group up by the spinner's
            // text.
            if (requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).text.isNullOrBlank()) {
                DialogUtil.showWarningDialog(requireContext(), "Campo Obrigatório", "É obrigatório selecionar um grupo muscular para editar")
                return@setOnClickListener
            }
            var grupo = getGrupo()
            // The group's id, nome and idEncrypt must all be non-null, or the click throws.
            showCadastroGrupo(grupo.id!!, grupo.nome!!, grupo.idEncrypt!!)
        }

        requireView().findViewById<Button>(R.id.btAddGrupo).setOnClickListener {
            showCadastroGrupo(null, null, null)
        }

        requireView().findViewById<Button>(R.id.btFechar).setOnClickListener {
            // Closing asks the caller to reload only when a group change was reported with reload
            // true; otherwise the dialog just closes.
            if (this.reloadListExercicio && this.exercicioDialogListener != null) {
                this.exercicioDialogListener!!.onFinisExerciciohDialog(true)
            }
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btSalvar).setOnClickListener { salvarExercicio() }

        // Delete is enabled only for a stored exercise. A new exercise has idExercicio 0 after
        // onCreate, so the button stays disabled.
        requireView().findViewById<Button>(R.id.btExcluir).isEnabled = (idExercicio != null && idExercicio!! > 0)

        requireView().findViewById<Button>(R.id.btExcluir).setOnClickListener {
            DialogUtil.showConfrimationDialog(requireContext(),
                "Atenção!!!",
                "Deseja realmente excluir o exercício?",
                    {delete()})
        }


    }

    private fun showCadastroGrupo(id: Long?, nome: String?, idEncrypt: Array<String>?) {
        grupoMuscularFragment = GrupoMuscularFragment.newInstance(id,nome,idEncrypt)
        grupoMuscularFragment!!.setGrupoMuscularDialogListener(this)

        grupoMuscularFragment!!.show(requireActivity().supportFragmentManager, "GrupoMuscularFragment")
    }


    private fun getGrupo() : GrupoExercicioModel {
        // Matches by name and takes the first hit, so when two groups share a name the first one
        // wins. Throws NoSuchElementException when no name matches, and NullPointerException while
        // the list is still null.
        return listGrupoExercicio!!!!.first { it.nome == requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).text.toString()}
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first show and the return from the group dialog, so
        // each return to this dialog refetches the groups.
        loadComboGrupo()
    }

    override fun onStart() {
        super.onStart()

        // Ajustar o tamanho do diálogo para preencher a largura da tela
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    private fun loadComboGrupo() {
        val context = requireContext()
        LoadingUtil.show(context)

        val session = SessionUtil(context)

        // This call builds the Bearer header from the token directly, while delete and
        // salvarExercicio use getAuthorization.
        val authorization = "Bearer ${session.getToken()}"

        ApiClient.getClientExercicio().listGrupos(authorization).enqueue(object : Callback<List<GrupoExercicioModel>> {
            override fun onResponse(
                call: Call<List<GrupoExercicioModel>>,
                response: Response<List<GrupoExercicioModel>>
            ) {
                if (response.code() != 200) {
                    LoadingUtil.close()
                    NetworkUtils.throwsHttpError(context, response)
                    return
                }

                listGrupoExercicio = response!!.body()


                if (listGrupoExercicio != null) {

                    // Every group must have a non-null nome, or building the spinner items throws.
                    val items = listGrupoExercicio!!.map { it.nome!! }.toTypedArray()

                    // Criar um novo Adapter para o CustomSpinner
                    val adapter = SpinnerAdapter(context, items)

                    // The response can arrive after the fragment's view is destroyed; stopping
                    // here keeps requireView from throwing.
                    if (view == null) {
                        LoadingUtil.close()
                        return
                    }

                    // Atualizar os itens no CustomSpinner
                    requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).adapter  = adapter

                    if (null != idGrupo) {
                        // Preselects only for a positive idGrupo. A value of 0, which onCreate
                        // gives when no group was passed, leaves the spinner as it is. If the id
                        // is no longer in the list, both the selection and idGrupo are cleared.
                        if (idGrupo!! > 0 && listGrupoExercicio!!.isNotEmpty()) {
                            var item = listGrupoExercicio!!.firstOrNull { it.id == idGrupo }
                            if (item != null) {
                                requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).text = item.nome
                            } else {
                                idGrupo = null
                                requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).text = ""
                            }
                        }
                    }

                }

                LoadingUtil.close()
            }

            override fun onFailure(call: Call<List<GrupoExercicioModel>>, t: Throwable) {
                LoadingUtil.close()
                DialogUtil.showErrorDialog(context, "Erro ao buscar os grupos musculares: ${t.message}")
            }
        })

    }

    fun delete() {
        val context = requireContext()
        LoadingUtil.show(context)

        val session = SessionUtil(context)
        val authorization = session.getAuthorization()

        // idEncrypt must hold at least two URL-encoded parts; both are decoded and passed to
        // delete.
        ApiClient.getClientExercicio().delete(authorization,
            URLDecoder.decode(idEncrypt!![0], "utf-8"),
            URLDecoder.decode(idEncrypt!![1], "utf-8")).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                LoadingUtil.close()
                if (response.code() != 200) {
                    NetworkUtils.throwsHttpError(context, response)
                    return
                }

                val boxStore = ObjectBox.get()
                val box = boxStore?.boxFor(ExercicioModel::class.java)!!

                // The server removal is mirrored locally as a soft delete: the box record with the
                // same id is marked inactive and stored again. That record must exist, or
                // findFirst()!! throws.
                var exercicio = box.query().equal(ExercicioModel_.id, idExercicio!!).build().findFirst()!!

                exercicio.ativo = false

                box.put(exercicio)
                // The local change time is stamped as now, since the delete response carries no
                // body.
                session.setLastUpdateExercicios(Date())

                DialogUtil.showSucccessDialog(context, "Exercício excluído com sucesso.",
                    {
                        if (exercicioDialogListener != null) {
                            exercicioDialogListener!!.onFinisExerciciohDialog(true)
                        }
                        dismiss()
                    }
                )


            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                LoadingUtil.close()
                DialogUtil.showErrorDialog(context, "Erro ao excluir o exercício: ${t.message}")
            }
        })
    }

    private fun salvarExercicio() {

        // The name and the group are required; the link may be left empty.
        if (requireView().findViewById<TextInputLayout>(R.id.txtNomeExercicio).editText?.text.isNullOrBlank()
            || requireView().findViewById<CustomSpinner>(R.id.cbGrupoMuscular).text.isNullOrBlank() ) {
            DialogUtil.showWarningDialog(requireContext(), "Campos obrigatórios", "O nome do exercício e o grupo muscular são obrigatórios")
            return
        }

        val exercicio = ExercicioModel()

        // When newInstance got no id, idExercicio is 0 here, so the request carries id 0.
        if (idExercicio != null) {
           exercicio.id = idExercicio!!
        }

        exercicio.nome = requireView().findViewById<TextInputLayout>(R.id.txtNomeExercicio).editText?.text.toString()

        // Resolves the spinner text to the group object fetched by loadComboGrupo.
        exercicio.grupoExercicio = getGrupo()

        var link = requireView().findViewById<TextInputLayout>(R.id.txtLink).editText?.text.toString()
        if (link != null) {
            exercicio.link = link
        }

        val context = requireContext()
        LoadingUtil.show(context)

        val session = SessionUtil(context)
        val authorization = session.getAuthorization()

        ApiClient.getClientExercicio().salvar(authorization, exercicio).enqueue(object : Callback<ExercicioModel> {
            override fun onResponse(
                call: Call<ExercicioModel>,
                response: Response<ExercicioModel>)
            {
                LoadingUtil.close()
                if (response.code() != 200) {
                    NetworkUtils.throwsHttpError(context, response)
                    return
                }

                val exercicio = response.body()!!

                val boxStore = ObjectBox.get()
                val box = boxStore?.boxFor(ExercicioModel::class.java)!!

                // Looks up the local record by server id. When one exists, its appID is copied
                // onto the response object before box.put, so the stored object carries the same
                // appID as the existing record.
                var exercicioManaged = box.query().equal(ExercicioModel_.id, exercicio.id!!).build().findFirst()

                if(exercicioManaged != null) {
                    exercicio.appID = exercicioManaged.appID
                }

                // Flattens the response for the box: the group id goes into grupoExercicioId, and
                // the two idEncrypt parts go into d and v. The response must therefore include a
                // group with an id and at least two idEncrypt parts.
                exercicio.grupoExercicioId = exercicio.grupoExercicio!!.id!!
                exercicio.d = exercicio.idEncrypt!![0]
                exercicio.v = exercicio.idEncrypt!![1]

                box.put(exercicio)

                // Records the server's lastUpdate, unlike delete, which records the device time.
                session.setLastUpdateExercicios(exercicio.lastUpdate)

                DialogUtil.showSucccessDialog(context, "Exercício salvo com sucesso",
                    {
                        if (exercicioDialogListener != null) {
                            exercicioDialogListener!!.onFinisExerciciohDialog(true)
                        }
                        dismiss()
                    }
                )


            }

            override fun onFailure(call: Call<ExercicioModel>, t: Throwable) {
                LoadingUtil.close()
                DialogUtil.showErrorDialog(context, "Erro ao salvar o exercicio: ${t.message}")
            }
        })

    }

    fun setExercicioDialogListener(exercicioDialogListener: ExercicioDialogListener?) {
        this.exercicioDialogListener = exercicioDialogListener
    }

    override fun onFinishGrupoMuscularDialog(reload: Boolean, id: Long?) {
        // A null id keeps the current idGrupo, so the next loadComboGrupo still preselects the
        // group shown before.
        if (id != null) {
            idGrupo = id
        }
        // Each group dialog result overwrites this flag, so a later result with reload false
        // undoes an earlier true.
        this.reloadListExercicio = reload
        if (reload) {
            loadComboGrupo()
        }
    }


    companion object {

        @JvmStatic
        fun newInstance(id: Long?, idGrupo: Long?, nome: String? = null, link: String? = null, idEncrypt: Array<String>? = null, idGrupoEncrypt: Array<String>? = null) =
            ExercicioFragment().apply {
                arguments = Bundle().apply {
                    // Null ids are left out of the bundle, and onCreate then reads them as 0.
                    if (idGrupo != null) {
                        putLong("idGrupo", idGrupo)
                    }
                    if (id != null) {
                        putLong("id", id)
                    }
                    putString("nome", nome)
                    putString("link", link)
                    putStringArray("idEncrypt", idEncrypt)
                    putStringArray("idGrupoEncrypt", idGrupoEncrypt)
                }
            }
    }


}
