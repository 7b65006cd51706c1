/*
 * Serves as the student's home screen, gating navigation to the student, workout, assessment and
 * feedback screens on an encrypted id pair and a numeric id kept in SessionUtil. It also syncs the
 * student and their workouts from the server into local storage. onResume, carregaDados and the
 * refresh button all enter through loadDataAluno, which fires a feedback count, a
 * pending-anamnesis check and updateAll. updateAll leads to updateAluno and then updateTreino, and
 * only that last step writes the session's lastUpdate. The LoadingUtil dialog is shared across
 * these steps: the caller or updateAll opens it, and whichever step ends the chain closes it.
 */
package com.cyteto.avaliacaofisica.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.ResultAvaliadorModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.model.UpdateModel
import com.cyteto.avaliacaofisica.service.AlunoService
import com.cyteto.avaliacaofisica.service.TreinoService
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.cyteto.avaliacaofisica.util.DateUtil
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.image.BitmapDecoder
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.net.URLDecoder
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeAlunoFragment : Fragment() {

    private var homeViewModel: HomeViewModel? = null
    /**
     * Holds the contact bottom sheet created by showDialogNotificationAction. showInstagram,
     * showWhatsapp and showEmail dismiss it through a non-null assertion, so they must only run
     * from that sheet's buttons.
     */
    private var mBottomDialogNotificationAction: BottomSheetDialog? = null
    /**
     * Bound in onViewCreated and nullable, so setVersionName, which runs from onResume, writes to
     * it through a safe call.
     */
    private var lblVersaoApp: TextView? = null
    private var isUpdateAll: Boolean = false
    /**
     * Assigned in onViewCreated before any click listener or network callback can use it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_home_aluno, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lblVersaoApp = view.findViewById(R.id.lblVersaoApp)
        // The pending-anamnesis banner starts hidden; callAnamnesePendente shows it only when the
        // server reports a count above zero.
        requireView().findViewById<ConstraintLayout>(R.id.layoutNotification)
            .setVisibility(View.GONE)
        navController = Navigation.findNavController(view)

        requireView().findViewById<Button>(R.id.btAlunos)
            .setOnClickListener {
                // Navigation needs the stored pair to have at least two entries and, when a
                // numeric id is stored, that id must not be zero. Because && binds tighter than
                // ||, a null idAluno passes. Example: a two-string pair with idAluno null
                // navigates, while the same pair with idAluno 0 shows the warning.
                val idAluno: Long? =
                    SessionUtil(requireActivity().applicationContext).idAluno
                val alunoEncrypt: Array<String>? =
                    SessionUtil(requireActivity().applicationContext).alunoId
                if (alunoEncrypt == null
                    || alunoEncrypt.size < 2
                    || idAluno != null
                    && idAluno.toLong() == 0L
                ) {
                    DialogUtil.showWarningDialog(
                        requireContext(), "Atenção!!!",
                        "Primeiro clique no link Atualizar Dados."
                    )
                    return@setOnClickListener
                }

                // The student screen receives the still-encoded pair under "idAluno", not the
                // numeric id.
                val bundle = Bundle().apply {
                    this.putStringArray("idAluno", alunoEncrypt)
                }
                navController!!.navigate(
                    R.id.action_nav_home_to_aluno_fragment,
                    bundle
                )
            }

        requireView().findViewById<Button>(R.id.btTreinos)
            .setOnClickListener {
                val idAluno: Long? = SessionUtil(requireActivity().applicationContext).idAluno
                val alunoEncrypt: Array<String>? =
                    SessionUtil(requireActivity().applicationContext).alunoId
                if (alunoEncrypt == null
                    || alunoEncrypt.size < 2
                    || idAluno != null && idAluno == 0L
                ) {
                    DialogUtil.showWarningDialog(
                        requireContext(), "Atenção!!!",
                        "Primeiro clique no link Atualizar Dados."
                    )
                    return@setOnClickListener
                }

                val bundle = Bundle().apply {
                    this.putStringArray("idAluno", alunoEncrypt)
                }
                navController!!.navigate(
                    R.id.action_nav_home_to_lista_treinos_aluno_fragment, bundle
                )
            }
        requireView().findViewById<Button>(R.id.btAvaliacoes)
            .setOnClickListener {
                // These screens need the server, so connectivity is checked before the session
                // gate; the student and workout buttons skip this check.
                if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                    DialogUtil.showWarningDialog(
                        requireContext(),
                        "Sem Conexão!!!",
                        "Não foi possível conectar a internet. Verifique sua conexão e tente novamente."
                    )
                    return@setOnClickListener
                }

                val idAluno: Long? = SessionUtil(requireActivity().applicationContext).idAluno
                val alunoEncrypt: Array<String>? =
                    SessionUtil(requireActivity().applicationContext).alunoId
                if (alunoEncrypt == null
                    || alunoEncrypt.size < 2
                    || idAluno != null && idAluno == 0L
                ) {
                    DialogUtil.showWarningDialog(
                        requireContext(), "Atenção!!!",
                        "Primeiro clique no link Atualizar Dados."
                    )
                    return@setOnClickListener
                }

                // Both forms of the id are passed; the numeric one only when the session has it.
                val bundle = Bundle().apply {
                    this.putStringArray("idAlunoEncrypt", alunoEncrypt)
                    idAluno?.let { this.putLong("idAluno", it) }
                }
                navController!!.navigate(
                    R.id.action_nav_home_to_lista_avaliacoes_aluno_fragment, bundle
                )
            }
        requireView().findViewById<Button>(R.id.btFeedbacks)
            .setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                    DialogUtil.showWarningDialog(
                        requireContext(),
                        "Sem Conexão!!!",
                        "Não foi possível conectar a internet. Verifique sua conexão e tente novamente."
                    )
                    return@setOnClickListener
                }

                val idAluno: Long? = SessionUtil(requireActivity().applicationContext).idAluno
                val alunoEncrypt: Array<String>? =
                    SessionUtil(requireActivity().applicationContext).alunoId
                if (alunoEncrypt == null
                    || alunoEncrypt.size < 2
                    || idAluno != null && idAluno == 0L
                ) {
                    DialogUtil.showWarningDialog(
                        requireContext(), "Atenção!!!",
                        "Primeiro clique no link Atualizar Dados."
                    )
                    return@setOnClickListener
                }

                // The feedback screen gets an empty bundle, so the gate above only confirms that a
                // synced student exists.
                val bundle = Bundle()

                navController!!.navigate(
                    R.id.action_nav_home_to_nav_feedback, bundle
                )
            }
        requireView().findViewById<Button>(R.id.btAtualizarDados)
            .setOnClickListener {
                val alunoEncrypt =
                    SessionUtil(requireActivity().applicationContext).alunoId
                val token =
                    "Bearer " + SessionUtil(requireActivity().applicationContext).token
                // Stricter than the navigation gate: exactly two entries are required, and
                // anything else sends the user to the login screen.
                if (alunoEncrypt == null || alunoEncrypt.size != 2) {
                    showLoginView()
                    return@setOnClickListener
                }

                // Clearing the stored sync time before reloading changes the value updateAll
                // compares the server's time against, so this refresh does not rely on the
                // previous sync.
                SessionUtil(requireActivity().applicationContext).setLastUpdate(null as Date?)
                LoadingUtil.show(
                    requireContext(),
                    "Aguarde... \n\nEstamos atualizando suas informações"
                )
                // loadingAtivo is false because the dialog is already open. In that mode
                // loadDataAluno and updateAll close it themselves on a missing connection or a
                // failed request, and updateAll does not open a second one.
                loadDataAluno(alunoEncrypt, token, false)
            }

        carregaDados()
    }

    /**
     * Runs on every return to the screen, so the sync check repeats each time. It is skipped while
     * the session holds no two-entry pair.
     */
    override fun onResume() {
        super.onResume()
        setVersionName()
        val token = "Bearer " +
                SessionUtil(requireActivity().applicationContext).token
        val alunoEncrypt =
            SessionUtil(
                requireActivity().applicationContext
            ).alunoId
        if (alunoEncrypt != null && alunoEncrypt.size == 2) {
            loadDataAluno(alunoEncrypt, token)
        }
    }

    private fun setVersionName() {
        // On NameNotFoundException the method returns early and the label keeps whatever text it
        // had.
        val version = try {
            requireContext().packageManager.getPackageInfo(
                requireContext().packageName,
                0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        lblVersaoApp?.text = "Versão: $version"

    }

    /**
     * Shows the trainer's name in the toolbar and the trainer's logo. Both are fetched from the
     * server only when no name is cached in the session. With no trainer id stored, it returns at
     * once and the progress bar stays as the layout defines it.
     */
    private fun carregaDados() {
        val sessionUtil = SessionUtil(requireActivity().applicationContext)
        val token = "Bearer " + sessionUtil.token
        val idTreinador = sessionUtil.treinador

        if (idTreinador.isNullOrBlank()) {
            return
        }

        var nomeTreinado = sessionUtil.nomeTreinador
        if (nomeTreinado.isNullOrBlank()) {

            // Uncached path: the response supplies the name, the logo and the student's encrypted
            // pair, and that pair also starts the student sync through loadDataAluno.
            ApiClient.clientAuth
                .getAvaliador(token, idTreinador)
                .enqueue(object : Callback<ResultAvaliadorModel?> {

                    override fun onResponse(
                        call: Call<ResultAvaliadorModel?>,
                        response: Response<ResultAvaliadorModel?>
                    ) {
                        // A non-200 response is reported through NetworkUtils.throwsHttpError and
                        // leaves the name uncached, so the next call asks again.
                        if (response.code() != 200) {
                            NetworkUtils.throwsHttpError(requireContext(), response)
                            return
                        }
                        // The response can arrive after the view is destroyed, and the requireView
                        // calls below would throw then, so it stops here.
                        if (view == null) return
                        //Session
                        nomeTreinado = response.body()?.nomeAvaliador
                        val toolbar =
                            (requireActivity() as AppCompatActivity).supportActionBar

                        toolbar?.title = nomeTreinado
                        sessionUtil.nomeTreinador = nomeTreinado

                        // alunoId is asserted non-null, so a response without it throws here,
                        // after the name is saved but before the logo is drawn.
                        val idAluno = response.body()!!.alunoId!!

                        loadDataAluno(idAluno, token)

                        val imgString = response.body()!!.logo

                        // A blank logo falls back to the bundled ic_logo drawable. The cast
                        // requires that drawable to be a BitmapDrawable.
                        if (imgString.isNullOrBlank()) {
                             val bitmap =  (resources.getDrawable(
                                     R.drawable.ic_logo,
                                     null
                                 ) as BitmapDrawable).bitmap
                             requireView().findViewById<ImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                             requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                 View.GONE
                             return
                        }
                        // Caching the logo lets the cached-name branch below draw it without a
                        // request.
                        sessionUtil.logoTreinador = imgString
                             requireView().findViewById<ImageView>(R.id.imgLogo).setImageBitmap(
                                 BitmapDecoder.decode(imgString)
                             )
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.GONE
                    }

                    // Failures are ignored, so the progress bar stays visible and the name is
                    // requested again on the next call.
                    override fun onFailure(call: Call<ResultAvaliadorModel?>, t: Throwable) {}
                })
            return
        }
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            sessionUtil.nomeTreinador
        val imgString = sessionUtil.logoTreinador

        if (imgString.isNullOrBlank()) {
            requireView().findViewById<ImageView>(R.id.imgLogo).setImageBitmap(
                (resources.getDrawable(
                    R.drawable.ic_logo,
                    null
                ) as BitmapDrawable).bitmap
            )
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            return
        }

            requireView().findViewById<ImageView>(R.id.imgLogo).setImageBitmap(
                BitmapDecoder.decode(imgString)
            )
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
    }

    /**
     * Starts three independent requests for the student's pair: the feedback count, the pending
     * anamnesis and the sync check. loadingAtivo true means no loading dialog is open yet and
     * updateAll may open one. False means the caller already opened it, so this chain must close
     * it.
     */
    private fun loadDataAluno(
        idAluno: Array<String>,
        token: String,
        loadingAtivo: Boolean = true
    ) {

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            // With no connection, a background refresh returns silently; only a user-started
            // refresh, whose dialog is already open, closes it and shows a warning.
            if (!loadingAtivo) {
                LoadingUtil.close()
                DialogUtil.showWarningDialog(
                    requireContext(),
                    "Sem Conexão!!!",
                    "Não foi possível conectar a internet. Verifique sua conexão e tente novamente."
                )
            }
            return
        }


        // The feedback count request is built and enqueued on AsyncTask's background executor. Its
        // callback still goes through Retrofit's callback executor, which on Android defaults to
        // the main thread.
        val task = Runnable() { callCountFeedbacksApi(idAluno, token) }
        AsyncTask.execute(task)
        callAnamnesePendente(idAluno, token)
        updateAll(idAluno, token, loadingAtivo)
    }

    /**
     * Asks the server for the time of its last data change. updateAluno starts only when that time
     * is after the session's lastUpdate; otherwise the pair is just stored.
     */
    private fun updateAll(
        idAluno: Array<String>,
        token: String,
        loadingAtivo: Boolean = true
    ) {
        val mContext = requireContext()

        val sessionUtilCheckUpdate = SessionUtil(mContext)

        ApiClient.clientUpdate
            .lastUpdate(token)
            .enqueue(object : Callback<UpdateModel?> {

                override fun onResponse(
                    call: Call<UpdateModel?>?,
                    response: Response<UpdateModel?>
                ) {
                    // An HTTP error closes the dialog whether or not this call opened it, then
                    // reports the response.
                    if (response.code() != 200) {
                        LoadingUtil.close()
                        NetworkUtils.throwsHttpError(requireContext(), response)
                        return
                    }

                    // When the body has no lastUpdate, the method ends without storing the pair or
                    // closing a dialog.
                    if (response.body()?.lastUpdate != null) {

                        // The server's time is parsed as day, month and four-digit year, a dash,
                        // then hours, minutes and seconds.
                        val serverLastUpdate = DateUtil.stringToDate(
                            response.body()!!.lastUpdate,
                            "ddMMyyyy-HHmmss"
                        )

                        // Verifica se possui atualização a ser feita

                        if (serverLastUpdate.after(sessionUtilCheckUpdate.lastUpdate)) {
                            // A background refresh opens the dialog only here, once an update is
                            // certain; a user refresh already shows it.
                            if (loadingAtivo) {
                                LoadingUtil.show(
                                    mContext,
                                    "Aguarde... \n\nEstamos atualizando suas informações"
                                )
                            }
                            updateAluno(idAluno, token, serverLastUpdate)
                            return
                        }
                        // No newer data, so the pair used for the requests is stored as the
                        // current student.
                        sessionUtilCheckUpdate.alunoId = idAluno
                    }
                }

                override fun onFailure(call: Call<UpdateModel?>, t: Throwable) {
                    t.printStackTrace()
                    // Only a user-started refresh has a dialog open at this point, so only then is
                    // it closed with the error text.
                    if (!loadingAtivo) closeLoadingWithError(t)
                }
            })
    }

    /**
     * idAluno holds the record's URL-encoded pair, d at index 0 and v at index 1. Both are
     * decoded before being sent.
     */
    private fun updateAluno(idAluno: Array<String>, token: String, serverLastUpdate: Date) {
        val mContext = requireContext()
        val sessionUtilCheckUpdate = SessionUtil(mContext)

        //Decode url
        val d =
            URLDecoder.decode(idAluno[0], "utf-8")
        // Both halves are URL-decoded as UTF-8: "%2B" becomes "+", and a bare "+" becomes a space.
        // For example, "a%2Bb" gives "a+b", while "a+b" gives "a b".
        val v =
            URLDecoder.decode(idAluno[1], "utf-8")

        //Busca aluno
        val clientAluno =
            ApiClient.clientAluno
        // Step two of the sync: a non-null student is saved locally and handed to updateTreino,
        // which keeps the dialog open until the workouts are stored.
        clientAluno.get(
            token,
            d,
            v
        )!!.enqueue(object : Callback<AlunoModel?> {

            override fun onResponse(
                call: Call<AlunoModel?>,
                response: Response<AlunoModel?>
            ) {
                if (response.code() != 200) {
                    LoadingUtil.close()
                    NetworkUtils.throwsHttpError(mContext, response)
                    return
                }
                val aluno = response.body()
                if (aluno != null) {
                    AlunoService.newInstance().salvar(aluno)

                    updateTreino(idAluno, token, serverLastUpdate, aluno)
                    return
                }

                // An empty body still stores the pair and closes the dialog but leaves lastUpdate
                // unchanged, so the next updateAll check requests the update again.
                sessionUtilCheckUpdate.alunoId = idAluno
                LoadingUtil.close()

            }

            override fun onFailure(call: Call<AlunoModel?>, t: Throwable?) {
                closeLoadingWithError(t)
            }
        })
    }

    /** Closes the loading dialog and shows the failure's message in a toast. */
    private fun closeLoadingWithError(t: Throwable?) {
        LoadingUtil.close()
        // The toast text is "Erro:" followed by the failure's message, or by "Erro!!" when t or
        // its message is null.
        Toast.makeText(
            activity,
            "Erro:" + (t?.message ?: "Erro!!"),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun updateTreino(
        idAluno: Array<String>,
        token: String,
        serverLastUpdate: Date,
        alunoModel: AlunoModel
    ) {
        //Decode url
        val d =
            URLDecoder.decode(idAluno[0], "utf-8")
        val v =
            URLDecoder.decode(idAluno[1], "utf-8")
        //Busca lista de treinamento
        val clientTreino =
            ApiClient.clientTreino
        // Step three: fetches the student's workout list with the decoded pair and merges it into
        // local storage through TreinoService.
        clientTreino.listAllAluno(
            token, d, v, true
        )!!.enqueue(object : Callback<List<TreinoModel>> {

            override fun onResponse(
                call: Call<List<TreinoModel>>,
                response: Response<List<TreinoModel>>
            ) {
                if (response.code() != 200) {
                    LoadingUtil.close()
                    NetworkUtils.throwsHttpError(requireContext(), response)
                    return
                }
                // A null body leaves ids empty, so deleteNotIn below is called with an empty array
                // for this student.
                val treinoList = response.body()
                val treinoService = TreinoService.newInstance()
                val ids: ArrayList<Long> = ArrayList()
                if (treinoList != null) {
                    // Each workout is inserted when it is not stored locally, and replaced
                    // (deleted, then saved linked to alunoModel) when the server's lastUpdate is
                    // after the local one. Example: a local time T1 with a later server time T2 is
                    // replaced, while equal times or a null server time keep the local copy.
                    // item.id is asserted non-null.
                    for (item in treinoList!!) {
                        val id: Long = item.id!!
                        ids.add(id)
                        val treinoLocal = treinoService[id]
                        if (treinoLocal == null
                            || treinoLocal != null
                            && item.lastUpdate != null
                            && item.lastUpdate!!.after(treinoLocal.lastUpdate)
                        ) {
                            if (treinoLocal != null) {
                                treinoService.delete(id)
                            }
                            item.aluno = alunoModel
                            treinoService.salvar(item, false)
                        }
                    }
                }
                //Excluindo treino que não estão no servidor
                treinoService.deleteNotIn(alunoModel.id, ids.toLongArray())

                //Grava que atualizou aluno e lista
                val sessionUtilCheckUpdate =
                    SessionUtil(requireContext())

                // The sync completes here. The server's encrypted id is preferred over the pair
                // used for the requests, and the numeric id is stored. lastUpdate is written last,
                // so a failure anywhere earlier in the chain keeps the old time and the next check
                // retries.
                if (!alunoModel.idEncrypt.isNullOrEmpty()) {
                    sessionUtilCheckUpdate.alunoId = alunoModel.idEncrypt
                } else {
                    sessionUtilCheckUpdate.alunoId = idAluno
                }
                sessionUtilCheckUpdate.idAluno = alunoModel.id
                sessionUtilCheckUpdate.lastUpdate = serverLastUpdate
                LoadingUtil.close()
            }


            // A failed workout request closes the dialog with no message and writes no lastUpdate;
            // the student saved by updateAluno stays stored.
            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {
                LoadingUtil.close()
                t.printStackTrace()
            }
        })
    }

    /**
     * Fills the feedback counter on the home screen from the "count" entry the server returns for
     * the decoded pair.
     */
    private fun callCountFeedbacksApi(idAluno: Array<String>, token: String?) {

        //contando feedbacks do aluno
        //Decode url
        val d = URLDecoder.decode(idAluno[0], "utf-8")
        val v =
            URLDecoder.decode(idAluno[1], "utf-8")
        val clientHistorico =
            ApiClient.clientHistorico
        clientHistorico.countAllAluno(
            token, d, v
        )?.enqueue(object : Callback<Map<String, String>> {

            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>
            ) {
                if (response.code() != 200) {
                    LoadingUtil.close()
                    NetworkUtils.throwsHttpError(requireContext(), response)
                    return
                }
                val count =
                    response.body()!!["count"]?.toLong() ?: 0L
                // Counts from 1 to 9 get a leading zero, and others are shown as they are: 5 gives
                // "05", 0 gives "0" and 12 gives "12". A missing count shows "0", and a
                // non-numeric one throws NumberFormatException.
                val content = (if (count == 0L || count > 9) "" else "0") + count
                // The safe calls on view make a response that arrives after the view is gone do
                // nothing.
                view?.findViewById<TextView>(R.id.lblQtdeFeedbacks)?.text = content
                view?.findViewById<TextView>(R.id.lblFedbacks)?.text = "Feedbacks"
            }


            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                t.printStackTrace()
            }

        })
    }

    /**
     * Shows or hides the pending-anamnesis banner from the server's count. When it is shown, a
     * click on it fetches the pending anamnesis and opens it.
     */
    private fun callAnamnesePendente(
        idAluno: Array<String>,
        token: String?
    ) {

        //Decode url
        val d = URLDecoder.decode(idAluno[0], "utf-8")
        val v =
            URLDecoder.decode(idAluno[1], "utf-8")

        //Checando anamnase pendente
        val checkAnamneseCall: Call<Map<String, String>>? =
            ApiClient.clientAvaliacao!!.countAnamnese(
                token,
                d,
                v
            )
        checkAnamneseCall!!.enqueue(object : Callback<Map<String, String>?> {

            override fun onResponse(
                call: Call<Map<String, String>?>,
                response: Response<Map<String, String>?>
            ) {
                if (response.code() != 200) {
                    LoadingUtil.close()
                    NetworkUtils.throwsHttpError(requireContext(), response)
                    return
                }
                // Unlike the feedback callback, this one stops when the view is gone, because the
                // steps below call requireView.
                if (view == null) return
                var count =
                    response.body()!!["count"]
                // A count above zero shows the banner; a count of zero or a missing count falls
                // through to hide it.
                if (count != null && count.toLong() > 0) {

                    if (requireView().findViewById<ConstraintLayout>(
                            R.id.layoutNotification
                        ) != null
                    ) {
                        // The listener is replaced on every response, so a click always uses the
                        // latest pair and token.
                        requireView().findViewById<ConstraintLayout>(R.id.layoutNotification)
                            .setOnClickListener({
                                LoadingUtil.show(requireContext(),
                                    "Aguarde..."
                                )
                                //Decode url
                                val d = URLDecoder.decode(
                                    idAluno[0], "utf-8"
                                )
                                val v =
                                    URLDecoder.decode(
                                        idAluno[1],
                                        "utf-8"
                                    )
                                val getClientAvaliacao =
                                    ApiClient.clientAvaliacao!!
                                        .getAnamnesePendente(
                                            token, d, v
                                        )
                                getClientAvaliacao!!.enqueue(object :
                                    Callback<Map<String, Any>?> {

                                    override fun onResponse(
                                        call: Call<Map<String, Any>?>,
                                        response: Response<Map<String, Any>?>
                                    ) {
                                        if (response.code() != 200) {
                                            LoadingUtil.close()
                                            NetworkUtils.throwsHttpError(
                                                requireContext(),
                                                response
                                            )
                                            return
                                        }
                                        // The response must hold "idAvaliacaoEncrypt" as a list of
                                        // at least two strings; only the first two are passed on.
                                        val idAvaliacaoEncript =
                                            response.body()!!["idAvaliacaoEncrypt"] as ArrayList<String>
                                        // In an untyped map a JSON number can arrive as a Double,
                                        // so the value goes through its text form: "42.0" and "42"
                                        // both give 42.
                                        val idAvaliacao =
                                            response.body()!!["idAvaliacao"].toString().toDouble()
                                                .toLong()
                                        val tokeEncodeAvaliacao =
                                            arrayOf(
                                                idAvaliacaoEncript[0],
                                                idAvaliacaoEncript[1]
                                            )


                                        val bundle = Bundle()
                                        bundle.putStringArray(
                                            "idAvaliacaoEncripty", tokeEncodeAvaliacao
                                        )
                                        bundle.putLong("idAvaliacao", idAvaliacao)
                                        // The dialog is closed before navigating, since navigation
                                        // replaces this screen.
                                        LoadingUtil.close()
                                        navController!!.navigate(
                                            R.id.action_nav_home_to_anamnese_fragment,
                                            bundle
                                        )

                                    }

                                    override fun onFailure(
                                        call: Call<Map<String, Any>?>,
                                        t: Throwable
                                    ) {
                                        t.printStackTrace()
                                        // Logs the failure again through closeLoadingWithError,
                                        // which closes the dialog opened by the click and shows
                                        // the message.
                                        closeLoadingWithError(t)
                                    }

                                })
                            })
                    }

                    if (requireView().findViewById<ConstraintLayout>(
                            R.id.layoutNotification
                        ) != null
                    ) {
                        requireView().findViewById<ConstraintLayout>(R.id.layoutNotification)
                            .setVisibility(View.VISIBLE)
                    }
                    return
                }
                // A zero or missing count hides the banner, undoing an earlier show on a previous
                // resume.
                if (requireView().findViewById<ConstraintLayout>(
                        R.id.layoutNotification
                    ) != null
                ) {
                    requireView().findViewById<ConstraintLayout>(R.id.layoutNotification).visibility =
                        View.GONE
                }
            }

            // On failure the banner keeps its current visibility and click listener.
            override fun onFailure(call: Call<Map<String, String>?>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Builds and shows a bottom sheet of contact buttons, keeping it in
     * mBottomDialogNotificationAction so each handler can dismiss it. Any exception, such as a
     * layout without one of the looked-up views, is only logged.
     */
    private fun showDialogNotificationAction() {
        try {
            val view: View =
                requireActivity().layoutInflater.inflate(R.layout.dialog_action_contatos, null)
            mBottomDialogNotificationAction = BottomSheetDialog(requireActivity())
            mBottomDialogNotificationAction!!.setContentView(view)
            mBottomDialogNotificationAction!!.show()
            val bottomSheet =
                mBottomDialogNotificationAction!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Clearing the sheet container's background leaves only the inflated layout's own
            // background visible.
            bottomSheet!!.background = null
            val btCamera: LinearLayout = view.findViewById(R.id.btActionInstagram)
            val btGaleria: LinearLayout = view.findViewById(R.id.btActionEmail)
            val btWhatsApp: LinearLayout = view.findViewById(R.id.btActionWhtasapp)
            view.findViewById<LinearLayout>(R.id.btActionFechar)
                .setOnClickListener(View.OnClickListener {
                    mBottomDialogNotificationAction!!.dismiss()
                })

            //Entrar em contato por instagram, email ou whatsapp
            btCamera.setOnClickListener(View.OnClickListener { v: View? -> showInstagram() })
            btGaleria.setOnClickListener(View.OnClickListener { v: View? -> showEmail() })
            btWhatsApp.setOnClickListener(View.OnClickListener { v: View? -> showWhatsapp() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tries the Instagram app first by restricting the intent to its package. If that app is
     * absent, the ActivityNotFoundException leads to an unrestricted view intent for a web link.
     * The sheet is dismissed either way.
     */
    private fun showInstagram() {
        val uri = Uri.parse("http://instagram.com/_u/exampleapp")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.instagram.android")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/exampleapp")
                )
            )
        }
        mBottomDialogNotificationAction!!.dismiss()
    }

    /**
     * Same pattern for WhatsApp: the app first, then the same link with no package restriction,
     * which any handler for the link can open.
     */
    private fun showWhatsapp() {
        val uri = Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.whatsapp")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")
                )
            )
        }
        mBottomDialogNotificationAction!!.dismiss()
    }

    /**
     * Finishing the host activity keeps the back button from returning to this screen after the
     * login screen opens.
     */
    fun showLoginView() {
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Opens a chooser for a prefilled contact email with subject and body text, then dismisses the
     * sheet.
     */
    private fun showEmail() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf<String>("contato@app.example")
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "App Avaliação Física - Contato")
        intent.putExtra(Intent.EXTRA_TEXT, "Digite aqui sua dúvida")
        requireContext().startActivity(
            Intent.createChooser(
                intent,
                "Enviando email..."
            )
        )
        mBottomDialogNotificationAction!!.dismiss()
    }

}
