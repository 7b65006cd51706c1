/*
 * Backs a paged RecyclerView of workouts (TreinoModel) with a loading footer row at the end. While
 * a page loads, the list holds the real entries plus one placeholder TreinoModel whose nome is
 * null. isLoadingAdded makes getItemViewType render that last row as a progress or retry footer.
 * The owning Fragment must implement PaginationAdapterCallback, and its retryPageLoad is called
 * when the retry footer is tapped; taps on a workout go to OnSelecionarTreinoListener. showRetry
 * switches the footer between the spinner and the error text by rebinding the last position.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.util.PaginationAdapterCallback
import com.cyteto.avaliacaofisica.util.SessionUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import retrofit2.Call

class CopiarTreinoPaginationAdapter(private val context: Fragment, onSelecionarTreinoListener: OnSelecionarTreinoListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mCallback: PaginationAdapterCallback?

    private var listTreinos: MutableList<TreinoModel>? = java.util.ArrayList()

    private var listenerClick: OnSelecionarTreinoListener = onSelecionarTreinoListener

    private var isLoadingAdded = false
    private var retryPageLoad = false

    private var errorMsg: String? = null
    var treinos: MutableList<TreinoModel>?
        get() = listTreinos
        set(listExercicios) {
            this.listTreinos = listExercicios
        }

    init {
        // The cast throws ClassCastException when the fragment does not implement
        // PaginationAdapterCallback, so the adapter cannot be built for such a fragment.
        mCallback = context as PaginationAdapterCallback
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last row can be a footer, and only after addLoadingFooter. For example, with 5
        // entries and a footer, position 4 is LOADING and positions 0–3 are ITEM.
        return if (position == listTreinos!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> {
                val v1 = inflater.inflate(R.layout.item_list_copiar_treino, parent, false)
                viewHolder = CopiarTreinoVH(v1, listenerClick)
            }
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = listTreinos!![position]

        when (getItemViewType(position)) {
            ITEM -> {
                val viewHolder = holder as CopiarTreinoVH

                viewHolder.lblTreino.text = result.nome
                // Each workout is labelled with its student's name, so aluno must be non-null here
                // or the bind throws.
                viewHolder.lblAluno.text = String.format("Definido em: %s", result.aluno!!.nome)

            }
            LOADING -> {
                val loadingVH = holder as LoadingVH

                // retryPageLoad is set by showRetry. When no message was ever given, errorMsg
                // falls back to the generic unknown-error string.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.visibility = View.VISIBLE
                    loadingVH.mProgressBar.visibility = View.GONE

                    loadingVH.mErrorTxt.text = if (errorMsg != null)
                        errorMsg
                    else
                        context.getString(R.string.error_msg_unknown)

                } else {
                    loadingVH.mErrorLayout.visibility = View.GONE
                    loadingVH.mProgressBar.visibility = View.VISIBLE
                }
            }
        }


    }
    @Throws(UnsupportedEncodingException::class)
    private fun callCountTreinosApi(idAluno: Array<String>?, context: Context?): Call<MutableMap<String, String>>? {
        // Requires at least two entries in idAluno and a non-null context; decoding can throw
        // UnsupportedEncodingException, as declared.
        var idGrupo: String? = URLDecoder.decode(idAluno!![0], "utf-8")
        var idAluno: String? = URLDecoder.decode(idAluno[1], "utf-8")

        return ApiClient.getClientTreino().countTreinoPadrao(
            SessionUtil(context!!).getAuthorization()
        )
    }

    override fun getItemCount(): Int {
        return if (listTreinos == null) 0 else listTreinos!!.size
    }

    fun add(treino: TreinoModel) {
        listTreinos!!.add(treino)
        // Each append notifies only the new last position, so addAll inserts and notifies one row
        // at a time.
        notifyItemInserted(listTreinos!!.size - 1)
    }

    fun addAll(treinoResults: MutableList<TreinoModel>?) {
        for (result in treinoResults!!) {
            add(result)
        }
    }

    fun remove(r: TreinoModel?) {
        // indexOf relies on TreinoModel equality; an item that is not in the list is ignored.
        val position = listTreinos!!.indexOf(r)
        if (position > -1) {
            listTreinos!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // The footer flag is cleared first, then rows are removed from the front one at a time, so
        // every removal is notified.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is a blank TreinoModel appended as the last entry; removeLoadingFooter
        // recognises it by its null nome.
        add(TreinoModel())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = listTreinos!!.size - 1
        if (position < 0) {
            return
        }
        val result = getItem(position)

        // The last row is removed only when its nome is null, which marks the placeholder; a list
        // whose last row has a name is left unchanged.
        if (result.nome == null) {
            listTreinos!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): TreinoModel {
        return listTreinos!![position]
    }

    /**
     * Main list's content ViewHolder
     */
    protected inner class CopiarTreinoVH(itemView: View, onSelecionarTreinoListener: OnSelecionarTreinoListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val lblTreino : TextView
        val lblAluno: TextView

        init {
            lblTreino = itemView.findViewById(R.id.lblTreino)
            lblAluno = itemView.findViewById(R.id.lblAluno)
            itemView.setOnClickListener(this)
        }

        override fun onClick(p0: View?) {
            // The workout is looked up by the holder's adapter position at click time, so it
            // follows rows shifted by inserts or removals.
            val item = getItem(adapterPosition)
            listenerClick.onSelecionar(item)
        }
    }

    interface OnSelecionarTreinoListener {
        fun onSelecionar(treinoModel: TreinoModel)
    }
    /**
     * ViewHolder for loader
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal val mProgressBar: ProgressBar
        private val mRetryBtn: ImageButton
        internal val mErrorTxt: TextView
        internal val mErrorLayout: LinearLayout

        init {
            mProgressBar = itemView.findViewById(R.id.loadmore_progress)
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry)
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt)
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout)

            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View) {

            // Both the retry button and the whole error area trigger a retry. The footer goes back
            // to the spinner before the page load is requested again.
            if (view.id == R.id.loadmore_errorlayout || view.id == R.id.loadmore_retry) {
                showRetry(false, null)
                mCallback!!.retryPageLoad()
            }
        }
    }

    /**
     *
     * Displays Pagination retry footer view along with appropriate errorMsg
     *
     * @param show
     * @param errorMsg to display if page load fails
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        // Rebinds the last row, which is the footer when one was added. A null errorMsg keeps the
        // previous message instead of clearing it.
        notifyItemChanged(listTreinos!!.size - 1)

        if (errorMsg != null) this.errorMsg = errorMsg
    }

    companion object {

        private val ITEM = 0
        private val LOADING = 1
    }

}
