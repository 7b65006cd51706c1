/*
 * Shows a list of HistoricoModel entries in a RecyclerView, one row per entry with the workout
 * name, a reformatted date and a detail panel holding feedback, trainer reply and rating. Each
 * model's expanded flag holds its open or closed state. A click toggles that flag, collapses the
 * previously opened row tracked in rowExpanderPosition, and calls notifyItemChanged so
 * onBindViewHolder and HistoricoVH.bind redraw both rows. The list passed to the constructor is
 * the one that add, remove and clear change in place. Paging helpers append a blank model as a
 * loading footer and later drop the last item if it has no treino.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.util.DateUtil
import com.willy.ratingbar.ScaleRatingBar

class ListaHistoricoTreinoAdapter(c: Context, data: ArrayList<HistoricoModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(c)
    var mRecyclerView: RecyclerView? = null
    private val listHistoricos: ArrayList<HistoricoModel>? = data
    private var rowClickListener: RowClickListener? = null
    private var cellSelected: HistoricoVH? = null
    private var teSelected: HistoricoModel? = null
    /**
     * Adapter position of the row toggled most recently, or -1 before any click; expandCell uses
     * it to find the row to collapse.
     */
    private var rowExpanderPosition: Int = -1
    private val context: Context = c
    private var isLoadingAdded = false
    private var retryPageLoad = false
    private var errorMsg: String? = null

    val isEmpty: Boolean
        get() = itemCount == 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_list_historico_treino, parent, false)
        return HistoricoVH(view).apply {
            // Every new row starts collapsed; bind then sets the real visibility from the model's
            // expanded flag.
            layoutCellDetalhe.visibility = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = listHistoricos?.get(position)
        val vh = holder as HistoricoVH
        // Rows without a treino, such as the blank loading footer, get empty name and date labels.
        if (model?.treino != null) {
            vh.lblNomeTreino.text = model.treino?.nome
            // The stored "yyyy-MM-dd HH:mm" text is re-rendered as "dd/MM/yyyy HH:mm"; data is
            // force-unwrapped, so it must be set whenever treino is.
            val date = DateUtil.stringToDate(model.data!!, "yyyy-MM-dd HH:mm")

            vh.lblDataHora.text = DateUtil.dateToString(date, "dd/MM/yyyy HH:mm")
        } else {
            vh.lblNomeTreino.text = ""
            vh.lblDataHora.text = ""
        }
        (holder as HistoricoVH).bind(model!!)
        // adapterPosition is read at click time, not the bound position, so later inserts or
        // removals do not shift the target; NO_POSITION is skipped while the row is being removed
        // or laid out.
        holder.itemView.setOnClickListener { if (holder.adapterPosition != RecyclerView.NO_POSITION) expandCell(model, holder.adapterPosition, holder) }
        holder.btExpandir.setOnClickListener { if (holder.adapterPosition != RecyclerView.NO_POSITION) expandCell(model, holder.adapterPosition, holder) }

    }

    /**
     * Example: row 2 is open and row 5 is clicked, so row 5's flag flips to true, row 2's flag is
     * cleared and both rows are notified. rowExpanderPosition then becomes 5. Clicking row 5 again
     * only flips its own flag back, because the old position equals the new one.
     */
    private fun expandCell(treinoExercicio: HistoricoModel, position: Int, cell: HistoricoVH) {
        cell.layoutCellDetalhe.visibility = View.GONE
        treinoExercicio.expanded = !treinoExercicio.expanded
        // collapse the row that was expanded before
        if (rowExpanderPosition != -1 && rowExpanderPosition != position && rowExpanderPosition < itemCount) {
            val oldModel = listHistoricos!![rowExpanderPosition]
            if (oldModel.expanded) {
                val holder = mRecyclerView?.findViewHolderForAdapterPosition(rowExpanderPosition) as? HistoricoVH
                oldModel.expanded = false

                notifyItemChanged(rowExpanderPosition)
            }
        }
        rowExpanderPosition = position
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return listHistoricos?.size ?: 0
    }

    fun add(r: HistoricoModel?) {
        listHistoricos!!.add(r!!)
        // The new item is always at the last index, so only that slot is announced.
        notifyItemInserted(listHistoricos!!.size - 1)
    }

    fun remove(r: HistoricoModel?) {
        // indexOf matches by equals, so with duplicates only the first match is removed.
        val position = listHistoricos!!.indexOf(r)
        if (position > -1) {
            listHistoricos!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        // Items are removed one at a time from the front, and each removal fires
        // notifyItemRemoved(0).
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun addAll(historicoResults: ArrayList<HistoricoModel>?) {
        for (r in historicoResults!!) {
            add(r)
        }
    }

    fun getItem(id: Int): HistoricoModel? {
        return listHistoricos?.get(id)
    }

    inner class HistoricoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lblNomeTreino: TextView = itemView.findViewById(R.id.lblNomeTreino)
        var lblDataHora: TextView = itemView.findViewById(R.id.lblDataHora)
        var layoutCellDetalhe: LinearLayout = itemView.findViewById(R.id.layoutCellDetalhe)
        var lblFeedback: TextView = itemView.findViewById(R.id.txtFeedback)
        var lblResposta: TextView = itemView.findViewById(R.id.txtResposta)
        var ratingBar: ScaleRatingBar = itemView.findViewById(R.id.ratingBar)
        val btExpandir: Button = itemView.findViewById(R.id.btExpandir)


        fun bind(h: HistoricoModel) {
            lblFeedback.text = String.format("Feedback: %s", h.feedback)
            if (h.resposta != null) {
                // An empty or one-character reply is hidden, just like a null one.
                if (h.resposta!!.length > 1) {
                    lblResposta.text = String.format("Treinador: %s", h.resposta)
                    lblResposta.visibility = View.VISIBLE
                } else {
                    lblResposta.visibility = View.GONE
                }
            } else {
                lblResposta.visibility = View.GONE

            }
            val expand = h.expanded
            ratingBar.rating = h.rating.toFloat()

            layoutCellDetalhe.visibility = if (!expand) View.GONE else View.VISIBLE
            if (expand) {
                btExpandir.setBackgroundResource(R.drawable.ic_recolher)
            } else {
                btExpandir.setBackgroundResource(R.drawable.ic_expandir)
            }

        }
    }

    interface RowClickListener {
        fun onRowClick(view: View, position: Int)
    }

    fun setRowClickListener(listener: RowClickListener?) {
        this.rowClickListener = listener
    }

    fun getListHistoricos(): ArrayList<HistoricoModel>? {
        return listHistoricos
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The footer is a default HistoricoModel with no treino, so onBindViewHolder shows it as a
        // row with empty labels.
        add(HistoricoModel())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        var position = listHistoricos!!.size - 1
        // This returns on an empty list (position -1).
        if (position < 0) return
        val item = getItem(position)
        // The last item is removed only when it has no treino, which marks it as the footer; a
        // real entry in last place is left alone.
        if (item?.treino == null) {
            listHistoricos!!.removeAt(position)
            notifyItemRemoved(position)
        }

    }

    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        // The last position is where the loading footer sits, so only that row is redrawn.
        notifyItemChanged(listHistoricos!!.size - 1)

        if (errorMsg != null) this.errorMsg = errorMsg
    }

}
