/*
 * Shows a list of feedback history entries in a RecyclerView, with one of two row layouts chosen
 * by whether the current session belongs to a student. Student rows show the training name, the
 * entry date and the dated response, while other rows show the student name with the date, the
 * training name, an avatar and a respond button. For those rows the student record is fetched
 * through AlunoDao when its avatar is not flagged as loaded and it is not found in the local
 * cache. Every row shows feedback text and a rating, and row buttons forward their item to the
 * OnFeedbackListener. The list is changed through addItem and removeItem, which report each change
 * to RecyclerView.
 */
package app.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import app.common.SessionStore
import app.image.BitmapDecoder
import app.repository.AlunoDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.willy.ratingbar.ScaleRatingBar

/**
 * context is dereferenced with !! during view creation and binding, and items with !! when adding
 * or removing, so either being null fails there; only getItemCount and getItem tolerate a null
 * list.
 */
class FeedbackAdapter(
    private val context: Context?,
    private val items: ArrayList<HistoricoModel>?,
    l: LinearLayoutManager,
    onListener: OnFeedbackListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val layoutManager: LinearLayoutManager = l
    private var listener: OnFeedbackListener = onListener
    /**
     * Students are looked up here by id before the DAO is asked for them.
     */
    private val loadedAlunos = ArrayList<AlunoModel>()

    /**
     * The new item is always placed last, so the notified position is size minus one after the
     * add.
     */
    fun addItem(item: HistoricoModel?) {
        items!!.add(item!!)
        notifyItemInserted(items!!.size - 1)
    }

    /**
     * Each element is added and notified one at a time, so a list of three produces three insert
     * notifications.
     */
    fun addItems(items: List<HistoricoModel>?) {
        for (item in items!!) {
            addItem(item)
        }
    }

    /**
     * Each pass removes position 0 through removeItem, which finds that same element first with
     * indexOf, so the loop ends when itemCount reaches zero.
     */
    fun clear() {
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val viewHolder = holder as FeedbackViewHolder

        if (SessionStore.getInstance(context!!).isStudent) {
            // Stored dates use the "yyyy-MM-dd HH:mm" pattern and are shown as "dd/MM/yyyy HH:mm";
            // a null data fails on !!.
            val parsedData = DateUtils.parseDate(item!!.data!!, "yyyy-MM-dd HH:mm")
            viewHolder.titleView.text = item.treino?.nome
            viewHolder.subtitleView.text = DateUtils.formatDate(parsedData, "dd/MM/yyyy HH:mm")
            // Student rows require dataResposta to be set, or !! fails while binding.
            val parsedDataResposta = DateUtils.parseDate(item.dataResposta!!, "yyyy-MM-dd HH:mm")
            val responseText = String.format(
                "Resposta:(%s) - %s",
                DateUtils.formatDate(parsedDataResposta, "dd/MM/yyyy HH:mm"),
                item.resposta
            )
            viewHolder.responseView?.text = responseText
        } else {
            val parsedData = DateUtils.parseDate(item!!.data!!, "yyyy-MM-dd HH:mm")
            viewHolder.titleView.text = String.format(
                "%s(%s)",
                item.aluno?.nome,
                DateUtils.formatDate(parsedData, "dd/MM/yyyy HH:mm")
            )
            viewHolder.subtitleView.text = item.treino?.nome

            val isAlunoLoaded = item.aluno?.isLoadAvatar == true

            // Reload the student unless its avatar is already loaded or the student is cached
            if (!isAlunoLoaded &&
                !loadedAlunos.stream().anyMatch { aluno: AlunoModel -> hasSameAlunoId(item, aluno) }) {
                // A null student skips the DAO and yields null, which leads to the default avatar
                // below.
                val alunoModel = item.aluno?.let { aluno: AlunoModel ->
                    AlunoDao.create().findById(aluno.id)
                }

                if (alunoModel != null) {
                    item.aluno = alunoModel
                    // The thumbnail is preferred over the full avatar here, while the cached path
                    // below prefers the full avatar.
                    if (item.aluno!!.avatarThumb == null && item.aluno!!.avatar == null) {
                        viewHolder.loadingImage?.setImageResource(R.drawable.avatar_default)
                    } else {
                        val avatarThumb = item.aluno!!.avatarThumb ?: item.aluno!!.avatar
                        viewHolder.loadingImage.setImageBitmap(BitmapDecoder.decode(avatarThumb!!))
                    }
                } else if (viewHolder.loadingImage != null) {
                    viewHolder.loadingImage?.setImageResource(R.drawable.avatar_default)
                }
            } else {
                // A student already flagged as loaded is used as is; otherwise the first cached
                // student with the same id replaces it.
                if (!item.aluno!!.isLoadAvatar) {
                    item.aluno = loadedAlunos.stream().filter { aluno: AlunoModel ->
                        hasSameAlunoIdFilter(
                            item,
                            aluno
                        )
                    }.findFirst().get()
                }

                if (item.aluno?.avatar != null) {
                    viewHolder.loadingImage.setImageBitmap(BitmapDecoder.decode(item.aluno!!.avatar!!))
                } else if (item.aluno?.avatarThumb != null) {
                    viewHolder.loadingImage.setImageBitmap(BitmapDecoder.decode(item.aluno!!.avatarThumb!!))
                } else if (viewHolder.loadingImage != null) {
                    viewHolder.loadingImage.setImageResource(R.drawable.avatar_default)
                }
            }

            // Only non-student layouts get a respond button, since the view holder leaves
            // respondButton null for students.
            viewHolder.respondButton?.setOnClickListener { view: View -> onRespondClicked(item, view) }
        }

        viewHolder.feedbackView.text = item.feedback
        viewHolder.ratingBar.rating = item.rating.toFloat()
        // Both layouts must contain btEncerrar, because closeButton is dereferenced with !! for
        // every row.
        viewHolder.closeButton!!.setOnClickListener { view: View -> onCloseClicked(item, view) }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // The layout choice uses the same session flag as the view holder's init, so the views it
        // looks up match the inflated layout.
        if (SessionStore.getInstance(context!!).isStudent) {
            view = inflater.inflate(R.layout.item_feedback_aluno_list, parent, false)
        } else {
            view = inflater.inflate(R.layout.item_feedback_list, parent, false)
        }
        return FeedbackViewHolder(view)
    }

    fun removeItem(item: HistoricoModel?) {
        // indexOf compares with equals; an item that is not present leaves the list and the
        // notifications unchanged.
        val index = items!!.indexOf(item)
        if (index > -1) {
            items!!.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    private fun hasSameAlunoId(item: HistoricoModel?, aluno: AlunoModel): Boolean {
        val itemAluno = item?.aluno
        return itemAluno != null && aluno.id == itemAluno.id
    }

    private fun hasSameAlunoIdFilter(item: HistoricoModel?, aluno: AlunoModel): Boolean {
        val itemAluno = item?.aluno
        return itemAluno != null && aluno.id == itemAluno.id
    }

    public override fun getItemCount(): Int {
        // A null list reports zero rows instead of failing.
        return items?.size ?: 0
    }

    fun getItem(position: Int): HistoricoModel? {
        // A position outside the list throws from ArrayList.get rather than returning null.
        return items?.get(position)
    }

    interface OnFeedbackListener {
        fun onRespond(item: HistoricoModel?)

        fun onClose(item: HistoricoModel?)
    }

    /**
     * Declared inner so its init can read the adapter's context to pick the role-specific views.
     */
    inner class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val subtitleView: TextView
        val feedbackView: TextView
        val closeButton: Button?
        val loadingImage: ImageView
        val ratingBar: ScaleRatingBar
        val responseView: TextView?
        val respondButton: Button?

        init {
            titleView = itemView.findViewById<TextView>(R.id.txtTitulo)
            subtitleView = itemView.findViewById<TextView>(R.id.txtSubTitulo)
            feedbackView = itemView.findViewById<TextView>(R.id.txtFeedback)
            closeButton = itemView.findViewById<Button>(R.id.btEncerrar)
            loadingImage = itemView.findViewById<ImageView>(R.id.imgAlunoLoading)
            ratingBar = itemView.findViewById<ScaleRatingBar>(R.id.ratingBar)
            // Exactly one of responseView and respondButton is looked up, and the other stays
            // null, depending on the student flag.
            if (SessionStore.getInstance(context!!).isStudent) {
                responseView = itemView.findViewById<TextView>(R.id.txtResposta)
                respondButton = null
            } else {
                respondButton = itemView.findViewById<Button>(R.id.btResponder)
                responseView = null
            }
        }
    }

    private fun onRespondClicked(item: HistoricoModel, view: View) {
        listener.onRespond(item)
    }

    private fun onCloseClicked(item: HistoricoModel, view: View) {
        listener.onClose(item)
    }
}
