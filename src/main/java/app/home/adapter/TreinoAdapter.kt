/*
 * Lists workouts in a RecyclerView, showing each name and its date span, and reports a tap on any
 * row to a TreinoListener with the entry at that row. It works on the same list object passed in,
 * so add, remove and clear edit the caller's list. When that list is null, every change is skipped
 * and the count stays zero.
 */
package app.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel

class TreinoAdapter(
    private val fragment: Fragment,
    private val initialItems: ArrayList<TreinoModel>?,
    private var listener: TreinoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<TreinoModel>? = initialItems


    /**
     * A null list drops the item with no notification.
     */
    fun addItem(s: TreinoModel) {
        items?.add(s)
        if (items != null) {
            notifyItemInserted(items!!.size - 1)
        }
    }

    fun addAll(listResults: List<TreinoModel>) {
        for (model in listResults) {
            addItem(model)
        }
    }

    /**
     * Each pass removes the entry at index 0 until getItemCount is zero.
     */
    fun clear() {
        while (itemCount > 0) {
            val model = getItem(0)
            removeItem(model)
        }
    }

    fun getItem(position: Int): TreinoModel? {
        return items?.get(position)
    }

    fun removeItem(model: TreinoModel?) {
        items?.let {
            val index: Int = it.indexOf(model)
            if (index > -1) {
                items!!.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TreinoViewHolder
        val model: TreinoModel? = items?.get(position)
        viewHolder.titleView?.text = model?.nome
        // The text is the start date, then " a " and the end date, each as dd/MM/yyyy. With only
        // an end date the text begins with " a ", and with neither date it stays empty.
        var periodo = ""
        if (model?.dataInicio != null) {
            periodo += DateUtils.formatDate(model.dataInicio!!, "dd/MM/yyyy")
        }
        if (model?.dataTermino != null) {
            periodo += " a " + DateUtils.formatDate(model.dataTermino!!, "dd/MM/yyyy")
        }
        viewHolder.periodView?.text = periodo
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(fragment.requireContext())
        val view: View = inflater.inflate(R.layout.item_treinos_home_aluno, parent, false)
        return TreinoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    interface TreinoListener {
        fun onTreinoClick(model: TreinoModel?)
    }

    protected inner class TreinoViewHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        val titleView: TextView? = view.findViewById(R.id.txtTitle)
        val periodView: TextView? = view.findViewById(R.id.txtPeriodo)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A holder that has left the adapter reports NO_POSITION, and then the tap is ignored
            // instead of indexing the list.
            val position = absoluteAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val model: TreinoModel? = getItem(position)
            listener.onTreinoClick(model)
        }
    }
}
