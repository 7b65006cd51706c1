/*
 * Adapts a mutable list of students for a RecyclerView, where the last position can turn into a
 * load-more row that shows either a spinner or a tappable error. Row binding starts lazy fetches
 * of each student's evaluation count and avatar on a background thread through the API services.
 * Results are written back into the same model object, saved through AlunoDao, and drawn on the UI
 * thread only if the holder still shows that student. Callers add students with addAluno or
 * addAlunos and toggle the footer through showLoadMoreError. The host fragment must implement
 * ImageCallback, which is told when the footer error is tapped.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.ImageCallback
import app.common.SessionStore
import app.image.BitmapDecoder
import app.repository.AlunoDao
import threading.ThreadUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

class StudentListAdapter(
    context: Fragment,
    onListaAlunoAvaliacaoListener: OnAlunoClickListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Used for the UI thread, the attached-state checks and string lookup in the async callbacks;
     * callbacks that arrive after it is detached are dropped.
     */
    private val fragment: Fragment? = context
    private var listener: OnAlunoClickListener = onListaAlunoAvaliacaoListener

    /**
     * Holds every row, including the slot the load-more row takes over, so getItemCount is simply
     * its size.
     */
    var alunos: MutableList<AlunoModel?>? = ArrayList()
        private set
    /**
     * Set together with hasError by showLoadMoreError and read by getItemViewType to turn the last
     * position into the footer.
     */
    private var showLoadMore = false
    private var hasError = false
    /**
     * Only replaced by a non-null message, so a later call with null keeps showing the previous
     * text.
     */
    private var errorMessage: String? = null

    /**
     * Unchecked cast: a host fragment that does not implement ImageCallback fails when the adapter
     * is built.
     */
    private val fragmentListener = fragment as ImageCallback?

    interface OnAlunoClickListener {
        fun onAlunoClick(aluno: AlunoModel)
    }

    protected inner class AlunoViewHolder(
        view: View,
        private val onListaAlunoAvaliacaoListener: OnAlunoClickListener
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Looked up once per holder so binding does not repeat findViewById; nullable because the
         * layout may lack a view.
         */
        val nameView: TextView?
        val avatarView: ImageView?
        val totalView: TextView?
        val veilLayout: VeilLayout?

        private val progressBar: ProgressBar?

        init {
            nameView = itemView.findViewById(R.id.lbl_aluno_nome)
            avatarView = itemView.findViewById(R.id.imgAlunoLoading)
            progressBar = itemView.findViewById(R.id.aluno_progress)
            totalView = itemView.findViewById(R.id.lblTotal)
            veilLayout = itemView.findViewById(R.id.veilTotal)

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A holder that is being removed or not yet laid out has NO_POSITION, and taps on it
            // are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val aluno= getAluno(adapterPosition)
            onListaAlunoAvaliacaoListener.onAlunoClick(aluno!!)
        }
    }

    protected inner class LoadMoreViewHolder(view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view), View.OnClickListener {
        val progressBar: ProgressBar?
        val errorText: TextView?
        val errorLayout: LinearLayout?
        private val retryButton: ImageButton?

        init {
            progressBar = view.findViewById(R.id.loadmore_progress)
            retryButton = view.findViewById(R.id.loadmore_retry)
            errorText = view.findViewById(R.id.loadmore_errortxt)
            errorLayout = view.findViewById(R.id.loadmore_errorlayout)

            // The retry button and the whole error area share one handler, which dispatches on the
            // clicked view's id.
            retryButton.setOnClickListener(this)
            errorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Both targets hide the error footer and then notify the host through onLoadComplete.
            when (view!!.id) {
                R.id.loadmore_errorlayout -> {
                    showLoadMoreError(false, null)
                    fragmentListener!!.onLoadComplete()
                }
                R.id.loadmore_retry -> {
                    showLoadMoreError(false, null)
                    fragmentListener!!.onLoadComplete()
                }
            }
        }
    }

    fun addAluno(aluno: AlunoModel?) {
        alunos!!.add(aluno)
        // The new student is always appended, so only the last index is announced as inserted.
        notifyItemInserted(alunos!!.size - 1)
    }


    /**
     * Inserts one at a time so each student gets its own insert notification.
     */
    fun addAlunos(alunos: List<AlunoModel?>?) {
        for (aluno in alunos!!) {
            addAluno(aluno)
        }
    }

    fun showLoadMoreError(show: Boolean, message: String?) {
        // The footer is only visible while in the error state; passing false hides it and turns
        // the last position back into a normal row.
        hasError = show
        showLoadMore = show
        // Refreshes the last position because that is where the footer is drawn.
        notifyItemChanged(alunos!!.size - 1)
        if (message != null) {
            errorMessage = message
        }
    }

    fun updateAluno(index: Int, aluno: AlunoModel?) {
        // An index past the last entry is ignored, e.g. index 5 on a list of 5 returns with no
        // change.
        if (alunos != null && index > alunos!!.size - 1) {
            return
        }
        alunos!![index] = aluno
        notifyItemChanged(index)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Read before the type switch, so even the footer position must hold an entry in the list.
        val aluno = alunos!![position]

        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                val alunoAvaliacaoVH = holder as AlunoViewHolder

                // Clears any avatar left by the recycled holder's previous student before the new
                // one is decided.
                alunoAvaliacaoVH.avatarView?.setImageResource(R.drawable.transparent_bg)
                alunoAvaliacaoVH.nameView!!.text = aluno!!.nome

                // A negative total marks a count not fetched yet; loadTotalAvaliacoes veils the
                // field and fills it later.
                if (aluno.totalAvaliacoes < 0) {

                    loadTotalAvaliacoes(aluno, holder.itemView.context, alunoAvaliacaoVH)

                } else {
                    alunoAvaliacaoVH.veilLayout?.unVeil()
                    alunoAvaliacaoVH.totalView?.text = "Total de Avaliações: ${aluno.totalAvaliacoes}"
                }

                // Once loaded, the full avatar wins over the thumbnail, and a student with neither
                // gets the default image.
                if (aluno.isLoadAvatar) {
                    if (aluno.avatar != null) {
                        alunoAvaliacaoVH.avatarView!!.setImageBitmap(BitmapDecoder.decode(aluno.avatar!!))
                    } else if (aluno.avatarThumb != null) {
                        alunoAvaliacaoVH.avatarView!!.setImageBitmap(BitmapDecoder.decode(aluno.avatarThumb!!))
                    } else {
                        alunoAvaliacaoVH.avatarView?.setImageResource(R.drawable.avatar_default)
                    }
                } else if (aluno.idEncrypt != null) {
                    loadAvatar(aluno, holder.itemView.context, alunoAvaliacaoVH)
                }

            }
            TYPE_LOADMORE -> {
                val loadMoreHolder = holder as LoadMoreViewHolder
                if (hasError) {
                    loadMoreHolder.errorLayout!!.visibility = View.VISIBLE
                    loadMoreHolder.progressBar!!.visibility = View.GONE
                    loadMoreHolder.errorText!!.text = (errorMessage
                        ?: fragment!!.getString(R.string.error_msg_unknown))
                } else {
                    loadMoreHolder.errorLayout!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            TYPE_ITEM -> {
                // Item rows and the footer use separate layouts, matched to the holder types by
                // viewType.
                val view = inflater.inflate(R.layout.item_list_aluno_avaliacao, parent, false)
                return AlunoViewHolder(view, listener)
            }
            TYPE_LOADMORE -> {
                val view = inflater.inflate(R.layout.item_progress, parent, false)
                return LoadMoreViewHolder(view)
            }
        }
        return null!!
    }

    private fun loadAvatar(aluno: AlunoModel, context: Context, alunoAvaliacaoVH: AlunoViewHolder) {

        // The request is prepared off the UI thread, including reading the session token.
        ThreadUtils.runInBackground { 

            if (aluno.idEncrypt == null)
                return@runInBackground
            val id = aluno.idEncrypt!!
            // The id must carry at least two parts; the first two are URL-decoded and sent as the
            // two identifiers.
            if (id.size < 2)
                return@runInBackground

            val token = SessionStore.getInstance(context).token

            val d = URLDecoder.decode(id[0], "utf-8")
            val v = URLDecoder.decode(id[1], "utf-8")

            val call = ApiFactory.alunoService.getAvatar(token, d, v)
            call.enqueue(object : Callback<Map<String, String>> {
                override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                    if (fragment != null && fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread {
                            // isBound stops a late reply from drawing on a holder recycled for
                            // another student.
                            if (isBound(alunoAvaliacaoVH, aluno)) alunoAvaliacaoVH.avatarView?.setImageResource(R.drawable.avatar_default)
                        }
                    }
                }

                override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {

                    // A non-200 reply leaves isLoadAvatar false, so the next bind of this student
                    // asks again.
                    if (response.code() != 200) {
                        return
                    }

                    // Marked loaded even when the body is empty, so a student without a picture is
                    // not fetched again.
                    aluno.isLoadAvatar = true

                    val body = response.body()

                    if (body != null) {

                        // The string under key "b" is kept as the thumbnail and decoded by
                        // BitmapDecoder for display.
                        val base64 = body["b"]!!
                        aluno.avatarThumb = base64

                        if (fragment != null && fragment.isAdded) {
                            fragment.requireActivity().runOnUiThread {
                                if (isBound(alunoAvaliacaoVH, aluno)) alunoAvaliacaoVH.avatarView?.setImageBitmap(BitmapDecoder.decode(base64))
                            }
                        }

                    } else {
                        if (fragment != null && fragment.isAdded) {
                            fragment.requireActivity().runOnUiThread {
                                if (isBound(alunoAvaliacaoVH, aluno)) alunoAvaliacaoVH.avatarView?.setImageResource(R.drawable.avatar_default)
                            }
                        }
                    }

                    // Saves the updated flag and thumbnail so later reads from AlunoDao do not
                    // need another request.
                    AlunoDao.create().save(aluno)
                }
            })

        }

    }

    override fun getItemCount(): Int {
        // Treats a null list as empty.
        return if (alunos == null) 0 else alunos!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is shown in place of the last entry, not after it: with five entries and
        // showLoadMore true, positions 0 to 3 are students and position 4 is the footer.
        return if (position == alunos!!.size - 1 && showLoadMore) {
            TYPE_LOADMORE
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Can return null because the list allows null entries; callers such as the row click handler
     * assert non-null.
     */
    fun getAluno(position: Int): AlunoModel? {
        return alunos!![position]
    }

    private fun isBound(holder: AlunoViewHolder, aluno: AlunoModel): Boolean {
        // Compares by identity, so an equal but different object for the same student does not
        // count as bound.
        val pos = holder.adapterPosition
        return pos != RecyclerView.NO_POSITION && pos < alunos!!.size && alunos!![pos] === aluno
    }


    fun isEmpty(): Boolean {
        // Counts the footer slot too, since it occupies a list entry.
        return itemCount == 0
    }

    companion object {
        private val TYPE_ITEM = 0
        private val TYPE_LOADMORE = 1
    }

    /* load total avaliacoes from aluno */
    private  fun loadTotalAvaliacoes(aluno: AlunoModel, context: Context, alunoAvaliacaoVH: AlunoViewHolder) {

        // The veil covers the total while the count loads; every path that sets the text removes
        // it first.
        alunoAvaliacaoVH.veilLayout?.veil()

        ThreadUtils.runInBackground { 

            if (aluno.idEncrypt == null)
                return@runInBackground

            val id = aluno.idEncrypt!!
            // Unlike loadAvatar, the count request needs exactly two id parts.
            if (id.size != 2)
                return@runInBackground

            val d = URLDecoder.decode(id[0], "utf-8")
            val v = URLDecoder.decode(id[1], "utf-8")

            val token = SessionStore.getInstance(context).token

            val call = ApiFactory.avaliacaoService.countAluno(token, d, v)
            call.enqueue(object : Callback<Map<String, String>> {
                override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                    if (fragment != null && fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread {
                            // On failure the total stays negative, so rebinding this student
                            // starts another request.
                            if (isBound(alunoAvaliacaoVH, aluno)) alunoAvaliacaoVH.veilLayout?.unVeil()
                        }
                    }
                }

                override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {

                    if (response.code() != 200) {
                        return
                    }

                    val body = response.body()

                    if (body != null) {

                        val count = body["count"]!!
                        // The count arrives as a string under key "count" and is parsed to a long;
                        // storing it stops later binds from fetching again.
                        aluno.totalAvaliacoes = java.lang.Long.parseLong(count)

                        // Saved before the UI update, so the count is kept even when the fragment
                        // has gone.
                        AlunoDao.create().save(aluno)

                        if (fragment != null && fragment.isAdded) {
                            fragment.requireActivity().runOnUiThread {
                                if (isBound(alunoAvaliacaoVH, aluno)) {
                                    alunoAvaliacaoVH.veilLayout?.unVeil()
                                    alunoAvaliacaoVH.totalView!!.text = "Total de Avaliações: ${aluno.totalAvaliacoes}"
                                }
                            }
                        }

                    } 
                }
            })

        }

    }

}
