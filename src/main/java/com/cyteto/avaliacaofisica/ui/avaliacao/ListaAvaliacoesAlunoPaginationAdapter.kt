/*
 * Feeds a RecyclerView with one student's physical evaluations: adapter position 0 is a header
 * showing the student's name, sex, age and avatar, and each later position maps to list index
 * position minus one. The list may end with a placeholder evaluation. While isLoadingAdded is set,
 * that placeholder is drawn as a loading footer that can switch to an error view whose retry
 * action goes to the hosting fragment's PaginationAdapterCallback. The add, remove, clear and
 * footer methods change the backing list, then issue notify calls shifted by one for the header,
 * inserting or removing the header together with the first or last entry. Checkbox taps record
 * evaluation ids in a selection list, a row tap hands its evaluation to the listener, and the
 * header avatar is fetched over the network once when the student model has none.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.util.DateUtil
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.image.BitmapDecoder

import java.net.URLDecoder
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment passed as context must also implement PaginationAdapterCallback, because the init
 * block casts it and fails at construction otherwise.
 */
class ListaAvaliacoesAlunoPaginationAdapter(private val context: Fragment,
                                             onListaAlunoAvaliacaoListener: OnListaAlunoAvaliacaoListener,
                                             private var idEncrypt: Array<String>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the evaluation of a tapped row; it is handed to every item view holder.
     */
    private var listenerClick: OnListaAlunoAvaliacaoListener = onListaAlunoAvaliacaoListener

    interface OnListaAlunoAvaliacaoListener {
        fun onClickAvaliacao(avaliacaoModel: AvaliacaoModel)
    }

    private val mCallback: PaginationAdapterCallback
    private var errorMsg: String? = null

    /**
     * Backing list for all rows except the header; with a footer shown, its last entry is the
     * placeholder.
     */
    private var listAvaliacoes: MutableList<AvaliacaoModel?>? = ArrayList()
    var avaliacoes: MutableList<AvaliacaoModel?>?
        get() = listAvaliacoes
        set(avaliacoesResult) {
            // Replacing the list issues no notify call, so the view refreshes only when the caller
            // triggers it.
            listAvaliacoes = avaliacoesResult
        }

    /**
     * Ids of the evaluations whose checkbox is ticked; the getter exposes this same list, not a
     * copy.
     */
    private var listSelected: MutableList<Long> = ArrayList()
    var avaliacoesSelected: MutableList<Long>
        get() = listSelected
        set(selecteds) {
            listSelected = selecteds
        }

    private var isLoadingAdded = false
    private var retryPageLoad = false

    /**
     * View type codes returned by getItemViewType and consumed by onCreateViewHolder.
     */
    companion object {
        private const val LOADING = 1
        private const val ITEM = 0
        private const val HEADER = 2
    }

    init {
        mCallback = context as PaginationAdapterCallback
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three constants leaves this null, and the final !! then
        // throws.
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> {
                val v1 = inflater.inflate(R.layout.item_list_avaliacao_aluno, parent, false)
                viewHolder = AlunoAvaliacaoVH(v1, listenerClick)
            }
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
            HEADER -> {
                val v3 = inflater.inflate(R.layout.item_header_aluno, parent, false)
                viewHolder = HeaderAlunoVH(v3)
            }
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM -> {
                // Shifts past the header, so adapter position 3 reads list index 2.
                val avaliacao = getItem(position - 1)!!
                val alunoAvaliacaoVH = viewHolder as AlunoAvaliacaoVH
                // Recycled views keep old text, so the labels are cleared before optional values
                // are filled in.
                alunoAvaliacaoVH.lblData!!.text = ""
                alunoAvaliacaoVH.lblPercentual!!.text = ""
                alunoAvaliacaoVH.lblPeso!!.text = ""
                alunoAvaliacaoVH.lblAltura!!.text = ""
                // The tick is restored from listSelected rather than kept in the view, because
                // holders are reused for other rows.
                alunoAvaliacaoVH.ckAvaliacao!!.isChecked = listSelected.contains(avaliacao.id)

                val data: Date = avaliacao.data!!
                alunoAvaliacaoVH.lblData!!.text = String.format("%s", DateUtil.dateToString(data))
                if (avaliacao.percentualGordura != null) {
                    // A value of 18.5 shows as "18.5 %"; the doubled percent sign is the format
                    // escape.
                    alunoAvaliacaoVH.lblPercentual!!.text = String.format("%s %%", avaliacao.percentualGordura)
                }
                if (avaliacao.peso != null) {
                    alunoAvaliacaoVH.lblPeso!!.text = String.format("%s kg", avaliacao.peso)
                }
                if (avaliacao.altura != null) {
                    alunoAvaliacaoVH.lblAltura!!.text = String.format("%s m", avaliacao.altura)
                }
                // CheckBox toggles its state before the click listener runs, so isChecked here is
                // already the new state.
                alunoAvaliacaoVH.ckAvaliacao!!.setOnClickListener {
                    if (alunoAvaliacaoVH.ckAvaliacao!!.isChecked) {
                        listSelected.add(avaliacao.id!!)
                    } else {
                        listSelected.remove(avaliacao.id!!)
                    }
                }
            }
            LOADING -> {
                val loadingVH = viewHolder as LoadingVH
                if (retryPageLoad) {
                    loadingVH.mErrorLayout!!.visibility = View.VISIBLE
                    loadingVH.mProgressBar!!.visibility = View.GONE
                    val errorMsg = if (errorMsg != null) errorMsg else context.getString(R.string.error_msg_unknown)
                    loadingVH.mErrorTxt!!.text = errorMsg
                } else {
                    loadingVH.mErrorLayout!!.visibility = View.GONE
                    loadingVH.mProgressBar!!.visibility = View.VISIBLE
                }
            }
            HEADER -> {
                val headerAlunoVH = viewHolder as HeaderAlunoVH
                headerAlunoVH.mAvatarImg?.setImageResource(R.drawable.transparent_bg)
                // The header student is read from the first evaluation in the list.
                val alunoAvaliacaModel = getItem(0)!!
                headerAlunoVH.lblAluno!!.text = alunoAvaliacaModel.aluno!!.nome
                // Only the first letter counts: "M" or "masc" gives Masculino, and any other
                // letter gives Feminino.
                headerAlunoVH.lblSexo!!.text = if (alunoAvaliacaModel.aluno!!.sexo!!.toLowerCase().first() == 'm') "Masculino" else "Feminino"

                val dataNascimento: Date = alunoAvaliacaModel.aluno!!.dataNascimento!!
                val diferencaEmAnos = DateUtil.diferencaEmAnos(dataNascimento, Date())
                headerAlunoVH.lblIdade!!.text = String.format("%d Anos", diferencaEmAnos)

                var aluno = alunoAvaliacaModel.aluno
                // A request goes out only while the avatar was never loaded and the model holds
                // neither a full avatar nor a thumbnail.
                if (!aluno!!.isLoadAvatar && (aluno.avatar == null || aluno.avatar!!.isBlank()) && (aluno.avatarThumb == null || aluno.avatarThumb!!.isBlank())) {
                    loadImage(idEncrypt!!, viewHolder.itemView.context).enqueue(object : Callback<Map<String, String>> {
                        override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                            // Any non-200 status closes the loading dialog and hands the response
                            // to NetworkUtils, leaving isLoadAvatar false so a later bind asks
                            // again.
                            if (response.code() != 200) {
                                LoadingUtil.close()
                                NetworkUtils.throwsHttpError(context.requireContext(), response)
                                return
                            }
                            // Marked loaded before the body is checked, so an empty body also
                            // stops further requests and later binds fall through to the default
                            // image.
                            alunoAvaliacaModel.aluno!!.isLoadAvatar = true
                            val map = response.body()
                            if (map != null) {
                                // The thumbnail comes from key "b"; if that key is absent, the !!
                                // throws inside the callback.
                                val thumb = map["b"]
                                headerAlunoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(thumb!!))
                                // Caching the thumbnail on the model lets later binds decode it
                                // locally in the else branch.
                                alunoAvaliacaModel.aluno!!.avatarThumb = thumb
                            } else {
                                headerAlunoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                            }
                        }

                        override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                            t.printStackTrace()
                            headerAlunoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                        }
                    })
                } else {
                    // A full avatar takes precedence over the thumbnail.
                    when {
                        aluno.avatar != null -> headerAlunoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(aluno.avatar!!))
                        aluno.avatarThumb != null -> headerAlunoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(aluno.avatarThumb!!))
                        else -> {
                            headerAlunoVH.mAvatarImg?.setImageResource(R.drawable.avatar_default)
                        }
                    }
                }

            }
        }
    }

    override fun getItemCount(): Int {
        val size = listAvaliacoes?.size ?: 0
        // The header row exists only when there is at least one entry: 3 evaluations give 4
        // positions, while an empty list gives 0 with no header.
        return if (size == 0) 0 else size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER
            // The last adapter position equals the list size; with 3 evaluations plus the
            // placeholder, size is 4 and position 4 is the footer.
            listAvaliacoes!!.size -> if (isLoadingAdded) LOADING else ITEM
            else -> ITEM
        }
    }

    /*
         ========================================
         VIEW HOLDERS
         ========================================
     */
    protected inner class AlunoAvaliacaoVH(itemView: View , onListaAlunoAvaliacaoListener: OnListaAlunoAvaliacaoListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val listenerClick: OnListaAlunoAvaliacaoListener = onListaAlunoAvaliacaoListener
        val lblData: TextView?
        val lblPercentual: TextView?
        val lblPeso: TextView?
        val lblAltura: TextView?
        val ckAvaliacao: CheckBox?

        init {
            lblData = itemView.findViewById(R.id.txtData)
            lblPercentual = itemView.findViewById(R.id.txtGordura)
            lblPeso = itemView.findViewById(R.id.txtPeso)
            lblAltura = itemView.findViewById(R.id.txtAltura)
            ckAvaliacao = itemView.findViewById(R.id.ckAvaliacao)
            // A tap anywhere on the row, outside the checkbox, opens the evaluation through the
            // listener.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Subtracts the header row to turn the adapter position into a list index.
            val item = getItem(adapterPosition - 1)!!
            listenerClick.onClickAvaliacao(item)
        }
    }

    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar?
        private val mRetryBtn: ImageButton?
        val mErrorTxt: TextView?
        val mErrorLayout: LinearLayout?

        init {
            mProgressBar = itemView.findViewById(R.id.loadmore_progress)
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout)
            // Both the retry button and the whole error area start a retry.
            mRetryBtn!!.setOnClickListener(this)
            mErrorLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
                    // The error view is hidden first, so the footer shows the progress bar while
                    // the callback reloads; the last error message stays stored because null is
                    // not written.
                    showRetry(false, null)
                    mCallback.retryPageLoad()
                }
            }
        }
    }

    protected inner class HeaderAlunoVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val lblAluno: TextView?
        val lblSexo: TextView?
        val lblIdade: TextView?
        val mAvatarImg: ImageView?
        val mProgress: ProgressBar?

        init {
            lblAluno = itemView.findViewById(R.id.txtNomeAluno)
            lblSexo = itemView.findViewById(R.id.txtSexo)
            lblIdade = itemView.findViewById(R.id.txtIdade)
            // The avatar ImageView is looked up by the imgAlunoLoading id.
            mAvatarImg = itemView.findViewById(R.id.imgAlunoLoading)
            mProgress = itemView.findViewById(R.id.aluno_progress)
        }

        override fun onClick(v: View?) {
            TODO("Not yet implemented")
        }
    }

    /**
     * Index is a list index, not an adapter position, and must already exist in the list.
     */
    fun updateRow(index: Int, avaliacao: AvaliacaoModel?) {
        listAvaliacoes!![index] = avaliacao
        // The row sits one below its index because of the header.
        notifyItemChanged(index + 1)
    }

    /**
     * Returns an unexecuted call that the header binding enqueues; both id parts are URL-decoded
     * as UTF-8 and sent with the session's authorization value.
     */
    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        val sessionUtil = SessionUtil(context)
        return ApiClient.clientAluno.getAvatarMini(sessionUtil.getAuthorization(), URLDecoder.decode(idEncrypt[0], "utf-8"), URLDecoder.decode(idEncrypt[1], "utf-8"))
    }

    fun add(avaliacao: AvaliacaoModel?) {
        listAvaliacoes!!.add(avaliacao)
        // After the append the new item's list index is size - 1, so its adapter position is size
        // because of the header. The first item brings the header with it.
        if (listAvaliacoes!!.size == 1) notifyItemRangeInserted(0, 2) else notifyItemInserted(listAvaliacoes!!.size)
    }

    /**
     * Each element goes through add, so every insert gets its own notification; a null argument
     * throws.
     */
    fun addAll(alunoAvaliacaoResults: List<AvaliacaoModel?>?) {
        for (alunoAvaliacaoResult in alunoAvaliacaoResults!!) {
            add(alunoAvaliacaoResult)
        }
    }

    /**
     * indexOf compares with equals, so the first matching entry is removed.
     */
    fun remove(alunoAvaliacaoResult: AvaliacaoModel?) {
        val position = listAvaliacoes!!.indexOf(alunoAvaliacaoResult)
        if (position > -1) {
            listAvaliacoes!!.removeAt(position)
            // adapter positions are shifted by one because of the header row, which goes with
            // the last item
            if (listAvaliacoes!!.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(position + 1)
        }
    }

    /**
     * The flag is reset first, so rows stop being typed as a footer while they are removed one by
     * one from the front until the count reaches zero.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * The count is zero only when the backing list is empty, since the header exists only
     * alongside entries.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The placeholder carries id 0 and null fields; getItemViewType shows it as the footer
        // while the flag is set.
        add(AvaliacaoModel(0L, null, null, null, null, null, null))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Assumes the placeholder from addLoadingFooter is the last list entry.
        val position = listAvaliacoes!!.size - 1
        val result = getItem(position)
        if (result != null) {
            listAvaliacoes!!.removeAt(position)
            if (listAvaliacoes!!.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(position + 1)
        }
    }

    /**
     * Takes a list index; callers working with adapter positions subtract one for the header.
     */
    fun getItem(position: Int): AvaliacaoModel? {
        return listAvaliacoes!![position]
    }

    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        // the loading footer sits at adapter position list.size (after the header)
        notifyItemChanged(listAvaliacoes!!.size)
        // The rebind runs on the next layout pass, so the message stored after the notify still
        // reaches the footer; a null message keeps the previous one.
        if (errorMsg != null) this.errorMsg = errorMsg
    }
}
