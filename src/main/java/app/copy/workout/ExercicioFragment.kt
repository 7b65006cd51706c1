/*
 * Drives a dialog that creates, edits or deletes an exercise. It fills the form from its
 * arguments, loads the muscle groups into a multi-select spinner, checks the form and sends it to
 * the exercise service. When a gallery video is attached, saving takes two steps: sendExercicio
 * posts the exercise, then uploadVideo copies the video into the cache and uploads it under the
 * returned id, while UploadRequestBody reports progress through onProgressUpdate. Each network
 * call blocks touches on the dialog window while it runs and clears that flag in each shown
 * outcome. A successful save or delete updates the local repository and session timestamps before
 * the ExercicioListener is told.
 */
package app.copy.workout

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.api.ApiFactory
import app.common.ApiUtils
import app.common.SessionStore
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.dialog2.ProgressDialogView
import app.repository.ExercicioRepository
import app.ui.callbacks.RetryCallback
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.UploadRequestBody
import com.cyteto.avaliacaofisica.model.UploadResponse
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.util.Date

/**
 * Acts as the GrupoMuscularFragment listener, so a group created there reloads the spinner here,
 * and as the upload progress callback for the video body it builds.
 */
class ExercicioFragment : DialogFragment(), GrupoMuscularFragment.OnGroupChangedListener, UploadRequestBody.UploadCallback {

    /**
     * Holds the most recently opened group dialog; showGrupoMuscularDialog registers this fragment
     * as its listener.
     */
    private var grupoMuscularFragment: GrupoMuscularFragment? = null
    /**
     * True while no video is attached. It starts true, becomes false when arguments carry an
     * idVideo or a picked video passes the size check, and updateVideoButtons styles the form from
     * it.
     */
    private var noVideo = true
    /**
     * Makes onResume start the group load only once per fragment instance, not on every resume.
     */
    private var resumeHandled = false
    private var progressHelper: ProgressDialogView? = null
    /**
     * getLong returns 0 when the "id" key is missing, so a new exercise ends up with 0 here rather
     * than null. The > 0 checks treat 0 as "new".
     */
    private var exercicioId: Long? = null
    private var exercicioNome: String? = null
    private var exercicioLink: String? = null
    /**
     * Server video id of an existing exercise. updateVideoButtons sets it to null when the video
     * is removed, and saveExercicio copies it onto the model only when it is still set.
     */
    private var idVideo: String? = null
    private var grupoSpinner: MultiSpinnerSearch? = null
    private var listener: ExercicioListener? = null
    /**
     * Content Uri of the video picked in this session. A non-null value makes saving take the
     * upload path.
     */
    private var videoUri: Uri? = null
    /**
     * Set by onGroupChanged. When true, closing the dialog still tells the listener that data
     * changed, even without a save.
     */
    private var editable = false
    /**
     * Passed in directly by newInstance, not through the arguments bundle. onCreateView replaces
     * null with an empty list, and the spinner listener rebuilds it on each selection change.
     */
    var selectedGroups: ArrayList<ExercicioGrupoExercicioModel>? = null
    /**
     * Last group list from the server. The spinner callback looks up full models in it by id.
     */
    private var grupos: List<GrupoExercicioModel>? = null
    /**
     * Pair of URL-encoded ids. deleteExercicio decodes index 0 and 1 and sends them as the delete
     * parameters.
     */
    private var encryptedIds: Array<String>? = null

    private val initialCount = 3

    /**
     * Host callback; the argument tells the host whether data changed.
     */
    interface ExercicioListener {
        fun onExercicioChanged(editable: Boolean)
    }

