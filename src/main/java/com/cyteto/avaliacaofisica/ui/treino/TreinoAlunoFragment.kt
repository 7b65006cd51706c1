/*
 * Shows one workout: its name goes in the action bar and its exercises in a vertical list handled
 * by TreinoAlunoListaExercicioAdapter. The workout is identified by a two-part id array from the
 * fragment arguments. For a student session whose stored workout is marked carregado, loadData
 * rebuilds it from ObjectBox. Otherwise loadData fetches it from the server and hands the response
 * to TreinoAlunoLoadCallback. Students also get a menu entry that downloads the workout report as
 * a PDF and opens the PDF screen with it. A shared loading dialog covers each load and closes one
 * second after it ends.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.AlunoModel_
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel_
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel_
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.model.TreinoModel_
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil

import io.objectbox.query.QueryBuilder
import java.net.URLDecoder

import kotlin.jvm.JvmStatic

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// the fragment initialization parameters
private const val ARG_ID_ALUNO = "idAluno"
/**
 * Argument keys; onCreate reads the same keys written as string literals.
 */
private const val ARG_ID_TREINO = "idTreinoEncrypt"

private const val FORMAT_DATA = "dd/MM/yyyy HH:mm"

class TreinoAlunoFragment : Fragment(),
    TreinoAlunoListaExercicioAdapter.ExercicioClickListener {

    /**
     * Holds the workout on screen; its nome becomes the action-bar title and its aluno's email is
     * passed to the PDF screen.
     */
    internal var treinoModel: TreinoModel? = null
    private var alunoModel: AlunoModel? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var listViewExercicios: RecyclerView? = null
    var adapterListaExercicios: TreinoAlunoListaExercicioAdapter? = null
    /**
     * Both arrays hold the pair d then v; API calls URL-decode each part, while the local
     * ObjectBox query compares the strings as given, case-sensitively.
     */
    private var idTreino: Array<String>? = null
    private var idAluno: Array<String>? = null
    internal var load = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            idTreino = arguments!!.getStringArray("idTreinoEncrypt")
            idAluno = arguments!!.getStringArray("idAluno")
        }
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_treino_aluno, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyDatePicker()

        listViewExercicios = view.findViewById(R.id.listExercicios)
        linearLayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        // The adapter starts with an empty list and must be attached before loadData, which fills
        // it.
        adapterListaExercicios = TreinoAlunoListaExercicioAdapter(
            requireContext(),
            ArrayList(), linearLayoutManager!!
        )
        listViewExercicios!!.layoutManager = linearLayoutManager
        listViewExercicios!!.itemAnimator = DefaultItemAnimator()
        listViewExercicios!!.adapter = adapterListaExercicios
        adapterListaExercicios!!.setExercicioClickListener(this)

        loadData()
    }

    override fun onExercicioClick(view: View, position: Int) {

    }

    private fun applyDatePicker() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only a student session gets the report menu.
        val isAluno = SessionUtil(requireContext()).aluno
        if (isAluno){
            inflater.inflate(R.menu.treino_aluno, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Any other item, including the home or up button, goes back; every item returns true.
        when (item.itemId) {
            R.id.menuRelatorio -> {
                callRel()
            }
            else -> {
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    private fun callRel() {

        // Without a network the report is not requested and the loading dialog is never opened.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            DialogUtil.showWarningDialog(
                requireContext(),
                "Sem Conexão!!!",
                "Não foi possível conectar a internet. Verifique sua conexão e tente novamente."
            )
            return
        }

        val context = requireContext()
        val sessionUtil = SessionUtil(context)

        // Uses the session's stored authorization, while loadData builds its own value as Bearer
        // plus the token.
        val authorization = sessionUtil.authorization

        LoadingUtil.show(context)

        // idTreino must be set and hold at least two parts at this point.
        val d = URLDecoder.decode(idTreino!![0], "utf-8")
        val v = URLDecoder.decode(idTreino!![1], "utf-8")


        val clientTreino = ApiClient.clientTreino
        val call = clientTreino.rel(authorization, d, v)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {

                // Closing the dialog is delayed by one second on both the success and the failure
                // path.
                Handler().postDelayed({
                    LoadingUtil.close()
                }, 1000)

                // A non-200 status is reported through NetworkUtils and returns before any
                // navigation.
                if (response.code() != 200) {
                    NetworkUtils.throwsHttpError(context, response)
                    return
                }

                // The whole PDF is read into memory and passed in the navigation bundle under
                // PDF_BYTE, with TIPO set to 1.
                val pdfBytes = response.body()!!.bytes()

                val args = Bundle()
                args.putByteArray("PDF_BYTE", pdfBytes)
                args.putInt("TIPO", 1)

                if (alunoModel != null && alunoModel!!.email != null) {
                    args.putString("email", alunoModel!!.email)
                }

                // The workout's own aluno email is written second, so it replaces the one from
                // alunoModel when both exist.
                if (treinoModel != null && treinoModel!!.aluno != null && treinoModel!!.aluno!!.email != null) {
                    args.putString("email", treinoModel!!.aluno!!.email)
                }

                // If the fragment's view is already gone, the PDF is dropped and no navigation
                // happens.
                val rootView = view ?: return
                val navController = Navigation.findNavController(rootView)
                navController.navigate(R.id.action_treino_aluno_fragment_to_pdfRendererBasicFragment, args)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Handler().postDelayed({
                    LoadingUtil.close()
                }, 1000)
                DialogUtil.showErrorDialog(
                    context,
                    "Erro ao exibir o relatório: " + t.message
                )
            }
        })
    }

    private fun loadData() {

        // The content stays hidden until a load finishes; the local path shows it again after one
        // second.
        requireView().findViewById<View>(R.id.layoutMain).visibility = View.GONE

        val context = requireContext()

        LoadingUtil.show(context)

        val sessionUtil = SessionUtil(context)

        val authorization = "Bearer " + sessionUtil.token

        val isAluno = sessionUtil.aluno
        var treinoModelBD : TreinoModel? = null
        if (isAluno) {

            val boxTreino = ObjectBox.get()?.boxFor(TreinoModel::class.java)
            val boxTreinoExercicio =
                ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)

            val boxExercicio = ObjectBox.get()?.boxFor(
                ExercicioModel::class.java
            )

            val boxExercicioCombinado = ObjectBox.get()?.boxFor(
                ExercicioCombinadoModel::class.java
            )


            // The workout must already be stored with exactly these d and v values, otherwise
            // findFirst returns null and the !! throws.
            treinoModelBD = boxTreino!!.query()
                .equal(TreinoModel_.d, idTreino!![0], QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(TreinoModel_.v, idTreino!![1], QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()!!

            // Only a workout marked carregado is built from local data; any other falls through to
            // the network request below.
            if (treinoModelBD.carregado) {

                treinoModelBD.listTreinoExercicio = ArrayList()

                // Exercises are sorted by posicao, which sets their order in the list.
                val listTreinoExercicio =
                    boxTreinoExercicio!!.query().equal(
                        TreinoExercicioModel_.treinoId, treinoModelBD.id!!
                    ).order(
                        TreinoExercicioModel_.posicao
                    ).build().find()

                for (treinoExercicio in listTreinoExercicio) {

                    treinoExercicio.treino = treinoModelBD
                    // Rebuilds the two-part encrypted id from the stored d and v fields, in the
                    // same form as the fragment arguments.
                    treinoExercicio.idEncrypt = arrayOf(treinoExercicio.d!!, treinoExercicio.v!!)

                    treinoExercicio.exercicio = boxExercicio!!.query().equal(
                        ExercicioModel_.id, treinoExercicio.exercicioId
                    ).build().findFirst()

                    val listaCombinados = boxExercicioCombinado!!.query().equal(
                        ExercicioCombinadoModel_.treinoExercicioId, treinoExercicio.id
                    ).build().find()

                    // listaCombinados is only assigned when combined exercises exist, so otherwise
                    // it keeps the value the loaded entity already had.
                    if (listaCombinados.size > 0){
                        treinoExercicio.listaCombinados = ArrayList()
                        for (combinado in listaCombinados){
                            combinado.exercicio = boxExercicio!!.query().equal(
                                ExercicioModel_.id, combinado.exercicioId
                            ).build().findFirst()

                            treinoExercicio.listaCombinados!!.add(combinado)
                        }
                    }

                    treinoModelBD.listTreinoExercicio!!.add(treinoExercicio)
                }

                // The student is looked up by alunoId and stays null if no such record is stored.
                treinoModelBD.aluno =
                    ObjectBox.get()?.boxFor(AlunoModel::class.java)!!.query().equal(
                        AlunoModel_.id, treinoModelBD.alunoId
                    ).build().findFirst()

                treinoModel = treinoModelBD;
                // The adapter receives the workout before its exercises are added.
                adapterListaExercicios!!.treinoModel = treinoModel
                preencheForm()
                treinoModel?.listTreinoExercicio?.let { adapterListaExercicios?.addAll(it) }

                Handler().postDelayed({
                    LoadingUtil.close()
                    view?.findViewById<View>(R.id.layoutMain)?.visibility = View.VISIBLE
                }, 1000)
                return
            }
        }

        // Reached by non-student sessions and by workouts not yet carregado; with no network a
        // warning is shown and the dialog closes after one second.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            DialogUtil.showWarningDialog(
                context,
                "Sem Conexão!!!",
                "Não foi possível conectar a internet. Verifique sua conexão e tente novamente."
            )

            Handler().postDelayed({
                LoadingUtil.close()
            }, 1000)

            return
        }

        val clientTreino = ApiClient.clientTreino

        // With no arguments there is nothing to request. The loading dialog shown above closes
        // on this path.
        if (idTreino == null) {
            Handler().postDelayed({
                LoadingUtil.close()
            }, 1000)
            return
        }

        // The request uses the Bearer value built above; TreinoAlunoLoadCallback receives this
        // fragment together with the authorization, context and session to handle the response.
        val call =
            clientTreino.get(
                authorization, URLDecoder.decode(idTreino!![0], "utf-8"), URLDecoder.decode(idTreino!![1], "utf-8")
            )


        call.enqueue(
            TreinoAlunoLoadCallback(
                this,
               authorization, context, sessionUtil
            )
        )
    }

    /**
     * Requires the host activity to be an AppCompatActivity; with no workout the title is set to
     * null.
     */
    internal fun preencheForm() {
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            treinoModel?.nome
    }


    companion object {
        @JvmStatic
        fun newInstance(): TreinoAlunoFragment {
            return TreinoAlunoFragment()
        }
    }
}
