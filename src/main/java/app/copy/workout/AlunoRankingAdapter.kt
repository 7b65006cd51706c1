/*
 * Shows a ranked list of students in a RecyclerView, filling each row with name, ranking position,
 * attendance total and avatar. Rows come from the mutable alunos list, which is changed through
 * the add, remove, replace and clear methods; each of these notifies the adapter of the exact
 * index it touched. The position label is looked up separately in the list passed to setRanking.
 * onBindViewHolder calls loadAvatar only for models that have no image and no load flag, and
 * loadAvatar stores the returned thumbnail on the model, saves it and rebinds the row on the UI
 * thread. Row clicks go to the OnAlunoClickListener passed in.
 */
package app.copy.workout

import android.content.Context
import android.util.Log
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
import threading.ThreadUtils
import app.common.SessionStore
import app.image.BitmapDecoder
import app.repository.AlunoDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

/**
 * context is the hosting Fragment. loadAvatar checks isAdded on it before using its activity, so
 * replies that arrive after the fragment is detached are dropped.
 */
class AlunoRankingAdapter(private val context: Fragment, private val onListaAlunoListener: OnAlunoClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, getItemViewType reports the last row as the load-more type; clear sets it back to
     * false.
     */
    private var showLoadMore = false
    private var isLoading = false
    private var errorMessage: String? = null
    private var alunos: MutableList<AlunoModel?>? = ArrayList()
    /**
     * Order used only for the position label; it can differ from alunos, which holds the rows
     * actually displayed.
     */
    private var ranking: List<AlunoModel?>? = null

    /**
     * Appends and notifies only the new last index, so the rows already shown are not rebound.
     */
    fun addAluno(model: AlunoModel?) {
        alunos?.add(model)
        notifyItemInserted(alunos!!.size - 1)
    }

    /**
     * Adds models one at a time, so each one gets its own insertion notice; the list itself must
     * not be null.
     */
    fun addAlunos(alunos: List<AlunoModel?>?) {
        for (model in alunos!!) {
            addAluno(model)
        }
    }

    /**
     * Empties the list from the front with one notified removal per row. removeAluno looks rows up
     * with equals, and index 0 is always the first match, so each pass removes the head.
     */
    fun clear() {
        showLoadMore = false
        while (itemCount > 0) {
            removeAluno(getAluno(0))
        }
    }

    /**
     * Looks the model up with equals, so with duplicates only the first equal entry is removed; a
     * model that is not in the list is ignored.
     */
    fun removeAluno(model: AlunoModel?) {
        val indexOf = alunos!!.indexOf(model)
        if (indexOf > -1) {
            alunos!!.removeAt(indexOf)
            notifyItemRemoved(indexOf)
        }
    }

    /**
     * Rebinds the last row so it can show the new loading state; a null error leaves any earlier
     * message in place rather than clearing it.
     */
    fun setLoadMoreState(loading: Boolean, error: String?) {
        isLoading = loading
        notifyItemChanged(alunos!!.size - 1)
        if (error != null) errorMessage = error
    }

    /**
     * loadAvatar uses this to rebind a row after its avatar data changed; positions past the last
     * index are ignored silently.
     */
    fun replaceAluno(position: Int, model: AlunoModel?) {
        if (alunos != null && position > alunos!!.size - 1) return
        alunos?.set(position, model)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = alunos!![position]

        val alunoHolder = holder as AlunoViewHolder
        alunoHolder.nameView?.text = model!!.nome
        // Resets the image first because holders are recycled and may still show another student's
        // avatar while a download runs.
        alunoHolder.avatarView?.setImageResource(R.drawable.transparent_bg)

        // The position comes from the model's index in ranking, found with equals, plus one: a
        // model at index 2 shows "3º", and one missing from ranking gets -1 and shows "0º".
        val pos = ranking?.indexOf(model)
        alunoHolder.positionView?.text = "${pos?.plus(1)}º"
        alunoHolder.totalView?.text = "${model!!.totalFrequencia}"

        // carregar thumb no máximo apenas uma vez
        if (model!!.isLoadAvatar == true || model.avatar != null || model.avatarThumb != null) {
            // A full avatar takes priority over the thumbnail. A model flagged as loaded but
            // holding neither image gets the default picture and does not trigger another request.
            if (model.avatar != null) {
                alunoHolder.avatarView!!.setImageBitmap(BitmapDecoder.decode(model.avatar!!))
            }else if (model.avatarThumb != null) {
                alunoHolder.avatarView!!.setImageBitmap(BitmapDecoder.decode(model.avatarThumb!!))
            }else {
                alunoHolder.avatarView
                    ?.setImageResource(R.drawable.avatar_default)

            }
        } else if (model.idEncrypt != null) {
            // Only models that carry idEncrypt can be fetched; all others keep the transparent
            // placeholder set above.
            loadAvatar(model, holder.itemView.context, alunoHolder, position)
        }
    }

    /**
     * Picks the layout by viewType; any other value leaves viewHolder null, and the !! on return
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            TYPE_ALUNO -> {
                val alunoView = inflater.inflate(R.layout.item_list_aluno_ranking, parent, false)
                viewHolder = AlunoViewHolder(alunoView, onListaAlunoListener)
            }
            TYPE_LOADMORE -> {
                val lmView = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadMoreViewHolder(lmView)
            }
        }
        return viewHolder!!
    }

    fun getAluno(position: Int): AlunoModel? {
        return alunos!![position]
    }

    override fun getItemCount(): Int {
        return alunos?.size ?: 0
    }

    /**
     * With showLoadMore true and ten rows, index 9 is reported as TYPE_LOADMORE and gets the
     * progress layout.
     */
    override fun getItemViewType(position: Int): Int {
        // Check if last item and needs to show the load more
        return if (position == alunos!!.size - 1 && showLoadMore) {
            TYPE_LOADMORE
        } else TYPE_ALUNO
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * Both the retry button and the error area reset the row to not loading through
     * setLoadMoreState, and any stored error text is kept.
     */
    protected inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val errorLayout: LinearLayout
        private val retryButton: ImageButton
        private val progressBar: ProgressBar
        private val errorText: TextView

        init {
            errorLayout = view.findViewById(R.id.loadmore_errorlayout)
            retryButton = view.findViewById(R.id.loadmore_retry)
            progressBar = view.findViewById(R.id.loadmore_progress)
            errorText = view.findViewById(R.id.loadmore_errortxt)
            retryButton.setOnClickListener(this)
            errorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val id = view.id
            if (id == R.id.loadmore_errorlayout) {
                setLoadMoreState(false, null)
            } else if (id == R.id.loadmore_retry) {
                setLoadMoreState(false, null)
            }
        }
    }

    protected inner class AlunoViewHolder(view: View, private val onListaAlunoListener: OnAlunoClickListener) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val nameView: TextView?
        val positionView: TextView?
        val totalView: TextView?
        val avatarView: ImageView?
        private val progressBar: ProgressBar?
        private val veilLayout: VeilLayout?

        init {
            nameView = itemView.findViewById(R.id.lbl_aluno_nome)
            positionView = itemView.findViewById(R.id.lblPosicao)
            totalView = itemView.findViewById(R.id.lblTotal)
            avatarView = itemView.findViewById(R.id.imgAlunoLoading)
            progressBar = itemView.findViewById(R.id.aluno_progress)
            veilLayout = itemView.findViewById(R.id.veilTotal)

            itemView.setOnClickListener(this)
        }

        /**
         * Clicks that arrive while the holder is unbound (NO_POSITION, for example during a
         * removal) are dropped; otherwise the current model is forwarded and must not be null.
         */
        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val client = getAluno(adapterPosition)
            onListaAlunoListener.onAlunoClick(client!!)
        }
    }

    interface OnAlunoClickListener {
        fun onAlunoClick(aluno: AlunoModel?)
    }

    companion object {
        private const val TYPE_ALUNO = 0
        private const val TYPE_LOADMORE = 1
    }
    /**
     * Runs on a background thread: it reads the session token, URL-decodes idEncrypt entries 0 and
     * 1 (so the array needs at least two) and enqueues the avatar request. The holder is the one
     * bound at request time, so the callbacks find the model again by identity, because both the
     * list and the holder may have changed by the time the reply arrives.
     */
    private fun loadAvatar(model: AlunoModel, context: Context?, holder: AlunoViewHolder, position: Int) {
        ThreadUtils.runInBackground {
            val accessToken = SessionStore.getInstance(context!!).token

            val idA = URLDecoder.decode(model.idEncrypt!![0], "utf-8")
            val idU = URLDecoder.decode(model.idEncrypt!![1], "utf-8")

            val pictureService = ApiFactory.alunoService
            val avatarCall = pictureService.getAvatar(accessToken, idA, idU)

            avatarCall.enqueue(object : Callback<Map<String?, String?>> {
                override fun onResponse(call: Call<Map<String?, String?>?>, response: Response<Map<String?, String?>?>) {
                    // decode e guarda thumb
                    if (response.code() != 200)
                        return

                    // Any status other than 200 returns above before the flag is set, so the next
                    // bind requests the avatar again. From here on the model is not requested
                    // again, even if the body is empty.
                    model.isLoadAvatar = true

                    if (response.body() != null) {
                        // The reply map must contain a "b" entry. Its value is kept on the model
                        // as the thumbnail and the model is saved through AlunoDao.
                        val bString = response.body()!!["b"]!!
                        model.avatarThumb = bString
                        AlunoDao.create().save(model)

                        if (this@AlunoRankingAdapter.context == null || !this@AlunoRankingAdapter.context.isAdded)
                            return

                        this@AlunoRankingAdapter.context.requireActivity().runOnUiThread(Runnable {
                            // The identity search (===) finds this exact object even if rows were
                            // inserted or removed in the meantime; -1 means the model is gone and
                            // nothing is updated.
                            val current = alunos?.indexOfFirst { it === model } ?: -1
                            if (current < 0) return@Runnable
                            // The holder may have been recycled for another row, so the bitmap is
                            // set only if it still shows this model's index. replaceAluno then
                            // rebinds the row, which now takes the cached-thumbnail branch.
                            if (holder.adapterPosition == current) {
                                holder.avatarView?.setImageBitmap(BitmapDecoder.decode(bString))
                            }
                            replaceAluno(current, model)
                        })
                    } else {
                        // A 200 reply with no body still leaves the model flagged as loaded, so
                        // the row falls back to the default avatar and does not request it again.
                        if (this@AlunoRankingAdapter.context == null || !this@AlunoRankingAdapter.context.isAdded) return
                        val current = alunos?.indexOfFirst { it === model } ?: -1
                        if (current < 0) return

                        this@AlunoRankingAdapter.context.requireActivity().runOnUiThread(Runnable {
                            if (holder.adapterPosition == current) holder.avatarView?.setImageResource(R.drawable.avatar_default)
                        })
                        replaceAluno(current, model)
                    }
                }

                override fun onFailure(call: Call<Map<String?, String?>?>, t: Throwable) {
                    val msg: String? = t.message
                    if (msg != null)
                        Log.d("AVATAR", msg)

                    if (this@AlunoRankingAdapter.context == null || !this@AlunoRankingAdapter.context.isAdded)
                        return

                    this@AlunoRankingAdapter.context.requireActivity().runOnUiThread(Runnable {
                        // A network failure leaves the flag unset, so a later bind tries again.
                        // Meanwhile the row shows whatever image the model already has, and only
                        // if the holder still displays that model.
                        if (holder.adapterPosition != alunos?.indexOfFirst { it === model }) return@Runnable
                        if (model.avatar != null) {
                            holder.avatarView?.setImageBitmap(BitmapDecoder.decode(model.avatar!!))
                        } else if (model.avatarThumb != null) {
                            holder.avatarView?.setImageBitmap(BitmapDecoder.decode(model.avatarThumb!!))
                        } else {
                            holder.avatarView?.setImageResource(R.drawable.avatar_default)
                        }
                    })
                }
            })
        }
    }




    /**
     * Only stores the reference; rows already on screen keep their old position labels until they
     * are rebound.
     */
    fun setRanking(list: List<AlunoModel?>?) {
        ranking = list
    }
}