    companion object {
        /**
         * Puts the scalar values into the arguments bundle and skips "id" when it is null. The
         * group list goes straight into the field.
         */
        fun newInstance(
            id: Long?,
            nome: String?,
            link: String?,
            idVideo: String?,
            idEncrypt: Array<String>?,
            selectedGroups: ArrayList<ExercicioGrupoExercicioModel>?
        ): ExercicioFragment {
            val fragment = ExercicioFragment()
            val args = Bundle()
            id?.let { args.putLong("id", it) }
            args.putString("nome", nome)
            args.putString("link", link)
            args.putString("idVideo", idVideo)
            args.putStringArray("idEncrypt", idEncrypt)
            fragment.arguments = args
            fragment.selectedGroups = selectedGroups
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            exercicioId = it.getLong("id")
            exercicioNome = it.getString("nome")
            exercicioLink = it.getString("link")
            idVideo = it.getString("idVideo")
            encryptedIds = it.getStringArray("idEncrypt")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_exercicio, container, false)
        // Keeps selectedGroups non-null for the later !! uses in saveExercicio and the spinner
        // callback.
        selectedGroups = selectedGroups ?: ArrayList()
        return view
    }

    override fun onResume() {
        super.onResume()

        // Posts the group load to the main looper 100 ms later. The flag prevents a second load
        // when the dialog resumes again.
        if (!resumeHandled) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                loadGroupsDelayed()
            }, 100)

            resumeHandled = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full width; height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inicializar componentes
        setupGroupSpinner(view)

        // Configuração de botões e eventos
        if (exercicioId != null && exercicioId!! > 0) {
            requireView().findViewById<Button>(R.id.btnExcluir)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitulo)?.setText("Editar Exercício")
        } else {
            requireView().findViewById<TextView>(R.id.tvTitulo)?.setText("Adicionar Novo Exercício")
            requireView().findViewById<Button>(R.id.btnExcluir)?.visibility = View.GONE
        }

        if (exercicioNome != null) {
            requireView().findViewById<TextInputLayout>(R.id.tilNome)?.editText
                ?.setText(exercicioNome)
        }
        if (exercicioLink != null) {
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText
                ?.setText(exercicioLink)
        }

        // An existing server video counts as attached, so the video button offers removal and the
        // link field is disabled.
        if (idVideo != null) {
            noVideo = false
        }

        updateVideoButtons()
        requireView().findViewById<Button>(R.id.btnVideo).setOnClickListener({ v ->
            onVideoButtonClick(v)
        })

        requireView().findViewById<Button>(R.id.btnSelecionarGrupo)?.setOnClickListener({ v ->
            onGroupSpinnerClick(v)
        })

        requireView().findViewById<Button>(R.id.btnAddGrupo).setOnClickListener({ v ->
            onGroupButtonClick(v)
        })

        requireView().findViewById<Button>(R.id.btnFechar).setOnClickListener { v ->
            onCloseClick(v)
        }

        requireView().findViewById<Button>(R.id.btnSalvar).setOnClickListener({ v ->
            onSaveButtonClick(v)
        })

        // Delete also stays disabled for new exercises, in addition to being hidden above.
        requireView().findViewById<Button>(R.id.btnExcluir).isEnabled =
            exercicioId != null && exercicioId!! > 0
        requireView().findViewById<Button>(R.id.btnExcluir).setOnClickListener { v ->
            confirmDelete(v)
        }


        // Keeps the screen on while the dialog is open, so long uploads are not cut off by the
        // display sleeping.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Created here because the save and upload paths use it later for progress. It stays null
        // until the view exists.
        progressHelper = ProgressDialogView(requireActivity())
    }

    private fun onVideoButtonClick(view: View?) {
        // The same button toggles. With a video attached, a click drops the picked Uri and any
        // stored idVideo (through updateVideoButtons) instead of opening the picker.
        if (!noVideo) {
            noVideo = true
            videoUri = null
            updateVideoButtons()
            return
        }

        // Opens a chooser for any video MIME type; the result comes back through videoPicker to
        // onVideoPicked.
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_GET_CONTENT

        videoPicker.launch(Intent.createChooser(intent, "Selecione um Vídeo "))
    }

    private fun onGroupSpinnerClick(view: View?) {
        // Opens the spinner's own selection dialog through performClick. loadGroups hides the
        // spinner view itself, and etGrupos shows the chosen names instead.
        grupoSpinner?.performClick()
    }

    private fun onGroupButtonClick(view: View?) {
        // Null arguments open the group dialog in create mode.
        showGrupoMuscularDialog(null, null, null)
    }

    private fun onCloseClick(view: View?) {
        if (editable) {
            listener?.onExercicioChanged(true)
        }
        dismiss()
    }

    private fun onSaveButtonClick(view: View?) {
        saveExercicio()
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it is started.
     */
    private val videoPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onVideoPicked(it)
    }

    fun updateVideoButtons() {
        // The two states exclude each other. Without a video the link field is enabled and idVideo
        // is cleared. With a video the link text is erased and the field disabled, so a saved
        // exercise never gets both from this form.
        if (noVideo) {
            val b = requireView().findViewById<Button>(R.id.btnVideo)
            b?.background =
                requireContext().getDrawable(R.drawable.button_rounded_corner_color2)
            b?.setTextColor(requireContext().getColor(R.color.color1))
            b?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.outline_file_upload_20, 0, 0, 0)
            idVideo = null
            b?.text = ("Selecionar Vídeo")
            requireView().findViewById<TextView>(R.id.tvVideoInfo)?.text = ""
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.isEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.isEnabled = true
        } else {
            val b = requireView().findViewById<Button>(R.id.btnVideo)
            b?.background =
                requireContext().getDrawable(R.drawable.rounded_corner_color1)
            b?.setTextColor(
                requireContext().getColor(R.color.color2)
            )
            b?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.baseline_delete_forever_black_20,
                0,
                0,
                0
            )
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.setText("")
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.isEnabled = false
            requireView().findViewById<TextInputLayout>(R.id.tilLink)?.isEnabled = false
            b?.setText("Remover Vídeo")
            requireView().findViewById<TextView>(R.id.tvVideoInfo)
                ?.setText("Um vídeo da galeria foi selecionado. Caso deseja informar o link ou adicionar outro vídeo, clique em '" + b?.text + "'")
        }
    }

    private fun deleteExercicio() {
        val mainView = requireView().findViewById<ConstraintLayout>(R.id.layoutMain)
        val mContext = requireContext()

        // Network calls block back-dismiss and touches so a second delete or close can't be
        // started mid-request. Both error paths clear the touch flag again.
        isCancelable = false

        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        LoadingHolder.show(mContext, "", mainView)

        val mSession = SessionStore.getInstance(mContext)
        val header = mSession.authorizationHeader
        val mApi = ApiFactory.exercicioService

        // Both entries are required here. The values are URL-decoded before the call because the
        // service takes them in decoded form.
        val d = URLDecoder.decode(encryptedIds!![0], "utf-8")

        val v = URLDecoder.decode(encryptedIds!![1], "utf-8")

        val call: Call<Void?> = mApi.deleteExercicio(header, d, v)

        // The retry runs the whole delete again, which shows the loader and sets the flags again.
        val errorCallback = object : RetryCallback {
            override fun onRetry() {
                deleteExercicio()
            }
        }

        call.enqueue(object : Callback<Void?> {

            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {

                // Any status other than 200 counts as failure, including other 2xx codes.
                if (response.code() != 200) {

                    LoadingHolder.hide(true)
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, errorCallback)
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                    }
                    return
                }

                // If the fragment was detached during the call, the local deletion and session
                // update are skipped too, not just the UI work.
                if (!isAdded) {
                    return
                }

                val repository = ExercicioRepository.create()
                // Deletes the local copy only after the server confirms.
                exercicioId?.let { repository.deleteExercicio(it) }
                mSession.lastUpdateExercises = Date()
                // Both last-update stamps get the same Date instance, so the two lists share one
                // sync point.
                mSession.lastUpdateMyExercises = mSession.lastUpdateExercises

                LoadingHolder.hide(true)
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                Toast.makeText(mContext, "Exercício excluído com sucesso.", Toast.LENGTH_LONG)
                    .show()
                // Dismisses before the listener is told, so the host reacts after the dialog is
                // gone.
                dismiss()
                listener?.onExercicioChanged(true)
            }

            override fun onFailure(call: Call<Void?>, throwable: kotlin.Throwable) {
                LoadingHolder.hide(true)
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), errorCallback)
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }
            }
        })
    }

    private fun confirmDelete(view: View?) {

        val mContext = requireContext()

        DialogHolder.showConfirm(
            mContext,
            "Atenção!!!",
            "Deseja realmente excluir o exercício?",
            { deleteExercicio() }
        )
    }

    private fun onVideoPicked(result: ActivityResult?) {
        // A cancelled picker leaves the state unchanged.
        if (result!!.resultCode == Activity.RESULT_OK) {
            videoUri = result.data!!.data
            val proj = arrayOf(MediaStore.Images.Media.SIZE)
            val cursor = requireContext().contentResolver.query(videoUri!!, proj, null, null, null)
            cursor!!.moveToFirst()
            // tamanho do arquivo em MB
            val size = cursor.getLong(cursor.getColumnIndex(proj[0])) / 1024 / 1024
            cursor.close()
            // videoUri is cleared so that a rejected file does not switch the save onto the upload
            // path.
            if (size >= 50) {

                DialogHolder.showPersistent(
                    requireContext(),
                    "Arquivo Inválido",
                    "O tamanho do arquivo para upload não pode exceder 50MB."
                )

                videoUri = null
                return
            }

            noVideo = false
            updateVideoButtons()
        }
    }

    private fun setupGroupSpinner(view: View?) {

        // Search is on and "select all" is off; the clear button also closes the list.
        grupoSpinner = view?.findViewById(R.id.msGrupo)

        // Agrupamento de configurações do spinner
        grupoSpinner?.setSearchEnabled(true)
        grupoSpinner?.setSearchHint("Pesquisar")
        grupoSpinner?.setEmptyTitle("Nenhum registro encontrado!")
        grupoSpinner?.setShowSelectAllButton(false)
        grupoSpinner?.setClearText("Limpar e Fechar")
    }

    private fun loadGroups() {

        // Retries and delayed posts can arrive after the fragment has detached, so the load stops
        // early then.
        if (context == null) {
            return
        }

        val mContext = requireContext()

        // Shows the wait overlay and blocks the window until the group list returns or fails.
        LoadingHolder.showWait(mContext, view?.findViewById<ConstraintLayout>(R.id.layoutMain))

        isCancelable = false

        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // The spinner stays hidden; its selection dialog is opened from btnSelecionarGrupo, and
        // etGrupos shows the result.
        grupoSpinner?.visibility = View.GONE

        val mSession = SessionStore.getInstance(mContext)
        // This call builds the Bearer header from the raw token, while the other calls use
        // authorizationHeader.
        val token = "Bearer " + mSession.token
        val mApi = ApiFactory.exercicioService
        val call: Call<List<GrupoExercicioModel>> = mApi.listGrupos(token)

        val errorCallback = object : RetryCallback {
            override fun onRetry() {
                loadGroups()
            }
        }

        call.enqueue(object : Callback<List<GrupoExercicioModel>> {

            override fun onResponse(
                call: Call<List<GrupoExercicioModel>>,
                response: Response<List<GrupoExercicioModel>>
            ) {

                if (response.code() != 200) {
                    LoadingHolder.hide(true)
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, errorCallback)
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                    }
                    return
                }

                if (!isAdded) {
                    return
                }

                grupos = response.body()

                grupos?.let { groups ->

                    val items = ArrayList<KeyPairBoolData>()

                    var selectedNames = ""
                    // Groups already linked to the exercise start selected, matched on
                    // grupoExercicioId against the server id.
                    for (grupo in groups) {

                        val item = KeyPairBoolData()
                        item.id = grupo.id!!
                        item.name = grupo.nome

                        val exists = selectedGroups?.any { selectedGroup ->
                            selectedGroup.grupoExercicioId == grupo.id
                        } ?: false

                        item.isSelected = exists

                        if (item.isSelected()) {
                            selectedNames += grupo.nome + ", "
                        }
                        items.add(item)
                    }

                    // Removes the trailing ", ". For example, "Peito, Costas, " becomes "Peito,
                    // Costas". An empty string is left as is.
                    if (selectedNames.length > 1) {
                        selectedNames = selectedNames.substring(0, selectedNames.length - 2)
                    }

                    requireView().findViewById<TextInputEditText>(R.id.etGrupos)
                        .setText(selectedNames)

                    grupoSpinner?.run {
                        // Each selection change rebuilds selectedGroups from scratch from the full
                        // chosen set, so removed groups drop out and nothing is added twice.
                        setItems(items) { selectedItems ->
                            selectedGroups!!.clear()
                            var names = ""
                            for (item in selectedItems) {
                                // Wraps the full server model for each chosen item and copies its
                                // id into grupoExercicioId, the field matched in the preselection
                                // above.
                                val grupo = grupos!!.first { g -> g.id == item.id }
                                val e = ExercicioGrupoExercicioModel(grupo)
                                e.grupoExercicioId = grupo.id!!
                                names += grupo.nome + ", "
                                selectedGroups!!.add(e)
                            }
                            if (names.length > 1) {
                                names = names.substring(0, names.length - 2)
                            }
                            requireView().findViewById<TextInputEditText>(R.id.etGrupos)
                                .setText(names)
                        }
                    }
                }

                // Reached also when the body is null. In that case the spinner keeps its old items
                // and etGrupos is unchanged.
                LoadingHolder.hide(true)
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }

            override fun onFailure(call: Call<List<GrupoExercicioModel>>, throwable: Throwable) {
                LoadingHolder.hide(true)
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), errorCallback)
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }
            }
        })
    }

    /**
     * Target of the delayed post in onResume; it only forwards to loadGroups.
     */
    private fun loadGroupsDelayed() {

        loadGroups()
    }

    private fun saveExercicio() {
        val name = requireView().findViewById<TextInputLayout>(R.id.tilNome)?.editText?.getText()
        // Checks run in a fixed order: name, then at least one group, then the link format. Only
        // the first failure is shown, and nothing is sent.
        if (name == null || name.isBlank()) {
            DialogHolder.showPersistent(
                requireContext(),
                "Campos obrigatórios",
                "O nome do exercício é obrigatório"
            )

            return
        }

        if (selectedGroups!!.size == 0) {
            DialogHolder.showPersistent(
                requireContext(),
                "Campos obrigatórios",
                "É obrigatório selecionar pelo menos um grupo exercício"
            )
            return
        }

        val link = requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.getText()
        if (link != null && link.isNotEmpty()) {

            if (!requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.getText()!!.startsWith("https://", true) &&
                !requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.getText()!!.startsWith("http://", true)) {

                DialogHolder.showPersistent(
                    requireContext(),
                    "Campo Inválido",
                    "O campo link deve começar com https:// ou http://"
                )

                return
            }
        }

        val mainView = requireView().findViewById<ConstraintLayout>(R.id.layoutMain)
        val mContext = requireContext()

        // Back-dismiss stays off from here on. sendExercicio also blocks touches on the window.
        isCancelable = false

        val exercicio = ExercicioModel()
        exercicioId?.let { exercicio.id = it }
        idVideo?.let { exercicio.idVideo = it }
        exercicio.nome = requireView().findViewById<TextInputLayout>(R.id.tilNome)?.editText?.getText().toString()
        exercicio.listGrupos = selectedGroups
        exercicio.link = requireView().findViewById<TextInputLayout>(R.id.tilLink)?.editText?.getText().toString()

        // With a video the link is sent as null, and progress goes to the progress dialog instead
        // of the overlay. The error handlers in sendExercicio close both indicators.
        if (videoUri != null) {

            exercicio.link = null
            progressHelper?.show("Aguarde, salvando o exercício...")
        } else {

            LoadingHolder.show(mContext, "", mainView)
        }

        // Retrying from sendExercicio calls saveExercicio again, so the form is checked again and
        // read fresh each time.
        sendExercicio(mContext, mainView, exercicio)
    }

    private fun showGrupoMuscularDialog(
        grupoId: Long?,
        grupoNome: String?,
        id: Array<String>?
    ) {

        // Null id and name open the group dialog for a new group; this fragment receives
        // onGroupChanged afterward.
        grupoMuscularFragment = GrupoMuscularFragment.newInstance(grupoId, grupoNome, id)
        grupoMuscularFragment?.listener = this
        grupoMuscularFragment?.show(requireActivity().supportFragmentManager, "GrupoMuscularFragment")
    }

    /**
     * The exercicioId argument is not used. A change reloads the groups so a group just created
     * can be selected, and the current selection is kept through selectedGroups.
     */
    override fun onGroupChanged(editable: Boolean, exercicioId: Long?) {
        this@ExercicioFragment.editable = editable

        if (editable) {

            loadGroups()
        }
    }

    /**
     * Posts the exercise first. The video, if any, is uploaded only after the server returns the
     * saved record and its id.
     */
    fun sendExercicio(mContext: Context, lMain: ViewGroup, exercicioModel: ExercicioModel) {
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        val mSession = SessionStore.getInstance(mContext)
        val header = mSession.authorizationHeader
        val mApi = ApiFactory.exercicioService

        val call: Call<ExercicioModel> = mApi.saveExercicio(header, exercicioModel)

        val errorCallback = object : RetryCallback {
            override fun onRetry() {
                saveExercicio()
            }
        }

        call.enqueue(object : Callback<ExercicioModel> {

            override fun onResponse(
                call: Call<ExercicioModel>,
                response: Response<ExercicioModel>
            ) {

                if (response.code() != HttpURLConnection.HTTP_OK) {
                    LoadingHolder.hide(true)
                    // The video path shows the progress dialog instead of the loading overlay.
                    progressHelper?.cancel()
                    // A 413 gets its own size message and no retry. Other statuses go to
                    // handleError, whose retry calls saveExercicio.
                    if (response.code() == 413) {

                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        DialogHolder.showPersistent(
                            mContext,
                            "Upload",
                            "Arquivo selecionado excedeu o limite de 50MB."
                        )

                    } else {
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                ShareHelper.handleError(requireContext(), response, errorCallback)
                            }
                        }
                    }

                    return
                }

                if (!isAdded) {
                    return
                }

                // videoUri is read when the response arrives, not when the save started.
                if (videoUri != null) {

                    uploadVideo(mContext, mSession, response)
                } else {

                    onExercicioSaved(mContext, mSession, response)
                }
            }

            override fun onFailure(call: Call<ExercicioModel>, throwable: kotlin.Throwable) {
                LoadingHolder.hide(true)
                progressHelper?.cancel()
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        ShareHelper.showLoadError(requireContext(), errorCallback)
                    }
                }
            }
        })
    }

    fun onExercicioSaved(
        mContext: Context,
        sessionUtil: SessionStore,
        response: Response<ExercicioModel>
    ) {
        // The listener is always told that data changed after a save.
        val updated = true

        val exercicio = response.body()

        val repository: ExercicioRepository = ExercicioRepository.create()

        // Both the body and its id are required. If a local row has the same id, its appID is
        // copied so saveExercicio writes over that row's local key.
        val old = repository.findExercicio(exercicio!!.id!!)
        if (old != null) {

            exercicio.appID = old.appID
        }

        // The first two idEncrypt entries are stored as d and v on the local record.
        exercicio.d = exercicio.idEncrypt!![0]
        exercicio.v = exercicio.idEncrypt!![1]
        repository.saveExercicio(exercicio)
        // lastUpdateExercises moves only when the server sends a timestamp; lastUpdateMyExercises
        // is not touched on save.
        if (exercicio.lastUpdate != null) {

            sessionUtil.lastUpdateExercises = exercicio.lastUpdate!!
        }
        LoadingHolder.hide(true)
        Toast.makeText(mContext, "Exercício salvo com sucesso", Toast.LENGTH_LONG).show()

        this@ExercicioFragment.listener?.onExercicioChanged(updated)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        dismiss()
    }

    /**
     * Called after the exercise itself has been saved on the server. Copies the picked content
     * into the cache, because UploadRequestBody is built from a File, and then uploads it.
     */
    fun uploadVideo(
        mContext: Context,
        sessionUtil: SessionStore,
        resp: Response<ExercicioModel>
    ) {
        progressHelper?.setMessage("Fazendo upload do vídeo...")
        val contentResolver = context?.contentResolver

        contentResolver?.let { contentResolver ->
            contentResolver.openFileDescriptor(videoUri!!, "r", null)?.let { parcelFileDescriptor ->
                val fileDescriptor = parcelFileDescriptor.fileDescriptor
                val fileInputStream = FileInputStream(fileDescriptor)
                // The display name from getFileName is reduced to its last path segment, so the
                // copy always lands directly in cacheDir.
                val file = File(context?.cacheDir, File(contentResolver.getFileName(videoUri!!)).name)
                val outputStream = FileOutputStream(file)
                fileInputStream.copyTo(outputStream)
                outputStream.close()
                fileInputStream.close()
                parcelFileDescriptor.close()

                val e = resp.body()

                val idExercicio = e?.id?.toString()
                // Stores the returned id, so a later save from this dialog sends the id of the
                // record that now exists.
                e?.id?.let { exercicioId = it }

                val requestBody = UploadRequestBody(file, "video", this)

                // The part named "file" uses the exercise id as its filename. The second part
                // carries the literal text "json".
                val body = MultipartBody.Part.createFormData("file", idExercicio, requestBody)

                val idEx =
                    "json".toRequestBody("multipart/form-data".toMediaTypeOrNull())

                val header = sessionUtil.authorizationHeader

                val call = ApiFactory.exercicioService.uploadMedia(header, body, idEx)
                call.enqueue(object : Callback<UploadResponse?> {

                    override fun onResponse(
                        call: Call<UploadResponse?>,
                        response: Response<UploadResponse?>
                    ) {
                        // The cache copy is deleted in both the response and failure handlers,
                        // whatever the result.
                        file.delete()
                        // Only the exercise save has succeeded at this point. onExercicioSaved is
                        // not reached, so the local repository is unchanged and the dialog stays
                        // open.
                        if (response.code() != 200) {

                            val message = ApiUtils.getErrorMessage(mContext, response)

                            progressHelper?.showDone("Falha ao ao processar o upload: " + message)
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            return
                        }

                        response.body()?.let { upResponse ->

                            progressHelper?.setProgress(100)
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            // Inside run, idVideo resolves to the model's own property, so the
                            // server's new video id is written onto the saved exercise before it
                            // is stored locally.
                            resp.body()?.run { idVideo = response.body()?.idVideo }

                            // Saves locally, tells the listener and dismisses. The message after
                            // it is set on the progress dialog, which is a separate object.
                            onExercicioSaved(mContext, sessionUtil, resp)

                            progressHelper?.setMessage("Upload finalizado com sucesso")
                        }
                    }

                    override fun onFailure(call: Call<UploadResponse?>, t: Throwable) {
                        file.delete()

                        progressHelper?.showDone("Falha ao fazer upload!!!")
                        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                })
            }
        }
    }

    /**
     * Returns an empty string when the query yields no cursor. Otherwise it reads DISPLAY_NAME
     * from the first row.
     */
    fun ContentResolver.getFileName(fileUri: Uri): String {
        var name = ""
        val returnCursor = this.query(fileUri, null, null, null, null)
        if (returnCursor != null) {
            val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            name = returnCursor.getString(nameIndex)
            returnCursor.close()
        }
        return name
    }

    /**
     * Must be called before any action that reports back; with no listener, changes are never
     * announced.
     */
    fun setListener(listener: ExercicioListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    /**
     * Called by UploadRequestBody while the file is written. The percentage goes to the progress
     * dialog, and the upload success handler sets 100.
     */
    override fun onProgressUpdate(progress: Int) {
        progressHelper?.setProgress(progress)
    }
}
