/*
 * Lists workout templates by name in a RecyclerView and passes taps to an
 * OnTreinoSelectedListener. Rows live in the treinos list and are changed with add, remove and
 * clear, each of which notifies the single index it touched. The selectionMode flag is fixed at
 * construction and decides which of two icons every row shows, so it is applied once per holder in
 * onCreateViewHolder rather than on each bind.
 */
package app.copy.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel

class TreinoAdapter(private val context: Fragment, private val onSelecionarTreinoListener: OnTreinoSelectedListener, private val selectionMode: Boolean,) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var showLoadMore = false
    private var treinos: MutableList<TreinoModel?>? = ArrayList()

    /**
     * Appends and notifies only the new last index, leaving existing rows unbound.
     */
    fun addTreino(model: TreinoModel?) {
        treinos!!.add(model)
        notifyItemInserted(treinos!!.size - 1)
    }

    fun addTreinos(treinos: List<TreinoModel?>?) {
        for (model in treinos!!) {
            addTreino(model)
        }
    }

    /**
     * Removes the head row repeatedly and notifies each removal. The equals lookup in removeTreino
     * always hits index 0 because it is the first match.
     */
    fun clear() {
        showLoadMore = false
        while (itemCount > 0) {
            removeTreino(getTreino(0))
        }
    }

    /**
     * With duplicates only the first equal entry is removed; models not in the list are ignored.
     */
    fun removeTreino(model: TreinoModel?) {
        val indexOf = treinos!!.indexOf(model)
        if (indexOf > -1) {
            treinos!!.removeAt(indexOf)
            notifyItemRemoved(indexOf)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = treinos!![position]

        val treinoHolder = holder as TreinoViewHolder
        treinoHolder.nameView?.text = model?.nome
    }

    /**
     * viewType is not checked, so a position reported as TYPE_LOADMORE still gets the workout
     * layout. In selection mode the first icon is shown and the second is gone; otherwise it is
     * the reverse.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view = inflater.inflate(R.layout.item_list_treino_padrao, parent, false)

        val viewHolder = TreinoViewHolder(view)
        if (selectionMode) {
            viewHolder.firstIconView?.visibility = View.VISIBLE
            viewHolder.secondIconView?.visibility = View.GONE
        } else {
            viewHolder.firstIconView?.visibility = View.GONE
            viewHolder.secondIconView?.visibility = View.VISIBLE
        }

        return viewHolder
    }

    fun getTreino(position: Int): TreinoModel? {
        return treinos!![position]
    }

    override fun getItemCount(): Int {
        return treinos?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Check if last item and needs to show the load more
        return if (position == treinos!!.size - 1 && showLoadMore) {
            TYPE_LOADMORE
        } else TYPE_TREINO
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    protected inner class TreinoViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val nameView: TextView?
        val firstIconView: ImageView?
        val secondIconView: ImageView?

        init {
            nameView = itemView.findViewById(R.id.lblTreino)
            firstIconView = itemView.findViewById(R.id.imgSelecionar1)
            secondIconView = itemView.findViewById(R.id.imgSelecionar2)

            itemView.setOnClickListener(this)
        }

        /**
         * Clicks on an unbound holder are dropped; the model, which may be null, is passed to the
         * listener unchanged.
         */
        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val client = getTreino(adapterPosition)
            onSelecionarTreinoListener.onTreinoSelected(client)
        }
    }

    interface OnTreinoSelectedListener {
        fun onTreinoSelected(treino: TreinoModel?)
    }

    companion object {
        private const val TYPE_TREINO = 0
        private const val TYPE_LOADMORE = 1
    }
}
