/*
 * Shows a list of workout history entries in a RecyclerView; each row shows a name and a
 * reformatted date, and can expand to show feedback, a trainer answer and a rating.
 * onBindViewHolder fills a row and wires both the row and its button to toggleItem. toggleItem
 * flips the model's expanded flag, collapses the row tracked in expandedPosition if it is still
 * expanded, and asks for both rows to be rebound. bind then shows or hides the detail from that
 * flag. The expanded state lives on the models, so it survives view recycling, while removeItem
 * shifts expandedPosition so it keeps pointing at the same row.
 */
package app.copy.workout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.willy.ratingbar.ScaleRatingBar

/**
 * The list passed in is changed in place by addItem and removeItem, so the caller's list and the
 * adapter stay the same object.
 */
class HistoricoAdapter(
    private val context: Context?,
    private val items: ArrayList<HistoricoModel>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: HistoricoListener? = null
    /**
     * -1 means no row is tracked. Otherwise it holds the adapter position of the last
     * toggled row.
     */
    private var expandedPosition: Int = -1
    /**
     * Set when the adapter is attached and null before that.
     */
    private var recyclerView: RecyclerView? = null

    interface HistoricoListener

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items?.get(position)
        val viewHolder = holder as HistoricoViewHolder

        // Bind data
        viewHolder.titleText.text = model?.nomeTreino
        // If the stored date is null or DateUtils.parseDate yields null, the date label is set to
        // null.
        val dataModel = model?.data?.let { DateUtils.parseDate(it, "yyyy-MM-dd HH:mm") }
        viewHolder.dateText.text = dataModel?.let { DateUtils.formatDate(it, "EEEE - dd/MM/yyyy: HH:mm") }

        // Bind the model to the ViewHolder
        val currentModel = model!!
        viewHolder.bind(currentModel)

        // The position is read at click time rather than captured at bind time, because the row
        // may have moved since it was bound; NO_POSITION means the holder is not currently tied to
        // a row.
        viewHolder.itemView.setOnClickListener { view ->
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) toggleItem(currentModel, pos, viewHolder)
        }

        viewHolder.expandButton.setOnClickListener { view ->
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) toggleItem(currentModel, pos, viewHolder)
        }
    }

    /**
     * Example: row 2 is expanded (expandedPosition 2) and row 5 is tapped. Row 5's flag becomes
     * true, row 2's flag is set false and row 2 is rebound, then expandedPosition becomes 5 and
     * row 5 is rebound. Tapping row 5 again only flips its own flag, since the positions match,
     * and it collapses.
     */
    private fun toggleItem(model: HistoricoModel, position: Int, viewHolder: HistoricoViewHolder) {
        viewHolder.detailLayout.visibility = View.GONE
        model.expanded = !model.expanded

        // Colapsa a célula expandida anterior, se houver
        if (expandedPosition != -1 && expandedPosition != position) {
            val previousModel = items?.get(expandedPosition)!!
            if (previousModel.expanded) {
                val previousViewHolder = recyclerView?.findViewHolderForAdapterPosition(expandedPosition) as? HistoricoViewHolder
                previousModel.expanded = false
                notifyItemChanged(expandedPosition)
            }
        }

        // Salva a posição atual como a célula expandida
        expandedPosition = position
        // notifyItemChanged makes the RecyclerView rebind this row, and bind then applies the new
        // flag to its views.
        notifyItemChanged(expandedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_list_historico_treino, parent, false)
        val viewHolder = HistoricoViewHolder(view)

        // Set the detailView to be initially hidden (visibility = GONE)
        viewHolder.detailLayout.visibility = View.GONE

        return viewHolder
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun addItem(model: HistoricoModel?) {
        items!!.add(model!!)
        // The new item is appended, so its index is the last one after the add.
        notifyItemInserted(items!!.size - 1)
    }

    fun addItems(models: List<HistoricoModel>?) {
        for (healthData in models!!) {
            addItem(healthData)
        }
    }

    fun clearItems() {
        // Rows are removed one by one from the front, so each removal is notified and
        // expandedPosition is adjusted on the way.
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }

    fun removeItem(model: HistoricoModel?) {
        // indexOf matches with equals and returns the first match or -1; when the model is not
        // found, nothing changes.
        val index = items!!.indexOf(model)
        if (index > -1) {
            items!!.removeAt(index)
            // Example: with expandedPosition 4, removing index 1 shifts it to 3, removing index 4
            // clears it to -1, and removing index 6 leaves it at 4.
            if (index == expandedPosition) expandedPosition = -1
            else if (index < expandedPosition) expandedPosition--
            notifyItemRemoved(index)
        }
    }

    fun getItem(position: Int): HistoricoModel? {
        return items?.get(position)
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun setListener(listener: HistoricoListener?) {
        this.listener = listener
    }

    inner class HistoricoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.lblNomeTreino)
        val dateText: TextView = itemView.findViewById(R.id.lblDataHora)
        val detailLayout: LinearLayout = itemView.findViewById(R.id.layoutCellDetalhe)
        private val feedbackText: TextView = itemView.findViewById(R.id.txtFeedback)
        private val answerText: TextView = itemView.findViewById(R.id.txtResposta)
        private val ratingBar: ScaleRatingBar = itemView.findViewById(R.id.ratingBar)
        val expandButton = itemView.findViewById<Button>(R.id.btExpandir)

        /**
         * The trainer answer line shows only when the answer is longer than one character; a null
         * or one-character answer hides it. The detail area and the button icon both follow the
         * expanded flag.
         */
        fun bind(h: HistoricoModel) {
            feedbackText.text = String.format("Feedback: %s", h.feedback)
            if (h.resposta != null) {
                if (h.resposta!!.length > 1) {
                    answerText.text = String.format("Treinador: %s", h.resposta)
                    answerText.visibility = View.VISIBLE
                } else {
                    answerText.visibility = View.GONE
                }
            } else {
                answerText.visibility = View.GONE
            }

            val isExpanded = h.expanded

            ratingBar.rating = h.rating.toFloat()

            detailLayout.visibility = if (isExpanded) View.VISIBLE else View.GONE
            if (isExpanded) {
                expandButton.setBackgroundResource(R.drawable.ic_encolher2)
            } else {
                expandButton.setBackgroundResource(R.drawable.ic_expandir2)
            }
        }
    }

}
