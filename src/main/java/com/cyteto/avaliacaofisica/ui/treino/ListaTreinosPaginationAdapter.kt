/*
 * Backs a paged RecyclerView of students with their workout counts and avatars, plus an optional
 * loading footer row at the end. The list holds AlunoModel entries. While isLoadingAdded is true,
 * the last entry is drawn with LoadingVH and every other row with AlunoTreinoVH. Avatars come from
 * the model when it has one. Otherwise they are requested from the server once, kept on the model
 * and saved through AlunoService. The hosting fragment must implement PaginationAdapterCallback,
 * which is asked to load a page again when the footer's retry control is tapped.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.service.AlunoService
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.image.BitmapDecoder

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is the hosting Fragment, not an Android Context; it is cast to PaginationAdapterCallback
 * in init and also used for strings and HTTP error reporting.
 */
class ListaTreinosPaginationAdapter(private val context: Fragment, onListaAlunoTreinoListener: OnListaAlunoTreinoListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True while a loading footer is the last list entry; getItemViewType relies on it to pick the
     * LOADING layout for that position.
     */
    private var isLoadingAdded = false
    /**
     * When true, the footer shows the error layout and retry control instead of the spinner.
     */
    private var retryPageLoad = false
    private val mCallback: PaginationAdapterCallback?
    private var listenerClick: OnListaAlunoTreinoListener

    /**
     * Nullable so the alunosTreinos setter can replace it, but most members dereference it with
     * !!, so it must hold a list while the adapter is attached.
     */
    private var listAlunosAvaliacoes: MutableList<AlunoModel?>? =
        ArrayList()
    /**
     * Last non-null message given to showRetry; if none was ever given, the footer falls back to
     * R.string.error_msg_unknown.
     */
    private var errorMsg: String? = null

    interface OnListaAlunoTreinoListener {
        /**
         * Method Click item aluno
         */
        fun onClickAluno(aluno: AlunoModel)
    }

    /**
     * Click no item da lista
     */
    protected inner class AlunoTreinoVH(itemView: View, val listenerClick: OnListaAlunoTreinoListener) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val lblAluno: TextView?
        val txtTotalTreino: TextView?
        val mAvatarImg: ImageView?
        val progressTotal: ProgressBar?
        val mProgress: ProgressBar?
        override fun onClick(v: View?) {
            // Resolves the row from the holder's current adapter position and hands that model to
            // the listener; footer rows use LoadingVH, so only student rows reach this.
            val position = adapterPosition
            val item = getItem(position)
            listenerClick.onClickAluno(item!!)
        }

        /**
         * Looks up the row views once per holder and makes the whole row clickable.
         */
        init {
            lblAluno = itemView.findViewById(R.id.lbl_aluno_nome)
            txtTotalTreino = itemView.findViewById(R.id.txtTotalTreinos)
            mAvatarImg = itemView.findViewById(R.id.imgAlunoLoading)
            progressTotal = itemView.findViewById(R.id.progressTotal)
            mProgress = itemView.findViewById(R.id.aluno_progress)
            itemView.setOnClickListener(this)
        }
    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar?
        private val mRetryBtn: ImageButton
        val mErrorTxt: TextView?
        val mErrorLayout: LinearLayout?
        override fun onClick(v: View?) {
            // Both the retry button and the whole error layout route here; clearing the error
            // first switches the footer back to the spinner before the callback reloads the page.
            val id = v!!.id
            if (id == R.id.loadmore_errorlayout || id == R.id.loadmore_retry) {
                showRetry(false, null)
                mCallback!!.retryPageLoad()
            }
        }

        init {
            mProgressBar = itemView.findViewById(R.id.loadmore_progress)
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout)
            mRetryBtn.setOnClickListener(this)
            mErrorLayout!!.setOnClickListener(this)
        }
    }

    /**
     * Exposes the backing list directly; assigning a new list sends no notification, so the caller
     * must refresh the RecyclerView itself.
     */
    var alunosTreinos: MutableList<AlunoModel?>?
        get() = listAlunosAvaliacoes
        set(alunosResult) {
            listAlunosAvaliacoes = alunosResult
        }

    override fun getItemCount(): Int {
        return listAlunosAvaliacoes?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position can be the footer, and only while isLoadingAdded is set: with 6
        // entries and a footer, position 5 is LOADING and positions 0 to 4 are ITEM.
        return if (position == listAlunosAvaliacoes!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than ITEM or LOADING throws, and getItemViewType returns only those
        // two.
        when (viewType) {
            ITEM -> {
                viewHolder = AlunoTreinoVH(
                    inflater.inflate(R.layout.item_list_aluno_treino, viewGroup, false),
                    listenerClick)
            }
            LOADING -> {
                viewHolder = LoadingVH(inflater.inflate(R.layout.item_progress, viewGroup, false))
            }
            else -> throw NullPointerException()
        }
        return viewHolder
    }

    /**
     * Método que exibe a imagem do aluno (avatar) caso exista
     * Caso não existe, faz a consulta do avatar no servidor,
     * setando o mesmo em base de dados local.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val alunoItem = listAlunosAvaliacoes!![position]
        when (getItemViewType(position)) {
            ITEM -> {
                val uiHolderItem = holder as AlunoTreinoVH
                uiHolderItem.lblAluno!!.text = alunoItem!!.nome
                // Resets the avatar and tags the image view with this model; the asynchronous
                // avatar handlers compare the tag by identity, so a recycled holder now showing
                // another student is not overwritten.
                uiHolderItem.mAvatarImg?.setImageResource(R.drawable.transparent_bg)
                uiHolderItem.mAvatarImg?.tag = alunoItem
                // The count spinner is shown and hidden within the same bind, so the total is
                // taken straight from the model's totalTreinos.
                uiHolderItem.progressTotal?.setVisibility(View.VISIBLE)
                uiHolderItem.txtTotalTreino?.text = ""
                uiHolderItem.progressTotal?.setVisibility(View.GONE)
                uiHolderItem.txtTotalTreino!!.text = alunoItem.totalTreinos.toString()
                // The server is asked only when isLoadAvatar is false and no avatar or thumbnail
                // is stored; without idEncrypt nothing is requested and the row keeps the
                // transparent image set above.
                if (!alunoItem.isLoadAvatar && alunoItem.avatar == null && alunoItem.avatarThumb == null) {
                    // Consulta no servidor o avatar do aluno em string base64
                    if (alunoItem.idEncrypt != null) {
                        val idEncrypt = alunoItem.idEncrypt
                        loadImage(idEncrypt!!, holder.itemView.context).enqueue(object : Callback<Map<String, String>> {
                            override fun onResponse(
                                call: Call<Map<String, String>>,
                                response: Response<Map<String, String>>
                            ) {
                                // A non-200 status closes the shared loading dialog and reports
                                // the error through NetworkUtils when the fragment still has a
                                // context; isLoadAvatar stays false, so a later bind requests
                                // again.
                                if (response.code() != 200) {
                                    LoadingUtil.close()
                                    context.context?.let { NetworkUtils.throwsHttpError(it, response) }
                                    return
                                }
                                alunoItem.isLoadAvatar = true
                                val map = response.body()
                                if (map != null) {
                                    // The body must carry the encoded image under key b; it is
                                    // decoded for display and kept as avatarThumb, so later binds
                                    // decode it locally.
                                    val bytes = map["b"]!!
                                    if (uiHolderItem.mAvatarImg?.tag === alunoItem) {
                                        uiHolderItem.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(bytes))
                                    }
                                    alunoItem.avatarThumb = bytes
                                } else if (uiHolderItem.mAvatarImg?.tag === alunoItem) {
                                    uiHolderItem.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                                }
                                // The model is persisted after every 200 response, with or without
                                // a body, so the loaded flag and any thumbnail are kept in the
                                // local database.
                                AlunoService.newInstance().salvar(alunoItem)
                            }

                            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                                // A failure also marks the avatar as loaded and persists the
                                // model, so scrolling does not repeat the request; the default
                                // avatar is shown instead.
                                alunoItem.isLoadAvatar = true
                                AlunoService.newInstance().salvar(alunoItem)
                                if (uiHolderItem.mAvatarImg?.tag === alunoItem) {
                                    uiHolderItem.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                                }
                                t.printStackTrace()
                            }
                        })
                    }
                } else if (alunoItem.avatar != null) {
                    // A full avatar is used ahead of a thumbnail when both exist.
                    uiHolderItem.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(alunoItem.avatar!!))
                } else if (alunoItem.avatarThumb != null) {
                    uiHolderItem.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(alunoItem.avatarThumb!!))
                } else {
                    // Reached when the avatar is already marked loaded but neither image is
                    // stored.
                    uiHolderItem.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                }
            }
            LOADING -> {
                val loadingVH = holder as LoadingVH
                // The error text is the last message passed to showRetry, or the generic
                // unknown-error string.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout!!.setVisibility(View.VISIBLE)
                    loadingVH.mProgressBar!!.setVisibility(View.GONE)
                    loadingVH.mErrorTxt!!.text =
                        if (errorMsg != null) errorMsg else context.getString(R.string.error_msg_unknown)
                } else {
                    loadingVH.mErrorLayout!!.setVisibility(View.GONE)
                    loadingVH.mProgressBar!!.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun callCountTreinosApi(idAluno: Array<String>?, context: Context?): Call<Map<String, String>> {
        // idAluno must hold at least two URL-encoded parts: the record's pair, d first, then v.
        val d = URLDecoder.decode(idAluno!![0], "utf-8")
        val v =
            URLDecoder.decode(idAluno[1], "utf-8")
        val authorization = SessionUtil(context!!).getAuthorization()
        return ApiClient.clientTreino.countAluno(authorization, d, v)
    }

    /**
     * Carrega os thumbs do servidor remoto
     */
    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        // idEncrypt holds two URL-encoded parts, decoded separately and sent in order together
        // with the session's authorization.
        val authorization = SessionUtil(context).getAuthorization()
        return ApiClient.clientAluno
            .getAvatarMini(authorization, URLDecoder.decode(idEncrypt[0], "utf-8"), URLDecoder.decode(idEncrypt[1], "utf-8"))
    }

    fun add(aluno: AlunoModel?) {
        listAlunosAvaliacoes!!.add(aluno)
        // The new entry always goes at the end, so notifying its last index keeps the RecyclerView
        // in step.
        notifyItemInserted(listAlunosAvaliacoes!!.size - 1)
    }

    fun updateRow(index: Int, aluno: AlunoModel?) {
        listAlunosAvaliacoes!![index] = aluno
        notifyItemChanged(index)
    }

    fun addAll(alunoTreinoResults: List<AlunoModel?>?) {
        // Adds entries one at a time with an insert notification for each; they land after a
        // footer if one is present, so the footer only stays last if removeLoadingFooter runs
        // before this.
        for (aluno in alunoTreinoResults!!) {
            add(aluno)
        }
    }

    fun remove(aluno: AlunoModel?) {
        // Finds the first entry equal to aluno; when none matches, nothing changes and no
        // notification is sent.
        val position = listAlunosAvaliacoes!!.indexOf(aluno)
        if (position > -1) {
            listAlunosAvaliacoes!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        // Clears the footer flag, then removes rows from the front one at a time, with a removal
        // notification for each.
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    fun addLoadingFooter() {
        isLoadingAdded = true
        // Appends an AlunoModel built from 0 and nulls as the footer row; with the flag set,
        // getItemViewType treats this new last entry as LOADING.
        add(AlunoModel(0, null, null, null, null, null, null, null, false))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = listAlunosAvaliacoes!!.size - 1
        // This returns on an empty list (position -1).
        if (position < 0) return
        val item = getItem(position)
        // Only a last entry whose nome is null is dropped, so a named student row stays; the flag
        // is cleared either way.
        if (item?.nome == null) {
            listAlunosAvaliacoes!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AlunoModel? {
        // Throws for any position outside the list.
        return listAlunosAvaliacoes!!.get(position)
    }

    /**
     * Helpers - Pagination
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        // Redraws only the last row, which holds the footer, so it switches between spinner and
        // error layout; a null errorMsg keeps the previous message.
        retryPageLoad = show
        notifyItemChanged(listAlunosAvaliacoes!!.size - 1)
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    companion object {
        // View Types
        private const val ITEM = 0
        /**
         * ITEM and LOADING are the only view types this adapter produces.
         */
        private const val LOADING = 1
    }

    init {
        // The fragment passed in must implement PaginationAdapterCallback, otherwise this cast
        // throws and the adapter cannot be built.
        mCallback = context as PaginationAdapterCallback
        listenerClick = onListaAlunoTreinoListener
    }
}
