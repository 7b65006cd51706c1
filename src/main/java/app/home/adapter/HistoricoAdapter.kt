/*
 * Shows a list of history entries in a RecyclerView. Each row has a workout name, formatted dates,
 * a response line, feedback text, a rating and a button that passes the entry to a
 * HistoricoListener. The adapter keeps the very list it was given, so addItem, removeItem and
 * clear change the caller's list too. Each change sends the matching insert or remove
 * notification.
 */
package app.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.willy.ratingbar.ScaleRatingBar

class HistoricoAdapter(
    private val fragment: Fragment,
    private val initialItems: ArrayList<HistoricoModel>?,
    private var listener: HistoricoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: ArrayList<HistoricoModel>? = initialItems


    /**
     * Appends at the end and notifies that last index. A null model or a null list throws a
     * NullPointerException.
     */
    fun addItem(model: HistoricoModel?) {
        items!!.add(model!!)
        notifyItemInserted(items!!.size - 1)
    }

    fun addAll(listModel: List<HistoricoModel?>?) {
        for (model in listModel!!) {
            addItem(model)
        }
    }

    /**
     * Removes from the front one entry at a time, so each removal is notified at index 0 until the
     * count reaches zero.
     */
    fun clear() {
        while (itemCount > 0) {
            val historicoModel = getItem(0)
            removeItem(historicoModel)
        }
    }

    /**
     * Finds the first entry equal to the model. When none matches, indexOf gives -1 and nothing
     * changes.
     */
    fun removeItem(model: HistoricoModel?) {
        val index: Int = items!!.indexOf(model)
        if (index > -1) {
            items!!.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items?.get(position)
        val viewHolder = holder as HistoricoViewHolder
        // An entry without dataDB throws here, so every bound entry needs that date.
        val dataDB = model!!.dataDB!!
        viewHolder.titleText?.text = model.nomeTreino
        viewHolder.subtitleText?.text = DateUtils.formatDate(dataDB, "dd/MM/yyyy HH:mm")

        val respostaDataDB = if (model.dataRespostaDB != null){
            DateUtils.formatDate(model.dataRespostaDB!!, "dd/MM/yyyy HH:mm")
        } else {
            ""
        }

        // With no response yet, the date and the text each give an empty string.
        viewHolder.responseText?.text = String.format("Resposta:(%s) - %s", respostaDataDB, model.resposta ?: "")

        viewHolder.feedbackText?.text = model.feedback
        viewHolder.ratingBar?.rating = model.rating
        // The click handler captures the model bound at this point, so it reports that entry even
        // if later inserts shift positions before the row is bound again.
        viewHolder.closeButton?.setOnClickListener {
            listener.onItemSelected(model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(fragment.requireContext())
        val view: View = inflater.inflate(R.layout.item_feedback_home_aluno, parent, false)
        return HistoricoViewHolder(view)
    }


    /**
     * With a list present, an index outside it throws; without a list the result is null.
     */
    fun getItem(position: Int): HistoricoModel? {
        return if (items != null) items!![position] else null
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    interface HistoricoListener {
        fun onItemSelected(model: HistoricoModel)
    }

    protected inner class HistoricoViewHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var titleText: TextView? = view.findViewById(R.id.txtTitulo)
        var subtitleText: TextView? = view.findViewById(R.id.txtSubTitulo)
        var feedbackText: TextView? = view.findViewById(R.id.txtFeedback)
        var responseText: TextView? = view.findViewById(R.id.txtResposta)
        val closeButton: Button? = view.findViewById(R.id.btEncerrar)
        val circleImageView: ImageView? = view.findViewById(R.id.imgAlunoLoading)
        val ratingBar: ScaleRatingBar? = view.findViewById(R.id.ratingBar)

        override fun onClick(v: View?) {

        }
    }
}
