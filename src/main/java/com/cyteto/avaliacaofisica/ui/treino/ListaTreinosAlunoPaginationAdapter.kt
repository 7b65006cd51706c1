/*
 * Shows a student's training plans in a RecyclerView that grows page by page. A header row comes
 * first, then one row per training, and at the end a footer row that shows either a progress bar
 * or a retry message. The hosting fragment feeds pages through add and addAll and switches the
 * footer with addLoadingFooter, removeLoadingFooter and showRetry. The footer's retry click goes
 * back to the fragment's PaginationAdapterCallback. Adapter positions are list indexes plus one,
 * because position 0 is the header, which is built from the first entry's student. In non-student
 * sessions each row has a checkbox whose change is sent to the server and then saved locally
 * through TreinoService.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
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
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.service.AlunoService
import com.cyteto.avaliacaofisica.service.TreinoService
import com.cyteto.avaliacaofisica.util.DateUtil
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.image.BitmapDecoder
import java.net.URLDecoder
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * idEncrypt holds two URL-encoded id parts: indexes 0 and 1 are decoded for the avatar request,
 * and the whole array is passed on when opening the training history.
 */
class ListaTreinosAlunoPaginationAdapter(
    private val fragment: Fragment,
    private var listenerClick: OnListaAlunoTreinoListener,
    private var idEncrypt: Array<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast fails when the adapter is built if the fragment does not implement
     * PaginationAdapterCallback; the footer's retry click relies on it.
     */
    private val mCallback: PaginationAdapterCallback = fragment as PaginationAdapterCallback

    /**
     * Backing list, which may hold null entries. While isLoadingAdded is true, its last entry is
     * the placeholder TreinoModel standing for the loading footer.
     */
    var treinos: MutableList<TreinoModel?>? = ArrayList()

    /**
     * True while the placeholder is the last list entry; getItemViewType then reports LOADING for
     * the last adapter position.
     */
    private var isLoadingAdded = false
    /**
     * When true, the footer binds its error layout instead of the progress bar.
     */
    private var retryPageLoad = false
    private var errorMsg: String? = null
    var treinosSelected: MutableList<Long> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            // The ITEM layout depends on the session: item_list_treino_aluno for students and
            // item_list_treino_aluno2 otherwise, and only the latter case binds ckLiberarAluno.
            ITEM -> if (SessionUtil(fragment.requireContext()).aluno) {
                val v1 = inflater.inflate(R.layout.item_list_treino_aluno, parent, false)
                viewHolder = AlunoTreinoVH(v1, listenerClick)
            } else {
                val v1 = inflater.inflate(R.layout.item_list_treino_aluno2, parent, false)
                viewHolder = AlunoTreinoVH(v1, listenerClick)
            }
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
            HEADER -> {
                val v3 = inflater.inflate(R.layout.item_header_aluno_treino, parent, false)
                viewHolder = HeaderAlunoVH(v3)
            }
        }
        // Only the three known view types are created; any other value leaves viewHolder null and
        // this line throws.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            ITEM -> {
                val mViewHolder = holder as AlunoTreinoVH
                // position 0 is the header, so list items are shifted by one
                val treino = treinos!![position - 1]
                // Start and end dates are written only when the training has them.
                treino?.dataInicio?.let {
                    mViewHolder.txtInicio!!.text = String.format("%s", DateUtil.dateToString(it))
                }
                treino?.dataTermino?.let {
                    mViewHolder.txtTermino!!.text = String.format("%s", DateUtil.dateToString(it))
                }

                mViewHolder.txtNome!!.text = treino?.nome

                // Only non-student sessions bind the release checkbox.
                if (!SessionUtil(fragment.requireContext()).aluno) {
                    mViewHolder.ckLiberarAluno!!.isChecked = treino!!.liberarAluno == true

                    // The click listener reads isChecked after the toggle, so liberarAluno is the
                    // new state the user chose.
                    mViewHolder.ckLiberarAluno!!.setOnClickListener { v ->
                        val liberarAluno = (v as CheckBox).isChecked

                        // The request is built and enqueued from a background executor; the row's
                        // treino is captured so the response updates that same object.
                        AsyncTask.execute {
                            liberarAluno(treino.idEncrypt!!, liberarAluno, fragment.requireContext())
                                .enqueue(object : Callback<TreinoModel> {
                                    override fun onResponse(
                                        call: Call<TreinoModel>,
                                        response: Response<TreinoModel>
                                    ) {
                                        // Any status other than 200 closes the loading dialog and
                                        // reports the HTTP error, leaving the local model
                                        // untouched.
                                        if (response.code() != 200) {
                                            LoadingUtil.close()
                                            NetworkUtils.throwsHttpError(fragment.requireContext(), response)
                                            return
                                        }

                                        val treinoModel = response.body()
                                        // On success the server's lastUpdate and the new flag are
                                        // copied onto the row's model, which is then persisted
                                        // with its current carregado value.
                                        treino.lastUpdate = treinoModel?.lastUpdate
                                        treino.liberarAluno = liberarAluno

                                        TreinoService.newInstance().salvar(treino, treino.carregado)
                                    }

                                    // Network failures are only logged.
                                    override fun onFailure(call: Call<TreinoModel>, t: Throwable) {
                                        t.printStackTrace()
                                    }

                                })
                        }

                    }
                }
            }
            LOADING -> {
                val loadingVH = holder as LoadingVH

                if (retryPageLoad) {
                    loadingVH.mErrorLayout!!.visibility = View.VISIBLE
                    loadingVH.mProgressBar!!.visibility = View.GONE

                    // errorMsg keeps the last non-null message given to showRetry; when none was
                    // ever given, R.string.error_msg_unknown is shown.
                    loadingVH.mErrorTxt!!.text = if (errorMsg != null)
                        errorMsg
                    else
                        fragment.getString(R.string.error_msg_unknown)

                } else {
                    loadingVH.mErrorLayout!!.visibility = View.GONE
                    loadingVH.mProgressBar!!.visibility = View.VISIBLE
                }
            }
            HEADER -> {
                val mHeaderVH = holder as HeaderAlunoVH

                // The header always takes its student from the first list entry; when alunoId is
                // positive the student is reloaded from AlunoService on every bind, replacing any
                // aluno already attached.
                val treino = treinos!![0]
                if (treino?.alunoId != null && treino.alunoId > 0L) {
                    treino.aluno = AlunoService.newInstance().get(treino.alunoId)
                }

                // A first entry with neither a positive alunoId nor an attached aluno throws here.
                val aluno = treino?.aluno!!

                mHeaderVH.lblAluno!!.text = aluno.nome

                // Students do not get the history button; other sessions navigate to the training
                // history with it.
                if (SessionUtil(fragment.requireContext()).aluno) {
                    mHeaderVH.btHistoricoTreinos?.visibility = View.GONE
                } else {
                    mHeaderVH.btHistoricoTreinos?.visibility = View.VISIBLE
                    mHeaderVH.btHistoricoTreinos!!.setOnClickListener {
                        val controller = Navigation.findNavController(holder.itemView)
                        val bundle = Bundle()
                        // The history screen receives the same idEncrypt array under the key
                        // idAluno.
                        bundle.putStringArray("idAluno", idEncrypt)
                        controller.navigate(R.id.action_lista_treinos_aluno_fragment_to_listaHistoricoTreinoFragment, bundle)
                    }
                }

                // The avatar request is made only when the student has neither avatar nor
                // avatarThumb and no earlier 200 response has set isLoadAvatar.
                if (!aluno.isLoadAvatar && aluno.avatar.isNullOrBlank() && aluno.avatarThumb.isNullOrBlank()) {
                    loadImage(idEncrypt!!, holder.itemView.context)
                        .enqueue(object : Callback<Map<String, String>> {
                            override fun onResponse(
                                call: Call<Map<String, String>>,
                                response: Response<Map<String, String>>
                            ) {
                                if (response.code() != 200) {
                                    LoadingUtil.close()
                                    NetworkUtils.throwsHttpError(fragment.requireContext(), response)
                                    return
                                }

                                // Marked before reading the body, so a 200 response with an empty
                                // body still stops further requests for this student object.
                                treino?.aluno!!.isLoadAvatar = true

                                val data = response.body()
                                if (data != null) {
                                    // The value under key b is decoded into the header image and
                                    // also stored on the student as avatarThumb.
                                    val avatar = data["b"]!!
                                    mHeaderVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(avatar))
                                    treino?.aluno!!.avatarThumb = avatar
                                } else {
                                    mHeaderVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                                }
                            }

                            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                                t.printStackTrace()
                                mHeaderVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                            }
                        })
                } else {
                    // A full avatar takes precedence over the thumbnail; with neither, the default
                    // drawable is shown.
                    when {
                        aluno.avatar != null ->
                            mHeaderVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(aluno.avatar!!))
                        aluno.avatarThumb != null ->
                            mHeaderVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(aluno.avatarThumb!!))
                        else ->
                            mHeaderVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty or null list gives 0, so no header appears; otherwise one extra row is counted
        // for the header. Example: 3 entries give adapter positions 0 to 3.
        return if (treinos == null || treinos!!.size == 0) 0 else treinos!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> HEADER// HEADER
            // The last adapter position equals the list size. It is the footer only while
            // isLoadingAdded is set. Example: 2 trainings plus the placeholder give size 3, so
            // position 3 is LOADING and positions 1 and 2 are ITEM.
            position == treinos!!.size -> if (isLoadingAdded) LOADING else ITEM
            // ITEM
            else -> ITEM
        }
    }

    /**
     * Both id parts are URL-decoded as UTF-8 before the call, so the array needs at least two
     * entries.
     */
    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        val sessionUtil = SessionUtil(context)
        val idEnc1 = URLDecoder.decode(idEncrypt.get(0), "utf-8")
        val idEnc2 = URLDecoder.decode(idEncrypt.get(1), "utf-8")

        return ApiClient.clientAluno.getAvatarMini(sessionUtil.authorization, idEnc1, idEnc2)
    }

    /**
     * Decodes the ids the same way as loadImage; here they come from the training row and go with
     * the new release flag.
     */
    internal fun liberarAluno(
        idEncrypt: Array<String>,
        liberarAluno: Boolean,
        context: Context
    ): Call<TreinoModel> {
        val sessionUtil = SessionUtil(context)
        val idEnc1 = URLDecoder.decode(idEncrypt.get(0), "utf-8")
        val idEnc2 = URLDecoder.decode(idEncrypt.get(1), "utf-8")

        return ApiClient.clientTreino.liberarAluno(sessionUtil.authorization, liberarAluno, idEnc1, idEnc2) as Call<TreinoModel>
    }

    fun add(r: TreinoModel?) {
        treinos!!.add(r)
        // The new entry sits at list index size - 1, which is adapter position size after the
        // header shift. The first entry brings the header with it.
        if (treinos!!.size == 1) notifyItemRangeInserted(0, 2) else notifyItemInserted(treinos!!.size)
    }

    /**
     * Adds entries one at a time, so each one gets its own insert notification; a null list
     * throws.
     */
    fun addAll(alunoTreinoResults: List<TreinoModel?>?) {
        for (result in alunoTreinoResults!!) {
            add(result)
        }
    }

    /**
     * Uses indexOf, so the first entry equal to r is removed; an entry not in the list changes
     * nothing.
     */
    fun remove(r: TreinoModel?) {
        val position = treinos!!.indexOf(r)
        if (position > -1) {
            treinos!!.removeAt(position)
            // The header goes with the last entry.
            if (treinos!!.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(position + 1)
        }
    }

    /**
     * Resets the footer flag, then removes the first entry until itemCount reaches 0, which also
     * removes the header.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * True only when the list has no entries, because a non-empty list always counts the header as
     * well.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * The footer is a placeholder TreinoModel appended through add, so it takes the last adapter
     * position.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(TreinoModel(0L, null, null, null, null, null, null))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        // The last list entry is taken to be the placeholder; it is removed only when it is
        // non-null.
        val position = treinos!!.size - 1

        if (position > -1 && getItem(position) != null) {
            treinos!!.removeAt(position)
            // The adapter position is the list index plus one; removing the only entry also drops
            // the header.
            if (treinos!!.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(position + 1)
        }
    }

    /**
     * Takes a list index, not an adapter position.
     */
    fun getItem(position: Int): TreinoModel? {
        return treinos!![position]
    }

    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        // the footer sits after the header, at adapter position list size
        notifyItemChanged(treinos!!.size)
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    /**
     * Row holder. A tap anywhere on the row subtracts the header from adapterPosition to get the
     * list index and passes that training to the listener.
     */
    protected inner class AlunoTreinoVH(itemView: View, val listenerClick: OnListaAlunoTreinoListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val txtNome = itemView.findViewById<TextView>(R.id.txtNome)
        val txtInicio = itemView.findViewById<TextView>(R.id.txtInicio)
        val txtTermino = itemView.findViewById<TextView>(R.id.txtTermino)
        val ckLiberarAluno = itemView.findViewById<CheckBox>(R.id.ckLiberarAluno)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val position = adapterPosition - 1
            val treinoModel = getItem(position)!!
            listenerClick.onClickTreino(treinoModel)
        }
    }

    /**
     * Footer holder. Tapping the retry button or the error layout hides the error and asks the
     * fragment to load the page again.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar = itemView.findViewById<ProgressBar>(R.id.loadmore_progress)
        private val mRetryBtn = itemView.findViewById<ImageButton>(R.id.loadmore_retry)
        val mErrorTxt = itemView.findViewById<TextView>(R.id.loadmore_errortxt)
        val mErrorLayout = itemView.findViewById<LinearLayout>(R.id.loadmore_errorlayout)

        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    // showRetry(false, null) rebinds the footer to its progress state before the
                    // callback starts the new load.
                    showRetry(false, null)
                    mCallback.retryPageLoad()
                }
            }
        }
    }

    /**
     * Header holder with the student's name, the history button, the avatar image and a progress
     * bar.
     */
    protected inner class HeaderAlunoVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val lblAluno = itemView.findViewById<TextView>(R.id.txtNomeAluno)
        val btHistoricoTreinos = itemView.findViewById<Button>(R.id.btHistoricoTreinos)
        val mAvatarImg = itemView.findViewById<ImageView>(R.id.imgAlunoLoading)
        val mProgress = itemView.findViewById<ProgressBar>(R.id.aluno_progress)

        override fun onClick(p0: View?) {
            TODO("Not yet implemented")
        }
    }

    /**
     * Implemented by the caller to receive the training tapped in a row.
     */
    interface OnListaAlunoTreinoListener {
        fun onClickTreino(treinoModel: TreinoModel)
    }

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
        private const val HEADER = 2
    }
}
