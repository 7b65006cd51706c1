/*
 * RecyclerView adapter that shows a paged list of student models, with a loading or retry footer
 * as the last row. Rows come from listAlunos. The footer is a placeholder model that
 * addLoadingFooter appends, and getItemViewType treats the last position as the footer while
 * isLoadingAdded is true. Binding a student row fills in the name, shows a WhatsApp shortcut when
 * a phone number exists, links the block-access checkbox to a confirmation dialog and a save
 * request, and fetches the avatar thumbnail when it is not cached yet. Async callbacks check
 * isBoundTo before they touch a holder that may have been recycled.
 */
package com.cyteto.avaliacaofisica.ui.aluno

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
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.service.AlunoService
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.avaliacaofisica.util.UtilComponents
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.image.BitmapDecoder

import java.net.URLDecoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor casts the fragment to PaginationAdapterCallback, so a fragment that does not
 * implement it makes construction throw ClassCastException.
 */
class ListaAlunosPaginationAdapter(
    private val context: Fragment,
    onListaAlunoListener: OnListaAlunoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The backing list is set to an empty ArrayList in init, and all later access uses !!. While a
     * page loads, its last entry is the nameless footer placeholder.
     */
    private var listAlunos: MutableList<AlunoModel?>? = null

    /**
     * The setter swaps the backing list without any notify call, so the caller has to refresh the
     * RecyclerView.
     */
    var alunos: MutableList<AlunoModel?>?
        get() = listAlunos
        set(alunosResult) {
            this.listAlunos = alunosResult
        }

    private val mCallback: PaginationAdapterCallback
    /**
     * This keeps the last non-null message passed to showRetry. While it is null, the footer falls
     * back to R.string.error_msg_unknown.
     */
    private var errorMsg: String? = null

    /**
     * True between addLoadingFooter and removeLoadingFooter or clear. While set, the last position
     * is rendered as the footer.
     */
    private var isLoadingAdded = false
    /**
     * When true, the footer shows its error layout and hides the progress bar.
     */
    private var retryPageLoad = false
    private var listenerClick: OnListaAlunoListener

    interface OnListaAlunoListener {
        fun onClickAluno(alunoModel: AlunoModel)
    }

    init {
        listenerClick = onListaAlunoListener
        mCallback = context as PaginationAdapterCallback
        listAlunos = ArrayList()
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 entries and the footer added, position 9 is LOADING and positions 0 to 8 are
        // ITEM. With the flag cleared, all 10 are ITEM.
        return if (position == listAlunos!!.size - 1 && isLoadingAdded) {
            LOADING
        } else {
            ITEM
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> {
                val viewItem = inflater.inflate(R.layout.item_list_aluno, parent, false)
                viewHolder = AlunoVH(viewItem, listenerClick)
            }
            LOADING -> {
                val viewLoading = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(viewLoading)
            }
        }
        // getItemViewType only returns ITEM or LOADING, so one branch above always assigns the
        // holder.
        return viewHolder!!
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This is read before the type check. For the footer row it is the placeholder model and
        // is not used.
        val alunoModel = listAlunos!![position]
        val loadingVH: LoadingVH
        val alunoVH: AlunoVH
        when (getItemViewType(position)) {
            ITEM -> {
                alunoVH = holder as AlunoVH
                if (alunoVH.mAvatarImg != null) {
                    // Clears the avatar first, so a recycled holder does not show the previous
                    // student's image while this one loads.
                    alunoVH.mAvatarImg!!.setImageResource(R.drawable.transparent_bg)
                }
                alunoVH.alunoTitle.text = alunoModel!!.nome
                if (!alunoModel.telefone.isNullOrBlank()) {
                    alunoVH.imgWhatsapp.visibility = View.VISIBLE
                    // The listener is set again on every bind, so it captures this row's model and
                    // phone number.
                    alunoVH.imgWhatsapp.setOnClickListener {
                        if (context.activity != null) {
                            UtilComponents.showWhatsapp(context.activity!!, alunoModel.telefone!!)
                        }
                    }
                } else {
                    alunoVH.imgWhatsapp.visibility = View.GONE
                }
                if (alunoVH.ckBloquearAcesso != null) {
                    // A null bloquearAcesso shows as unchecked.
                    alunoVH.ckBloquearAcesso!!.isChecked = alunoModel.bloquearAcesso == true
                }
                if (alunoVH.ckBloquearAcesso != null) {
                    // When the listener runs, the click has already toggled the box. The dialog
                    // then either keeps the new state and sends it, or puts the old one back.
                    alunoVH.ckBloquearAcesso!!.setOnClickListener { view ->
                        val checked = (view as CheckBox).isChecked
                        var strMsg = "Deseja realmente DESBLOQUEAR o acesso desse aluno?"
                        if (checked) {
                            strMsg = "Deseja realmente BLOQUEAR o acesso desse aluno?"
                        }
                        DialogUtil.showConfrimationDialog(
                            context.requireContext(),
                            "Atenção!!!",
                            strMsg,
                            {actionYes ->
                                alunoModel.bloquearAcesso = checked
                                // The model takes the new flag before the request. The failure
                                // path sets it back.
                                bloquearAcesso(alunoModel, context.requireContext()).enqueue(object: Callback<AlunoModel>{
                                    override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
                                        // Only a 200 response counts as success and reaches the
                                        // local save below.
                                        if(response.code() != 200){
                                            LoadingUtil.close()
                                            context.context?.let { NetworkUtils.throwsHttpError(it, response) }
                                            return;
                                        }

                                        alunoModel.lastUpdate = response.body()?.lastUpdate
                                        // Stores the model locally with the server's lastUpdate,
                                        // so the local copy matches the saved version.
                                        AlunoService.newInstance().salvar(alunoModel)
                                        // Writes back at the model's current position, if it is
                                        // still in the list.
                                        val idx = listAlunos!!.indexOfFirst { it === alunoModel }
                                        if (idx > -1) listAlunos!![idx] = alunoModel
                                    }

                                    override fun onFailure(call: Call<AlunoModel>, t: Throwable) {
                                        t.printStackTrace()
                                        // Restores the flag, then rebinds the row through
                                        // notifyItemChanged, so the checkbox is redrawn from the
                                        // model.
                                        alunoModel.bloquearAcesso = !checked
                                        val idx = listAlunos!!.indexOfFirst { it === alunoModel }
                                        if (idx > -1) notifyItemChanged(idx)
                                        context.context?.let {
                                            Toast.makeText(it, "Falha de conexão. Tente novamente.", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                })
                            }, {actionNO ->
                                // user cancelled: revert the checkbox state
                                alunoVH.ckBloquearAcesso?.isChecked = !checked
                            }
                        )
                    }
                }
                // Once isLoadAvatar is set, binding uses the cached thumbnail, or the default
                // avatar when none was returned, without a network call.
                if (alunoModel.isLoadAvatar) {
                    if (alunoModel.avatarThumb != null) {
                        alunoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(alunoModel.avatarThumb!!))
                    } else {
                        if (alunoVH.mAvatarImg != null) {
                            alunoVH.mAvatarImg!!.setImageResource(R.drawable.avatar_default)
                        }
                    }
                } else {
                    // Without idEncrypt, no request is made and the avatar stays transparent from
                    // the reset above.
                    if (alunoModel.idEncrypt != null) {
                        val idEncrypt = alunoModel.idEncrypt!!

                        // The session token comes from the holder's own view context.
                        loadImage(idEncrypt, holder.itemView.context).enqueue(object : Callback<Map<String, String>> {
                            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                                if (response.code() != 200) {
                                    LoadingUtil.close()
                                    context.context?.let { NetworkUtils.throwsHttpError(it, response) }
                                    return;
                                }
                                alunoModel.isLoadAvatar = true
                                val obj = response.body()
                                if (obj != null) {
                                    // The "b" entry is decoded for display and also cached on the
                                    // model, so later binds skip the request.
                                    val strBase64 = obj["b"]!!
                                    // The holder may now show a different row, so the image is
                                    // only set if it is still bound to this model.
                                    if (isBoundTo(alunoVH, alunoModel)) alunoVH.mAvatarImg!!.setImageBitmap(BitmapDecoder.decode(strBase64))
                                    alunoModel.avatarThumb = strBase64
                                } else {
                                    if (alunoVH.mAvatarImg != null && isBoundTo(alunoVH, alunoModel)) {
                                        alunoVH.mAvatarImg!!.setImageResource(R.drawable.avatar_default)
                                    }
                                }
                                // This runs with or without a body. Because isLoadAvatar is
                                // already true, an empty response is not requested again and later
                                // binds show the default avatar.
                                AlunoService.newInstance().salvar(alunoModel)
                            }

                            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                                t.printStackTrace()
                                // isLoadAvatar stays false here, so the next bind of this row
                                // requests the avatar again.
                                if (alunoVH.mAvatarImg != null && isBoundTo(alunoVH, alunoModel)) {
                                    alunoVH.mAvatarImg!!.setImageResource(R.drawable.avatar_default)
                                }
                            }
                        })
                    }
                }
            }
            LOADING -> {
                loadingVH = holder as LoadingVH
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.visibility = View.VISIBLE
                    loadingVH.mProgressBar.visibility = View.GONE
                    // A message given to showRetry takes priority over the generic string
                    // resource.
                    loadingVH.mErrorTxt.text = if (errorMsg != null) errorMsg else context.getString(R.string.error_msg_unknown)
                } else {
                    loadingVH.mErrorLayout.visibility = View.GONE
                    loadingVH.mProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (listAlunos == null) 0 else listAlunos!!.size
    }

    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        val sessionUtil = SessionUtil(context)
        val bearer_token = sessionUtil.authorization
        // idEncrypt needs at least two entries: the record's pair d and v, both decoded as UTF-8.
        val d = URLDecoder.decode(idEncrypt[0], "utf-8")
        val v = URLDecoder.decode(idEncrypt[1], "utf-8")

        // Returns the Call without running it. onBindViewHolder enqueues it.
        return ApiClient.clientAluno.getAvatarMini(bearer_token, d, v)
    }

    /**
     * Checks that the holder still sits at a valid position and that the entry there is this exact
     * instance (===). An equal but distinct model does not count.
     */
    private fun isBoundTo(holder: RecyclerView.ViewHolder, model: AlunoModel): Boolean {
        val pos = holder.adapterPosition
        // The size check guards against a position that points past the end after items were
        // removed.
        return pos != RecyclerView.NO_POSITION && pos < listAlunos!!.size && listAlunos!![pos] === model
    }

    /**
     * Appends one entry and sends a single insertion notice for the new last index.
     */
    fun add(r: AlunoModel?) {
        listAlunos!!.add(r)
        notifyItemInserted(listAlunos!!.size - 1)
    }

    fun addAll(alunoResults: List<AlunoModel>?) {
        // A null list throws through !!. Each element goes through add, so each sends its own
        // insertion notice.
        for (model in alunoResults!!) {
            add(model)
        }
    }

    fun remove(r: AlunoModel?) {
        // indexOf uses equals and removes only the first match. An unknown model leaves the list
        // unchanged.
        val position = listAlunos!!.indexOf(r)
        if (position > -1) {
            listAlunos!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears the footer flag, then removes entries one at a time from the front, sending a removal
     * notice for each.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * index must be within 0 until size, otherwise the list assignment throws.
     */
    fun updateRow(index: Int, a: AlunoModel?) {
        listAlunos!![index] = a
        notifyItemChanged(index)
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        // The flag is set before the add, so when the insertion is notified the new last position
        // already reports LOADING.
        isLoadingAdded = true
        // empty placeholder item rendered as the loading footer
        add(AlunoModel(0L, null, null, null, null, null, null))
    }

    /**
     * Clears the flag first. Then the last entry is removed only when it has no name, so a real
     * student at the end is kept.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = listAlunos!!.size - 1
        // With no item, nothing is removed.
        if(position < 0) return

        val result = getItem(position)

        // the footer placeholder is the item without a name
        if (result?.nome == null) {
            listAlunos!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AlunoModel? {
        return listAlunos!![position]
    }

    /**
     * Refreshes only the last row, which is the footer. Rebinding happens on a later layout pass,
     * so the message assigned just after is still the one shown. A null message keeps the previous
     * one.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        notifyItemChanged(listAlunos!!.size - 1)

        if (errorMsg != null) this.errorMsg = errorMsg
    }

    /**
     * Sends the whole model to the save endpoint with the session's authorization token and
     * returns the Call for the caller to enqueue.
     */
    internal fun bloquearAcesso(alunoModel: AlunoModel, context: Context): Call<AlunoModel> {
        val sessionUtil = SessionUtil(context)
        val bearer_token = sessionUtil.authorization
        return ApiClient.clientAluno.salvar(bearer_token, alunoModel)
    }

    /**
     * Footer holder. Both the retry button and the error layout trigger the same retry.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        private val mRetryBtn: ImageButton = itemView.findViewById(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById(R.id.loadmore_errorlayout)

        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.loadmore_retry, R.id.loadmore_errorlayout -> {

                    // Hides the error first so the footer goes back to the progress bar, then asks
                    // the host fragment to reload the page.
                    showRetry(false, null)
                    mCallback.retryPageLoad()

                }
            }
        }
    }

    /**
     * Student row holder. Its views are looked up once, and the avatar and checkbox are declared
     * nullable.
     */
    protected inner class AlunoVH(itemView: View, onListaAlunoListener: OnListaAlunoListener) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        val mAvatarImg: ImageView?
        val mProgress: ProgressBar
        val alunoTitle: TextView
        val listenerClick: OnListaAlunoListener
        val imgWhatsapp: ImageView
        val ckBloquearAcesso: CheckBox?
        init {
            listenerClick = onListaAlunoListener
            mAvatarImg = itemView.findViewById(R.id.imgAlunoLoading)
            mProgress = itemView.findViewById(R.id.aluno_progress)
            alunoTitle = itemView.findViewById(R.id.txtNomeAluno)
            imgWhatsapp = itemView.findViewById(R.id.imgWhatsapp)
            imgWhatsapp.setOnClickListener { view: View? -> }
            ckBloquearAcesso = itemView.findViewById(R.id.ckBloquearAcesso)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION appears while the row is being removed or its update is still pending,
            // so the click is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = getItem(adapterPosition)
            listenerClick.onClickAluno(item!!)
        }
    }

    companion object {

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val ITEM = 0
        private val LOADING = 1
    }
}
