/*
 * Shows a paged list of students with their assessment totals, with an optional footer row at the
 * end for loading or retry. The footer is a placeholder AlunoModel appended to the same list and
 * found by position, so getItemViewType, removeLoadingFooter and showRetry all look at the last
 * index. When a student's avatar has not been loaded yet, binding the row starts a Retrofit call.
 * The call stores the returned base64 on the model, saves it through AlunoService and draws it
 * only if the holder still shows that model. The footer's retry click calls back into the owning
 * fragment, which has to implement PaginationAdapterCallback.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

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
import java.net.HttpURLConnection
import java.net.URLDecoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ListaAvaliacoesPaginationAdapter(private val context: Fragment, onListaAlunoAvaliacaoListener: OnListaAlunoAvaliacaoListener) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Holds the real rows, plus the placeholder footer added by addLoadingFooter, as its last
     * entry.
     */
    private var listAlunosAvaliacoes: MutableList<AlunoModel?>? = ArrayList()
    private var errorMsg: String? = null
    private var isLoadingAdded = false
    /**
     * Chooses what the footer shows: the error layout when true and the spinner when false. Set by
     * showRetry.
     */
    private var retryPageLoad = false
    private val mCallback: PaginationAdapterCallback
    private var listenerClick: OnListaAlunoAvaliacaoListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> {
                val view = inflater.inflate(R.layout.item_list_aluno_avaliacao, parent, false)
                // listenerClick is set in init from the constructor argument, so the !! succeeds
                // here.
                viewHolder = AlunoAvaliacaoVH(view, listenerClick!!)
            }
            LOADING -> {
                val view2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(view2)
            }
        }
        // getItemViewType only returns ITEM or LOADING, so one branch always assigns the holder.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read before the type switch, so for the footer this is the placeholder model with null
        // fields.
        val result = listAlunosAvaliacoes!![position]
        when (getItemViewType(position)) {
            ITEM -> {
                val alunoAvaliacaoVH = holder as AlunoAvaliacaoVH
                // Holders are reused, so the previous row's picture is cleared before the avatar
                // is known.
                alunoAvaliacaoVH.mAvatarImg?.setImageResource(R.drawable.transparent_bg)
                alunoAvaliacaoVH.lblAluno!!.text = result!!.nome
                alunoAvaliacaoVH.progressTotal?.visibility = View.GONE
                alunoAvaliacaoVH.txtTotal?.text = result.totalAvaliacoes.toString()
                // Once the avatar is loaded, the full avatar is used first, then the thumbnail,
                // then the default drawable.
                if (result.isLoadAvatar) {
                    if (result.avatar != null) {
                        alunoAvaliacaoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(result.avatar!!))
                    } else if (result.avatarThumb != null) {
                        alunoAvaliacaoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(result.avatarThumb!!))
                    } else {
                        alunoAvaliacaoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                    }
                } else {
                    // With no idEncrypt, no request is made and the avatar stays transparent.
                    if (result.idEncrypt != null) {
                        // A row bound again before the response comes back sends another request,
                        // because isLoadAvatar is set only in the callbacks.
                        loadImage(result.idEncrypt!!, holder.itemView.context).enqueue(object: Callback<Map<String?, String?>?> {
                            override fun onResponse(call: Call<Map<String?, String?>?>, response: Response<Map<String?, String?>?>) {
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    result.isLoadAvatar = true
                                    val map = response.body()
                                    if (map != null) {
                                        // The base64 thumbnail is read from key "b" of the body;
                                        // the !! throws if that key is missing.
                                        val b64 = map["b"]!!
                                        // By the time the response arrives, the holder may be
                                        // showing a different row, so the bitmap is only set if it
                                        // still shows this model.
                                        if (isBoundTo(alunoAvaliacaoVH, result)) alunoAvaliacaoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(b64))
                                        // Caching the thumbnail lets the next bind take the
                                        // isLoadAvatar branch and decode it without a request.
                                        result.avatarThumb = b64
                                    } else {
                                        if (isBoundTo(alunoAvaliacaoVH, result)) alunoAvaliacaoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                                    }
                                    // The model is saved whether or not the body had an image.
                                    AlunoService.newInstance().salvar(result)
                                } else {
                                    // On a non-200 code isLoadAvatar stays false, so a later bind
                                    // asks again. The error is reported only while the fragment
                                    // still has a context.
                                    LoadingUtil.close()
                                    context.context?.let { NetworkUtils.throwsHttpError(it, response) }
                                }
                            }

                            override fun onFailure(call: Call<Map<String?, String?>?>, t: Throwable) {
                                // A failed call still marks the avatar as loaded, so it is not
                                // requested again and the row keeps the default avatar.
                                result.isLoadAvatar = true
                                AlunoService.newInstance().salvar(result)
                                if (isBoundTo(alunoAvaliacaoVH, result)) alunoAvaliacaoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                                t.printStackTrace()
                            }
                        })
                    }
                }
            }
            LOADING -> {
                val loadingVH = holder as LoadingVH
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.visibility = View.VISIBLE
                    loadingVH.mProgressBar.visibility = View.GONE
                    // Falls back to the generic message when showRetry has never been given one.
                    loadingVH.mErrorTxt.text = if (errorMsg != null) errorMsg else context.getString(R.string.error_msg_unknown)
                } else {
                    loadingVH.mErrorLayout.visibility = View.GONE
                    loadingVH.mProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (listAlunosAvaliacoes == null) 0 else listAlunosAvaliacoes!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position, and only while the footer flag is set, counts as the footer.
        // Example: 5 students plus the footer give size 6, so position 5 is LOADING and positions
        // 0 to 4 are ITEM.
        return if (position == listAlunosAvaliacoes!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /**
     * Main list's content ViewHolder
     */
    protected inner class AlunoAvaliacaoVH(itemView: View, onListaAlunoAvaliacaoListener: OnListaAlunoAvaliacaoListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val lblAluno: TextView?
        val mAvatarImg: ImageView?
        val mProgress: ProgressBar?
        val progressTotal: ProgressBar?
        val txtTotal: TextView?
        val listenerClick: OnListaAlunoAvaliacaoListener

        override fun onClick(v: View) {
            // The position is NO_POSITION while the row is being removed or the data is changing,
            // so that click is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val a = getItem(adapterPosition)
            listenerClick.onClickAluno(a!!)
        }

        init {
            lblAluno = itemView.findViewById(R.id.lbl_aluno_nome)
            mAvatarImg = itemView.findViewById(R.id.imgAlunoLoading)
            txtTotal = itemView.findViewById(R.id.txtTotal)
            progressTotal = itemView.findViewById(R.id.progressTotal)
            mProgress = itemView.findViewById(R.id.aluno_progress)
            listenerClick = onListaAlunoAvaliacaoListener
            itemView.setOnClickListener(this)
        }
    }

    /**
     * ViewHolder for loading item at the bottom
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        val mErrorTxt: TextView
        val mErrorLayout: LinearLayout
        private val mRetryBtn: ImageButton
        /**
         * The retry button and the whole error layout both hide the error first, then ask the
         * fragment to load the page again.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    showRetry(false, null)
                    mCallback.retryPageLoad()
                }
            }
        }

        init {
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout)
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }
    }

    /**
     * Uses reference equality, so another AlunoModel instance that is equal to this one does not
     * count as a match.
     */
    private fun isBoundTo(holder: RecyclerView.ViewHolder, item: AlunoModel?): Boolean {
        val pos = holder.adapterPosition
        return pos != RecyclerView.NO_POSITION && pos < itemCount && getItem(pos) === item
    }

    /**
     * The auth header comes from the saved session, and the call is only built here. The caller
     * enqueues it.
     */
    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String?, String?>?> {
        val sessionUtil = SessionUtil(context)
        val authorization = sessionUtil.authorization
        // Index 0 is the record's d and index 1 its v, both URL-decoded as UTF-8. The array needs
        // at least two entries.
        val d = URLDecoder.decode(idEncrypt[0], "utf-8")
        val v = URLDecoder.decode(idEncrypt[1], "utf-8")
        val apiService = ApiClient.clientAluno
        return apiService.getAvatarMini(authorization, d, v) as Call<Map<String?, String?>?>
    }

    @Throws(UnsupportedEncodingException::class)
    private fun callCountAvaliacoesApi(idAluno: Array<String>?, context: Context?): Call<Map<String?, String?>?> {
        // Decodes the same two-part id as loadImage, but asks the assessment client for a count.
        val d = URLDecoder.decode(idAluno!![0], "utf-8")
        val v = URLDecoder.decode(idAluno[1], "utf-8")
        val sessionUtil = SessionUtil(context!!)
        val authorization = sessionUtil.authorization
        val apiService = ApiClient.clientAvaliacao
        return apiService.countAluno(authorization, d, v) as Call<Map<String?, String?>?>
    }

    /**
     * The new row always goes at the end, which is the index reported as inserted.
     */
    fun add(r: AlunoModel?) {
        listAlunosAvaliacoes!!.add(r)
        notifyItemInserted(listAlunosAvaliacoes!!.size - 1)
    }

    fun addAll(alunoAvaliacaoResults: List<AlunoModel>?) {
        for (result in alunoAvaliacaoResults!!) {
            add(result)
        }
    }

    /**
     * indexOf removes the first equal entry; nothing changes if no entry matches.
     */
    fun remove(r: AlunoModel?) {
        val position = listAlunosAvaliacoes!!.indexOf(r)
        if (position > -1) {
            listAlunosAvaliacoes!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * The footer flag is reset first, so rows left during the removals are never typed as LOADING.
     * Rows are then removed from the front one by one, each with its own notification.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * The placeholder has id 0 and null fields. Its null nome is how removeLoadingFooter later
     * recognises it.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AlunoModel(0L, null, null, null, null, null, null))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = listAlunosAvaliacoes!!.size - 1
        // Returns without removing anything when the list is empty.
        if (position < 0) return
        val result = getItem(position)
        // The last entry is removed only if its nome is null, so a student with a name is kept
        // when no footer is present.
        if (result?.nome == null) {
            listAlunosAvaliacoes!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AlunoModel? {
        return listAlunosAvaliacoes!![position]
    }

    fun getAlunosAvaliacoes(): List<AlunoModel?>? {
        return listAlunosAvaliacoes
    }

    /**
     * Replaces the list without notifying the RecyclerView.
     */
    fun setAlunosAvaliacoes(alunosResult: MutableList<AlunoModel?>?) {
        listAlunosAvaliacoes = alunosResult
    }

    /**
     * The index must already exist in the list; only that row is redrawn.
     */
    fun updateRow(index: Int, a: AlunoModel?) {
        listAlunosAvaliacoes!![index] = a
        notifyItemChanged(index)
    }

    /**
     * A null message keeps the earlier one. For example, showRetry(true, "Timeout") then
     * showRetry(true, null) still shows "Timeout". The rebind is queued before the field is
     * updated, but it runs later and so reads the new value.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        notifyItemChanged(listAlunosAvaliacoes!!.size - 1)
        if (errorMsg != null) this.errorMsg = errorMsg
    }

    interface OnListaAlunoAvaliacaoListener {
        fun onClickAluno(alunoModel: AlunoModel)
    }

    companion object {
        /**
         * The two view types returned by getItemViewType.
         */
        private const val ITEM = 0
        private const val LOADING = 1
    }

    /**
     * The cast throws ClassCastException if the given fragment does not implement
     * PaginationAdapterCallback.
     */
    init {
        listenerClick = onListaAlunoAvaliacaoListener
        mCallback = context as PaginationAdapterCallback
    }
}
