/*
 * Shows an editable list of series rows, each with repetition, load and interval fields, and
 * writes every edit straight back into the SerieModel at that row. onBindViewHolder fills a
 * recycled row, then attaches new text watchers that look up the row's current adapter position
 * when the text changes. Deleting a row goes through a SerieListener, while the list itself
 * changes through add, remove, clear and addAll, which also send the matching insert or remove
 * notification.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.SerieModel

class ExercicioSerieAdapter constructor(context: Context?, data: ArrayList<SerieModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This is the same list object the caller passed in, so edits typed into rows and changes from
     * add or remove show up in the caller's list.
     */
    val listSerie: ArrayList<SerieModel>? = data
    private var serieListener: SerieListener? = null // item click listener

    interface SerieListener {
        //interface to get click event of an item
        fun onDeleteSerie(position: Int)
    }

    inner class SerieVH constructor(
        itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRepeticao: EditText = itemView.findViewById(R.id.txtRepeticao)
        var txtCarga: EditText = itemView.findViewById(R.id.txtCarga)
        var txtIntervalo: EditText = itemView.findViewById(R.id.txtIntervalo)
        var lblSerie: TextView = itemView.findViewById(R.id.lblSerie)
        var btExcluir: Button = itemView.findViewById(R.id.btExcluir)
        /**
         * Each watcher is kept on the holder so the next bind can detach exactly that instance.
         */
        var repeticaoWatcher: TextWatcher? = null
        var cargaWatcher: TextWatcher? = null
        var intervaloWatcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = mInflater.inflate(R.layout.item_list_series, parent, false)
        return SerieVH(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val current = listSerie?.get(position)

        holder as SerieVH
        // The old watchers must come off before setText below, or the new text would be written
        // back through the previous binding's watchers.
        holder.txtRepeticao.removeTextChangedListener(holder.repeticaoWatcher)
        holder.txtCarga.removeTextChangedListener(holder.cargaWatcher)
        holder.txtIntervalo.removeTextChangedListener(holder.intervaloWatcher)
        holder.txtRepeticao.setText(current?.repeticao)
        holder.txtCarga.setText(current?.carga)
        holder.txtIntervalo.setText(current?.intervalo)
        // The label counts from one, so position 0 shows "1ª" and position 2 shows "3ª".
        holder.lblSerie.text = String.format("%sª", position+1)
        //delete serie
        holder.btExcluir.setOnClickListener {
                // Only reports the current position; the listener decides what to remove. No-op
                // until setSerieListener is called.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) serieListener?.onDeleteSerie(pos)
        }

        // A new watcher is built on every bind and replaces the stored one.
        holder.repeticaoWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(e: Editable?) {
                // The current position is used; guard against one that no longer fits the list,
                // so get() does not throw.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < listSerie?.size!!) {
                    listSerie?.get(pos)?.repeticao = e.toString()
                }
            }
        }
        holder.txtRepeticao.addTextChangedListener(holder.repeticaoWatcher)

        holder.cargaWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(e: Editable?) {
                // This uses the same position lookup and size guard as the repetition watcher, but
                // stores the text into carga.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < listSerie?.size!!) {
                    listSerie?.get(pos)?.carga = e.toString()
                }
            }
        }
        holder.txtCarga.addTextChangedListener(holder.cargaWatcher)



        holder.intervaloWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(e: Editable?) {
                // This uses the same lookup and guard again, storing the text into intervalo.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < listSerie?.size!!) {
                    listSerie?.get(pos)?.intervalo = e.toString()
                }
            }
        }
        holder.txtIntervalo.addTextChangedListener(holder.intervaloWatcher)

    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return listSerie?.size ?: 0
    }

    // ADAPTER NECESSITA DESTE MÉTODO PARA INSERIR MANUALMENTE UM ITEM NA LISTA
    fun add(serie: SerieModel?) {
        listSerie!!.add(serie!!)
        // A new item is always appended, so its index is size - 1. For example, adding to a list
        // of 3 notifies position 3.
        notifyItemInserted(listSerie!!.size - 1)
    }

    // ADAPTER NECESSITA DESTE MÉTODO PARA DELETAR MANUALMENTE UM ITEM NA LISTA
    fun remove(r: SerieModel?) {
        // indexOf finds the first element equal to r. When nothing matches it returns -1, and the
        // list and views are left as they are.
        val position = listSerie!!.indexOf(r)
        if (position > -1) {
            listSerie!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // ADAPTER NECESSITA DESTE MÉTODO PARA LIMPAR A LISTA MANUALMENTE
    fun clear() {
        // This removes the head item one at a time, so each pass sends notifyItemRemoved(0) and
        // lowers itemCount by one.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun addAll(serieResults: ArrayList<SerieModel>?) {
        // Items are appended in the given order, with one insert notification each.
        for (result in serieResults!!) {
            add(result)
        }
    }

    fun getItem(id: Int): SerieModel? {
        // This returns null only when the list itself is null. An index outside the list throws
        // from ArrayList.get.
        return listSerie?.get(id)
    }

    fun setSerieListener(listener: SerieListener?) {
        // This replaces any earlier listener. Passing null makes the delete button do nothing.
        serieListener = listener
    }

}
