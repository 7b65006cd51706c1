/*
 * Shows a RecyclerView of TreinoModel rows for one aluno, with a header row at position 0 and,
 * while more items are loading, a footer row at the last position. The items list is the shared
 * state: a treino row at adapter position p shows items[p - 1], and the header exists only while
 * items is non-empty. The load-more footer is a placeholder TreinoModel kept as the last entry of
 * items, so addLoadMore and removeLoadMore must be called in pairs, and setError controls what the
 * footer shows. Ticking a row's checkbox sends a liberar request from a background thread and
 * saves the treino locally on HTTP 200. The header loads the aluno's avatar from the server once,
 * and only when no avatar or thumbnail is stored.
 */
package app.copy.workout

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.DateUtils
import app.common.ImageCallback
import app.common.ShareHelper
import app.common.SessionStore
import app.image.BitmapDecoder
import app.repository.AlunoDao
import app.repository.WorkoutDao
import app.ui.callbacks.RetryCallback
import threading.ThreadUtils
import com.cyteto.avaliacaofisica.model.TreinoModel
import java.net.URLDecoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment must implement ImageCallback, and encryptedAlunoId must hold at least two entries
 * whenever the header has to fetch an avatar.
 */
class TreinoAlunoAdapter(
    private val fragment: Fragment,
    private var listener: OnListaAlunoTreinoListener,
    private var encryptedAlunoId: Array<String>?,
    private var alunoId: Long,
    private var readOnly: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * The cast throws ClassCastException at construction if the fragment does not implement
     * ImageCallback; the footer's retry uses it to ask for the next load.
     */
    private var callback = fragment as ImageCallback
    /**
     * Holds the treinos plus, while loading, a trailing placeholder; it is indexed by list index,
     * which is the adapter position minus one.
     */
    private var items: MutableList<TreinoModel> = ArrayList()
    private var ids: MutableList<Long> = ArrayList()
    /**
     * When true, the last entry of items is the load-more placeholder and getItemViewType renders
     * it as the footer.
     */
    private var isLoadingAdded = false
    private var showError = false
    private var errorMessage: String? = null

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * A null message keeps the previously stored text rather than clearing it, so a later error
     * without a message can show an older message again.
     */
    fun setError(hasError: Boolean, message: String?) {
        this.showError = hasError
        // The footer is the last row, at position items.size because of the header.
        notifyItemChanged(items.size)
        if (message != null) this.errorMessage = message
    }

    /**
     * This runs off the main thread, from ThreadUtils.runInBackground. The retry callback re-sends the
     * same treino with the same liberar value. getIdEncrypt() must be non-null here.
     */
    private fun fetchTreino(treino: TreinoModel, liberar: Boolean) {
        val call = this.buildTreinoCall(treino.idEncrypt!!, liberar, fragment.requireContext())
        // Each retry calls fetchTreino again and builds a fresh Call, because a Retrofit Call can
        // be executed only once.
        val retryCallback: RetryCallback = object : RetryCallback {
            override fun onRetry() {
                fetchTreino(treino, liberar)
            }
        }
        call.enqueue(object : Callback<TreinoModel> {
            override fun onResponse(call: Call<TreinoModel>, response: Response<TreinoModel>) {
                // Only an exact 200 counts as success, so any other 2xx code goes to the error
                // handler. A null body leaves lastUpdate null, and the treino is saved with its
                // current carregado flag.
                if (response.code() == 200) {
                    val model = response.body()
                    treino.lastUpdate = model?.lastUpdate
                    treino.liberarAluno = liberar
                    val workoutDao: WorkoutDao = WorkoutDao.create()
                    workoutDao.saveTreino(treino, treino.carregado)
                } else if (fragment.isAdded()) fragment.requireActivity().runOnUiThread {
                    val context: Context = fragment.requireContext()
                    ShareHelper.handleError(context, response, retryCallback)
                }
            }

            // A network failure shows the generic load error with the same retry, which re-sends
            // the same liberar value.
            override fun onFailure(call: Call<TreinoModel>, t: Throwable) {
                if (fragment.isAdded()) {
                    val context: Context = fragment.requireContext()
                    ShareHelper.showLoadError(context, retryCallback)
                }
            }
        })
    }

    /**
     * Both parts of the encrypted id are URL-decoded as UTF-8 before they are sent with the
     * session token. For example, "a%2Bb" becomes "a+b" and a bare "+" becomes a space. An array
     * shorter than two entries throws ArrayIndexOutOfBoundsException.
     */
    private fun buildTreinoCall(idEncrypt: Array<String>, liberar: Boolean, context: Context): Call<TreinoModel> {
        val sessionHelper: SessionStore = SessionStore.getInstance(context)
        val token: String? = sessionHelper.token
        val decode1 = URLDecoder.decode(idEncrypt[0], "utf-8")
        val decode2 = URLDecoder.decode(idEncrypt[1], "utf-8")
        return ApiFactory.treinoService.liberarAluno(token, liberar, decode1, decode2)
    }

    /**
     * Builds the avatar request with the same token and the same decoding of the two id parts as
     * buildTreinoCall.
     */
    private fun buildAvatarCall(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        val sessionHelper: SessionStore = SessionStore.getInstance(context)
        val token: String? = sessionHelper.token
        val decode1 = URLDecoder.decode(idEncrypt[0], "utf-8")
        val decode2 = URLDecoder.decode(idEncrypt[1], "utf-8")
        return ApiFactory.alunoService.getAvatar(token, decode1, decode2)
    }

    /**
     * After the first item, each add inserts exactly one row at position items.size. For example,
     * adding a second treino makes items.size 2 and notifies position 2.
     */
    fun addItem(model: TreinoModel) {
        items.add(model)
        // The first item brings the header row (position 0) with it.
        if (items.size == 1) notifyItemRangeInserted(0, 2) else notifyItemInserted(items.size)
    }

    /**
     * Items are added one at a time, so each one raises its own insert notification.
     */
    fun addItems(list: MutableList<TreinoModel>) {
        for (item in list) {
            addItem(item)
        }
    }

    /**
     * The flag is set before the placeholder is added, so the new last position is already typed
     * as the footer when it is bound. Because the placeholder sits in items, getItems and
     * removeItem see it too.
     */
    fun addLoadMore() {
        isLoadingAdded = true
        addItem(TreinoModel(0L, null, null, null, null, null, null))
    }

    /**
     * Removes entries from the front one at a time; the last removal also takes the header,
     * bringing itemCount to 0 and ending the loop.
     */
    fun clearItems() {
        isLoadingAdded = false
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }

    fun getItem(position: Int): TreinoModel {
        return items[position]
    }

    /**
     * Returns the live list, so changing it directly skips the notifications and leaves the view
     * out of step with the data.
     */
    fun getItems(): MutableList<TreinoModel> {
        return items
    }

    /**
     * The extra row is the header. For example, 3 items give 4 rows, and an empty list gives 0
     * rows, with no header.
     */
    override fun getItemCount(): Int {
        return if (items.size != 0) items.size + 1 else 0
    }

    // 2 = header at position 0, 1 = load-more footer, 0 = treino row (shifted by the header)
    override fun getItemViewType(position: Int): Int {
        // For example, with items.size 3 and loading on, position 0 is the header, positions 1 and
        // 2 are treinos, and position 3 is the footer. With loading off, position 3 is a treino
        // row showing items[2].
        return if (position == 0) 2 else if (position == items.size && isLoadingAdded) 1 else 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            2 -> {
                val headerHolder = viewHolder as HeaderViewHolder
                // The header takes its aluno from the first item, reloading it from the local DAO
                // on each bind when alunoId is positive; otherwise aluno must already be set, or
                // the !! throws.
                val model = items[0]
                if (model.alunoId > 0) model.aluno = AlunoDao.create().findById(model.alunoId)
                headerHolder.nomeText!!.setText(model.aluno!!.nome)
                val sessionHelper: SessionStore = SessionStore.getInstance(fragment.requireContext())
                // Students and read-only mode get no history button; everyone else can open the
                // history screen.
                if (sessionHelper.isStudent || readOnly) {
                    headerHolder.historicoButton?.setVisibility(View.GONE)
                } else {
                    headerHolder.historicoButton?.setVisibility(View.VISIBLE)
                    val historicoButton: Button = headerHolder.historicoButton!!
                    historicoButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val itemView: View = viewHolder.itemView
                            // The history screen receives the ids passed to the constructor, not
                            // the ids stored on the model.
                            val findNavController: NavController = Navigation.findNavController(itemView)
                            val bundle = Bundle()
                            bundle.putStringArray("idAlunoEncrypt", encryptedAlunoId)
                            bundle.putLong("idAluno", alunoId)
                            findNavController.navigate(com.cyteto.avaliacaofisica.R.id.action_lista_treinos_aluno_fragment_to_listaHistoricoTreinoFragment, bundle)
                        }
                    })
                }
                // The server is asked only when the avatar has not been loaded yet and both avatar
                // and thumbnail are null or blank. Otherwise the full avatar is preferred, then
                // the thumbnail, then the default drawable.
                if (!model.aluno!!.isLoadAvatar && ((model.aluno!!.avatar == null ||
                        model.aluno!!.avatar!!.isBlank())
                            ) && ((model.aluno!!.avatarThumb == null ||
                        model.aluno!!.avatarThumb!!.isBlank())
                            )
                ) {
                    buildAvatarCall(
                        encryptedAlunoId!!,
                        viewHolder.itemView.getContext()
                    ).enqueue(object : Callback<Map<String, String>> {
                        override fun onResponse(
                            call: Call<Map<String, String>>,
                            response: Response<Map<String, String>>
                        ) {
                            // A non-200 reply leaves isLoadAvatar false, so the next bind asks
                            // again. A 200 reply sets the flag even if the fragment has since been
                            // detached.
                            if (response.code() != 200) return
                            model.aluno!!.isLoadAvatar = true
                            val map = response.body()
                            if (fragment.isAdded()) {
                                if (map != null) {
                                    // The value under "b" is kept as avatarThumb, so later binds
                                    // decode it from memory instead of calling the server; a
                                    // missing key makes the !! throw.
                                    val avatarThumb: String = map.get("b")!!
                                    model.aluno!!.avatarThumb = avatarThumb
                                    headerHolder.avatarView!!.setImageBitmap(
                                        BitmapDecoder.decode(
                                            avatarThumb
                                        )
                                    )
                                } else headerHolder.avatarView?.setImageResource(com.cyteto.avaliacaofisica.R.drawable.avatar_default)
                            }
                        }

                        // isLoadAvatar stays false after a failure, so a later bind retries the
                        // request.
                        override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                            val message = t.message
                            if (message != null) {
                                Log.d("AVATAR", message)
                            }
                            if (fragment.isAdded()) headerHolder.avatarView?.setImageResource(com.cyteto.avaliacaofisica.R.drawable.avatar_default)
                        }
                    })
                } else if (model.aluno!!.avatar != null) headerHolder.avatarView!!.setImageBitmap(
                    BitmapDecoder.decode(model.aluno!!.avatar!!)
                ) else if (model.aluno!!.avatarThumb != null) headerHolder.avatarView!!.setImageBitmap(
                    BitmapDecoder.decode(model.aluno!!.avatarThumb!!)
                ) else headerHolder.avatarView?.setImageResource(com.cyteto.avaliacaofisica.R.drawable.avatar_default)
            }
            1 -> {
                val loadMoreHolder = viewHolder as LoadMoreViewHolder
                // In the error state the error layout replaces the progress bar, and the text
                // falls back to the generic unknown-error string when no message was stored.
                if (showError) {
                    loadMoreHolder.errorLayout!!.setVisibility(View.VISIBLE)
                    loadMoreHolder.progress!!.setVisibility(View.GONE)
                    loadMoreHolder.errorText!!.setText(
                        errorMessage ?: fragment.getString(com.cyteto.avaliacaofisica.R.string.error_msg_unknown)
                    )
                } else {
                    loadMoreHolder.errorLayout!!.setVisibility(View.GONE)
                }
            }
            else -> {
                // Treino rows read from items one below the position, because the header takes
                // position 0. Each date is set only when it is present.
                val model = items[position - 1]
                val alunoHolder = viewHolder as AlunoTreinoViewHolder
                if (model.dataInicio != null) alunoHolder.inicioText!!
                    .setText(String.format("%s", DateUtils.formatDefault(model.dataInicio!!)))
                if (model.dataTermino != null) alunoHolder.terminoText!!
                    .setText(String.format("%s", DateUtils.formatDefault(model.dataTermino!!)))
                alunoHolder.nomeText!!.setText(model.nome)
                val session: SessionStore =
                    SessionStore.getInstance(fragment.requireContext())
                // Only non-students reach this block. Read-only mode hides the checkbox and edit
                // icon, and a null liberarAluno shows as unchecked.
                if (!session.isStudent) {
                    if (readOnly) {
                        alunoHolder.liberarCheck!!.setVisibility(View.GONE)
                        alunoHolder.editarImage!!.setVisibility(View.GONE)
                    } else {
                        alunoHolder.liberarCheck!!.setVisibility(View.VISIBLE)
                        alunoHolder.editarImage!!.setVisibility(View.VISIBLE)
                    }
                    alunoHolder.liberarCheck!!.setChecked(model.liberarAluno == true)
                    // A click listener is used instead of a checked-change listener, so setChecked
                    // during binding sends nothing. The state read here is the one the click has
                    // just set.
                    alunoHolder.liberarCheck!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val isChecked = (view as CheckBox).isChecked
                            ThreadUtils.runInBackground { fetchTreino(model, isChecked) }
                        }
                    })
                }
            }
        }
    }

    /**
     * The treino row layout depends on whether the session is a student's, checked when the holder
     * is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(parent.getContext())
        return when (viewType) {
            1 -> LoadMoreViewHolder(
                from.inflate(
                    com.cyteto.avaliacaofisica.R.layout.item_progress,
                    parent,
                    false
                )
            )

            2 -> HeaderViewHolder(
                from.inflate(
                    com.cyteto.avaliacaofisica.R.layout.item_header_aluno_treino,
                    parent,
                    false
                )
            )

            else -> {
                val preferenceUtils: SessionStore =
                    SessionStore.getInstance(fragment.requireContext())
                if (preferenceUtils.isStudent) AlunoTreinoViewHolder(
                    from.inflate(
                        com.cyteto.avaliacaofisica.R.layout.item_list_treino_aluno,
                        parent,
                        false
                    ), listener
                ) else AlunoTreinoViewHolder(
                    from.inflate(
                        com.cyteto.avaliacaofisica.R.layout.item_list_treino_aluno2,
                        parent,
                        false
                    ), listener
                )
            }
        }
    }

    /**
     * indexOf matches by equals and removes only the first match. For example, removing B from [A,
     * B, C] drops index 1 and notifies position 2; removing the last item also removes the header.
     */
    fun removeItem(model: TreinoModel) {
        val indexOf = items.indexOf(model)
        if (indexOf > -1) {
            items.removeAt(indexOf)
            // The row sits one below its index because of the header, which goes with the last row.
            if (items.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(indexOf + 1)
        }
    }

    /**
     * Drops whatever entry is last in items. For example, with 4 entries it removes index 3 and
     * notifies position 4.
     */
    fun removeLoadMore() {
        isLoadingAdded = false
        val size = items.size - 1
        if (size > -1 && getItem(size) != null) {
            items.removeAt(size)
            if (items.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(size + 1)
        }
    }

    /**
     * Tapping anywhere on a row converts its adapter position back to a list index and reports
     * that treino to the listener.
     */
    protected inner class AlunoTreinoViewHolder(view: View, listener: OnListaAlunoTreinoListener) :
        RecyclerView.ViewHolder(view),
        View.OnClickListener {
        val nomeText: TextView?
        val inicioText: TextView?
        val liberarCheck: CheckBox?
        val terminoText: TextView?
        val editarImage: ImageView?
        private val listener: OnListaAlunoTreinoListener
        override fun onClick(view: View) {
            val model = getItem(getAdapterPosition() - 1)
            listener.onTreinoSelected(model)
        }

        init {
            nomeText = view.findViewById<TextView?>(com.cyteto.avaliacaofisica.R.id.txtNome)
            inicioText = view.findViewById<TextView?>(com.cyteto.avaliacaofisica.R.id.txtInicio)
            terminoText = view.findViewById<TextView?>(com.cyteto.avaliacaofisica.R.id.txtTermino)
            liberarCheck = view.findViewById<CheckBox?>(com.cyteto.avaliacaofisica.R.id.ckLiberarAluno)
            editarImage = view.findViewById<ImageView?>(com.cyteto.avaliacaofisica.R.id.imgEditar)
            view.setOnClickListener(this)
            this.listener = listener
        }
    }

    /**
     * Looks up the header's avatar, name, history button and progress views once, when the holder
     * is created.
     */
    protected inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        val avatarView: ImageView?
        val historicoButton: Button?
        val nomeText: TextView?
        private val alunoProgress: ProgressBar?
        override fun onClick(view: View) {
            TODO("Not yet implemented")
        }

        init {
            nomeText = view.findViewById<TextView?>(com.cyteto.avaliacaofisica.R.id.txtNomeAluno)
            historicoButton =
                view.findViewById<Button?>(com.cyteto.avaliacaofisica.R.id.btHistoricoTreinos)
            avatarView =
                view.findViewById<ImageView?>(com.cyteto.avaliacaofisica.R.id.imgAlunoLoading)
            alunoProgress =
                view.findViewById<ProgressBar?>(com.cyteto.avaliacaofisica.R.id.aluno_progress)
        }
    }

    /**
     * Both the retry button and the error layout call onClick.
     */
    protected inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        val errorLayout: LinearLayout?
        val errorText: TextView?
        val progress: ProgressBar?
        private val retryButton: ImageButton?
        public override fun onClick(view: View) {
            if (view.getId() == com.cyteto.avaliacaofisica.R.id.loadmore_errorlayout || view.getId() == com.cyteto.avaliacaofisica.R.id.loadmore_retry) {
                // Clearing the error first rebinds the footer without the error layout;
                // onLoadComplete then lets the fragment start the next load.
                setError(false, null)
                callback.onLoadComplete()
            }
        }

        init {
            progress = view.findViewById<ProgressBar?>(com.cyteto.avaliacaofisica.R.id.loadmore_progress)
            retryButton = view.findViewById<ImageButton?>(com.cyteto.avaliacaofisica.R.id.loadmore_retry)
            errorText = view.findViewById<TextView?>(com.cyteto.avaliacaofisica.R.id.loadmore_errortxt)
            errorLayout = view.findViewById<LinearLayout?>(com.cyteto.avaliacaofisica.R.id.loadmore_errorlayout)
            retryButton!!.setOnClickListener(this)
            errorLayout!!.setOnClickListener(this)
        }
    }

    /**
     * Receives the treino whose row was tapped.
     */
    interface OnListaAlunoTreinoListener {
        fun onTreinoSelected(treino: TreinoModel)
    }
}
