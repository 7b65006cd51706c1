/*
 * Binds a list of SerieModel to editable rows for repetitions, load and rest interval, numbered by
 * position. Edits are written straight back into the same models through TextWatchers. Each view
 * holder remembers its current watchers so the next bind can detach them. Deletion is not done
 * here: the row's button only reports its position to DeleteListener.
 */
package app.copy.workout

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

/**
 * items is nullable in the signature, but addItem and addItems dereference it, and so does the
 * list passed to addItems.
 */
class SerieAdapter(context: Context?, val items: ArrayList<SerieModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    var listener: DeleteListener? = null

    fun addItem(model: SerieModel?) {
        items!!.add(model!!)
        // The new model is always the last entry, so only that index is announced.
        notifyItemInserted(items.size - 1)
    }

    fun addItems(list: ArrayList<SerieModel>?) {
        for (model in list!!)
            addItem(model)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items?.get(position)
        val viewHolder = holder as SerieViewHolder

        // The old watchers must be removed before setText. Otherwise setting this row's text would
        // fire the watchers of the row the holder last showed and write these values into that
        // model.
        viewHolder.watcherRepeticao?.let { viewHolder.edtRepeticao.removeTextChangedListener(it) }
        viewHolder.watcherCarga?.let { viewHolder.edtCarga.removeTextChangedListener(it) }
        viewHolder.watcherIntervalo?.let { viewHolder.edtIntervalo.removeTextChangedListener(it) }

        viewHolder.edtRepeticao.setText(model?.repeticao)
        viewHolder.edtCarga.setText(model?.carga)
        viewHolder.edtIntervalo.setText(model?.intervalo)
        // The label is the position plus one with an ordinal mark, so position 0 shows "1ª".
        viewHolder.lblSerie.text = String.format("%sª", position + 1)

        // The position is captured when the row is bound. A delete reports that value until the
        // row is bound again.
        viewHolder.btExcluir.setOnClickListener {
            this.listener?.onDelete(position)
        }

        val watcherRepeticao = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Writes are skipped once the captured position is past the end of the list. This
                // covers edits on a row whose model has been removed without a rebind.
                if (position < (items?.size ?: null)!!)
                    items?.get(position)?.repeticao = editable.toString()
            }
        }
        viewHolder.edtRepeticao.addTextChangedListener(watcherRepeticao)
        viewHolder.watcherRepeticao = watcherRepeticao

        val watcherCarga = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (position < (items?.size ?: null)!!)
                    items?.get(position)?.carga = editable.toString()
            }
        }
        viewHolder.edtCarga.addTextChangedListener(watcherCarga)
        viewHolder.watcherCarga = watcherCarga

        val watcherIntervalo = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (position < (items?.size ?: null)!!)
                    items?.get(position)?.intervalo = editable.toString()
            }
        }
        viewHolder.edtIntervalo.addTextChangedListener(watcherIntervalo)
        viewHolder.watcherIntervalo = watcherIntervalo
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_list_series, parent, false)
        return SerieViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The three watcher fields hold the listeners attached by the last bind, so that
     * onBindViewHolder can detach exactly those.
     */
    inner class SerieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val edtRepeticao: EditText = itemView.findViewById(R.id.txtRepeticao)
        val edtCarga: EditText = itemView.findViewById(R.id.txtCarga)
        val edtIntervalo: EditText = itemView.findViewById(R.id.txtIntervalo)
        val lblSerie: TextView = itemView.findViewById(R.id.lblSerie)
        val btExcluir: Button = itemView.findViewById(R.id.btExcluir)
        var watcherRepeticao: TextWatcher? = null
        var watcherCarga: TextWatcher? = null
        var watcherIntervalo: TextWatcher? = null

    }

    /**
     * Receives the adapter position of the row whose delete button was tapped. Removing the item
     * and notifying the adapter is up to the implementer.
     */
    interface DeleteListener {
        fun onDelete(position: Int)
    }
}
