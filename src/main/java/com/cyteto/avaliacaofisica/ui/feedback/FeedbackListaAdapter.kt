/*
 * Shows a list of feedback history entries in a RecyclerView and switches between two row layouts
 * depending on whether the session belongs to a student (aluno). For a student row, binding shows
 * the training name, the feedback date and the reply. For other rows it shows the student's name
 * with the date, the training name and an avatar, which is taken from the model, from an in-memory
 * list or from AlunoService. Row buttons pass the bound HistoricoModel to OnListener, and the
 * add/remove helpers change the list given to the constructor and send one notify per item.
 */
package com.cyteto.avaliacaofisica.ui.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.service.AlunoService
import com.cyteto.avaliacaofisica.util.DateUtil
import com.cyteto.avaliacaofisica.util.SessionUtil
import app.image.BitmapDecoder
import com.willy.ratingbar.ScaleRatingBar

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Date
import java.util.function.Predicate

import retrofit2.Call

class FeedbackListaAdapter(
    private val context: Context?,
    private val listHistorico: ArrayList<HistoricoModel>?,
    private val layout: LinearLayoutManager,
    private var listenerClick: OnListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater
    /**
     * Searched by student id when the feedback's aluno is not flagged as having its avatar loaded;
     * a match replaces the feedback's aluno during binding.
     */
    private val listAlunosAvatar: ArrayList<AlunoModel>
    /**
     * Both callbacks receive the HistoricoModel of the row whose button was tapped.
     */
    interface OnListener {
        fun onEncerrar(r: HistoricoModel)
        fun onResponder(r: HistoricoModel)
    }

    /**
     * txtResposta is set only in the student layout and btResponder only in the other one, so this
     * constructor must test the same session flag as onCreateViewHolder, or findViewById returns
     * null for views the layout lacks.
     */
    inner class FeedbackVH : RecyclerView.ViewHolder {
        var txtTitulo: TextView
        var txtSubTitulo: TextView
        var txtResposta: TextView? = null
        var txtFeedback: TextView
        val btEncerrar: Button
        var btResponder: Button? = null
        val mAvatarImg: ImageView
        val ratingBar : ScaleRatingBar

        constructor(itemView: View) : super(itemView) {
            txtTitulo = itemView.findViewById(R.id.txtTitulo)
            txtSubTitulo = itemView.findViewById(R.id.txtSubTitulo)
            txtFeedback = itemView.findViewById(R.id.txtFeedback)
            btEncerrar = itemView.findViewById(R.id.btEncerrar)
            mAvatarImg = itemView.findViewById(R.id.imgAlunoLoading)
            ratingBar = itemView.findViewById(R.id.ratingBar)

            val session = SessionUtil(context)

            if (session.aluno) {
                txtResposta = itemView.findViewById(R.id.txtResposta)
            } else {
                btResponder = itemView.findViewById(R.id.btResponder)
            }
        }
    }

    /**
     * Reads the first two entries of idEncrypt, so fewer than two throws
     * ArrayIndexOutOfBoundsException. Both are URL-decoded as UTF-8 and passed with the session
     * authorization, and the Call comes back unexecuted.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun loadImage(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
        val session = SessionUtil(context)
        val authorization = session.authorization
        val d = URLDecoder.decode(idEncrypt[0], "utf-8")
        val v = URLDecoder.decode(idEncrypt[1], "utf-8")
        val mAlunoInterface = ApiClient.clientAluno


        return mAlunoInterface.getAvatarMini(authorization, d, v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val session = SessionUtil(context)
        val view: View
        // The inflated layout must match the fields that FeedbackVH looks up for the same session
        // flag.
        view = if (session.aluno) {
            mInflater.inflate(R.layout.item_feedback_aluno_list, parent, false)
        } else {
            mInflater.inflate(R.layout.item_feedback_list, parent, false)

        }
        return FeedbackVH(view)
    }

    override fun onBindViewHolder(holderAll: RecyclerView.ViewHolder, position: Int) {
        var model: AlunoModel? = null
        val data: Date
        // Throws if listHistorico is null, although getItemCount then reports 0, so no bind is
        // requested.
        val feedbackModel = listHistorico!![position]
        val holder = holderAll as FeedbackVH
        var dateStr: String
        val session = SessionUtil(context)
        if (session.aluno) {
            // The stored date must use the "yyyy-MM-dd HH:mm" pattern; it is shown again as
            // day/month/year with hours and minutes.
            data = DateUtil.stringToDate(feedbackModel.data!!, "yyyy-MM-dd HH:mm")
            holder.txtTitulo.text = feedbackModel.treino?.nome
            dateStr = DateUtil.dateToString(data, "dd/MM/yyyy HH:mm")
            holder.txtSubTitulo.text = dateStr

            // A student row needs dataResposta to be non-null, or the !! throws while binding.
            val date = DateUtil.stringToDate(feedbackModel.dataResposta!!, "yyyy-MM-dd HH:mm")
            dateStr = DateUtil.dateToString(date, "dd/MM/yyyy HH:mm")
            // Produces text such as "Resposta:(<formatted date>) - <reply text>".
            dateStr = String.format("Resposta:(%s) - %s", dateStr, feedbackModel.resposta)
            holder.txtResposta?.text = dateStr
        } else {
            data = DateUtil.stringToDate(feedbackModel.data!!, "yyyy-MM-dd HH:mm")
            dateStr = DateUtil.dateToString(data, "dd/MM/yyyy HH:mm")
            // The title joins the student name and the date, for example "Name(formatted date)". A
            // null aluno prints "null".
            holder.txtTitulo.text = String.format("%s(%s)", feedbackModel.aluno?.nome, dateStr)
            holder.txtSubTitulo.text = feedbackModel.treino?.nome

            // Avatar already loaded on the model or cached in listAlunosAvatar
            if (feedbackModel.aluno?.isLoadAvatar == true || listAlunosAvatar.stream()
                    .anyMatch(Predicate<AlunoModel> { a: AlunoModel -> a.id == feedbackModel.aluno?.id })) {
                // The aluno is replaced only when the match came from listAlunosAvatar. get()
                // cannot fail here because anyMatch has already found that id.
                if (!feedbackModel.aluno!!.isLoadAvatar) {
                    val alunoTmp =
                        listAlunosAvatar.stream().filter { a: AlunoModel -> a.id == feedbackModel.aluno?.id }.findFirst()
                    feedbackModel.aluno = alunoTmp.get()
                }

                // This branch prefers the full avatar over the thumbnail, while the service branch
                // below prefers the thumbnail.
                if ( feedbackModel.aluno?.avatar != null) {
                    holder.mAvatarImg.setImageBitmap(BitmapDecoder.decode(feedbackModel.aluno!!.avatar!!))
                } else if (feedbackModel.aluno?.avatarThumb != null) {
                    holder.mAvatarImg.setImageBitmap(BitmapDecoder.decode(feedbackModel.aluno!!.avatarThumb!!))
                } else {
                    holder.mAvatarImg.setImageResource(R.drawable.avatar_default)
                }
            } else {
                if (feedbackModel.aluno != null) {
                    // The student is fetched by id inside onBindViewHolder, so this runs on every
                    // bind of a row that is not resolved above.
                    model = AlunoService.newInstance().get(feedbackModel.aluno!!.id)
                }
                if (model != null) {
                    // The fetched student is stored on the feedback, so later binds start from
                    // this instance.
                    feedbackModel.aluno = model
                    if (feedbackModel.aluno!!.avatarThumb == null && feedbackModel.aluno!!.avatar == null) {
                        holder.mAvatarImg.setImageResource(R.drawable.avatar_default)
                    } else {
                        val image =
                            if (feedbackModel.aluno!!.avatarThumb != null) feedbackModel.aluno!!.avatarThumb else feedbackModel.aluno!!.avatar
                        holder.mAvatarImg.setImageBitmap(BitmapDecoder.decode(image!!))
                    }
                } else {
                    holder.mAvatarImg.setImageResource(R.drawable.avatar_default)
                }
            }

            // btResponder is non-null only in the non-student layout.
            if ( holder.btResponder != null){
                holder.btResponder!!.setOnClickListener{
                    listenerClick.onResponder(feedbackModel)
                }
            }
        }
        holder.txtFeedback.text = feedbackModel.feedback
        holder.ratingBar.rating = feedbackModel.rating.toFloat()
        // The listener is set again on each bind, so a recycled holder reports the item it
        // currently shows.
        holder.btEncerrar.setOnClickListener{
            listenerClick.onEncerrar(feedbackModel)
        }
    }


    override fun getItemCount(): Int {
        return listHistorico?.size ?: 0
    }

    fun add(r: HistoricoModel?) {
        listHistorico!!.add(r!!)
        // The new item is always appended, so its position is the last index.
        notifyItemInserted(listHistorico.size - 1)
    }

    fun remove(r: HistoricoModel?) {
        // indexOf compares with equals; an item that is not found is ignored without notifying.
        val position: Int = listHistorico!!.indexOf(r)
        if (position > -1) {
            listHistorico.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        // Removes index 0 repeatedly, which sends one notifyItemRemoved per item instead of a
        // single dataset change.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun addAll(historicoResults: List<HistoricoModel>?) {
        // A null argument throws. Each element is appended and notified one by one.
        for (result in historicoResults!!) {
            add(result)
        }
    }

    fun getItem(id: Int): HistoricoModel? {
        // Returns null when the list is null; an out-of-range index throws from ArrayList.get.
        return listHistorico?.get(id);
    }

    /**
     * Returns the adapter's own list, so changes made through it send no notifications.
     */
    val listFeedback: ArrayList<HistoricoModel>?
        get() = listHistorico

    init {
        // Kotlin runs this block after the property declarations, so both vals are assigned before
        // any binding.
        mInflater = LayoutInflater.from(context)
        listAlunosAvatar = ArrayList()
    }
}
