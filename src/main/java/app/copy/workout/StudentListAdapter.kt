/*
 * Binds a RecyclerView list of student models, each row showing a name, a training total and an
 * avatar, with a last row that can switch to a load-more footer. When a bound model has no total
 * (negative) or no avatar yet, the adapter starts a background task that calls a Retrofit service
 * with the session token and both URL-decoded parts of idEncrypt. It writes the reply into that
 * same model, saves it through AlunoDao and updates the row on the UI thread. Holders are
 * recycled, so every callback checks isBoundTo before touching views; a late reply never paints
 * another student's row.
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
import app.common.ImageCallback
import app.common.SessionStore
import app.repository.AlunoDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.skydoves.androidveil.VeilLayout
import app.image.BitmapDecoder
import threading.ThreadUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

/**
 * The Fragment passed in must also implement ImageCallback, because init casts it; any other
 * fragment throws ClassCastException when the adapter is built.
 */
class StudentListAdapter(context: Fragment, onListaAlunoTreinoListener: OnAlunoSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be typed as null, but onBindViewHolder unwraps each one with !!, so every entry
     * must be non-null by the time it is bound.
     */
    var items: java.util.ArrayList<AlunoModel?>? = java.util.ArrayList<AlunoModel?>()
        private set
    /**
     * Read only by getItemViewType, where it decides whether the last position is drawn as the
     * footer.
     */
    private var loadingMore = false
    private var hasMore = false
    private var errorMessage: String? = null
    private val fragment: Fragment
    private val loadMoreListener: ImageCallback
    private var itemListener: OnAlunoSelectedListener
    /**
     * Veils the total only under the same idEncrypt check the background block uses, so a veil is
     * shown only when a count request will actually be sent.
     */
    private fun loadTotalTreinos(alunoModel: AlunoModel, context: Context, alunoTreinoVH: AlunoViewHolder) {
        if (alunoTreinoVH.veilLayout != null && alunoModel.idEncrypt != null && alunoModel.idEncrypt!!.size >= 2) {
            alunoTreinoVH.veilLayout!!.veil()
        }
        // The token lookup and URL decoding run off the main thread; every view change is later
        // posted back through the fragment's activity.
        ThreadUtils.runInBackground {
            if (alunoModel.idEncrypt != null && alunoModel.idEncrypt!!.size >= 2) {
                val d = URLDecoder.decode(alunoModel.idEncrypt!![0], "utf-8")
                val v = URLDecoder.decode(alunoModel.idEncrypt!![1], "utf-8")
                val token = SessionStore.getInstance(context).token
                ApiFactory.treinoService.countAluno(token, d, v).enqueue(object : Callback<Map<String, String>> {
                        override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                            if (t.message != null) {
                                Log.d("AVATAR", t.message)
                            }
                            // isAdded is checked first because requireActivity throws
                            // IllegalStateException once the fragment is detached.
                            if (fragment != null && fragment.isAdded()) {
                                fragment.requireActivity().runOnUiThread {
                                    // By now the holder may show another student, so the veil is
                                    // lifted only if it still holds this exact model.
                                    if (alunoTreinoVH.veilLayout != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                        alunoTreinoVH.veilLayout!!.unVeil()
                                    }
                                }
                            }
                        }

                        override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                            // Any status other than 200 stops here with the model unchanged, so
                            // totalTreinos stays negative and the next bind asks again; that bind
                            // also lifts the veil.
                            if (response.code() != 200) {
                                return
                            }
                            val body = response.body()
                            if (body != null) {
                                // This is the same reference, not a copy, so setting the total
                                // changes the list entry itself, which is what the UI block reads.
                                val cloneModel = alunoModel
                                // A body of {"count": "12"} sets 12, and since 12 is not negative,
                                // later binds show it without another call; a missing key throws
                                // at !!, and non-numeric text throws NumberFormatException.
                                cloneModel.totalTreinos = java.lang.Long.parseLong(body.get("count")!!)
                                AlunoDao.create().save(cloneModel)
                                if (fragment != null && fragment.isAdded()) {
                                    fragment.requireActivity().runOnUiThread {
                                        if (alunoTreinoVH.veilLayout != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                            alunoTreinoVH.veilLayout!!.unVeil()
                                        }
                                        if (alunoTreinoVH.totalView != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                            alunoTreinoVH.totalView!!.setText("Total de Treinos: " + alunoModel.totalTreinos)
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Compares by identity (===), so an equal but different model object does not count, and
     * NO_POSITION (-1) or an index past the end returns false.
     */
    private fun isBoundTo(vh: AlunoViewHolder, model: AlunoModel): Boolean {
        val pos = vh.getAdapterPosition()
        return pos != RecyclerView.NO_POSITION && items != null && pos < items!!.size && items!![pos] === model
    }

    /**
     * Appends and notifies only the new index; a list of 3 becomes 4 and position 3 is reported as
     * inserted.
     */
    fun addItem(model: AlunoModel?) {
        items!!.add(model)
        notifyItemInserted(items!!.size - 1)
    }

    /**
     * The list must be non-null; each element goes through addItem, so N models produce N separate
     * insert notifications.
     */
    fun addItems(list: List<AlunoModel>?) {
        for (model in list!!) addItem(model)
    }

    /**
     * Redraws the last row so the footer can change; a null errorMsg keeps the earlier message
     * instead of clearing it.
     */
    fun setLoadMoreState(b: Boolean, errorMsg: String?) {
        hasMore = b
        notifyItemChanged(items!!.size - 1)
        if (errorMsg != null) this.errorMessage = errorMsg
    }

    /**
     * Indexes past the end are ignored: with 5 items, position 5 returns without changing
     * anything.
     */
    fun updateItem(position: Int, model: AlunoModel?) {
        if (items != null && position > items!!.size - 1) {
            return
        }
        items?.set(position, model)
        notifyItemChanged(position)
    }

    /**
     * The avatar is reset to a transparent image and the veil lifted first, so a recycled holder
     * never keeps the previous student's picture or veil.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items!!.get(position)
        holder as AlunoViewHolder
        holder.nameView!!.setText(model!!.nome)
        if (holder.avatarView != null) {
            holder.avatarView!!.setImageResource(R.drawable.transparent_bg)
        }
        if (holder.veilLayout != null) {
            holder.veilLayout!!.unVeil()
        }
        // A negative total means not yet loaded: -1 starts a request, while 0 shows "Total de
        // Treinos: 0" directly.
        if (model.totalTreinos < 0) {
            val context = holder.itemView.getContext()
            loadTotalTreinos(model, context, holder)
        } else {
            if (holder.totalView != null) {
                holder.totalView!!.setText("Total de Treinos: " + model.totalTreinos)
            }
        }
        // A fetch starts only if none was ever answered and no image string is stored; otherwise
        // the full avatar wins over the thumbnail, and the default drawable appears only once a
        // fetch has been answered with nothing.
        if (! model.isLoadAvatar && model.avatar == null && model.avatarThumb == null) {
            // Without both idEncrypt parts no request is sent, and the row keeps the transparent
            // image set above.
            if (model.idEncrypt != null && model.idEncrypt!!.size >= 2) {
                val context = holder.itemView.getContext()
                loadAvatar(model, context, holder, position)
            }
        } else if (model.avatar != null) {
            holder.avatarView!!.setImageBitmap(BitmapDecoder.decode(model.avatar!!))
        } else if (model.avatarThumb != null) {
            holder.avatarView!!.setImageBitmap(BitmapDecoder.decode(model.avatarThumb!!))
        } else {
            if (holder.avatarView != null) {
                holder.avatarView!!.setImageResource(R.drawable.avatar_default)
            }
        }
    }

    /**
     * Only VIEW_ITEM and VIEW_PROGRESS create holders; any other type leaves vh null and the !!
     * below throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        var vh: RecyclerView.ViewHolder? = null
        when (viewType) {
            VIEW_ITEM -> {
                val view = inflater.inflate(R.layout.item_list_aluno_treino, parent, false)
                vh = AlunoViewHolder(view, itemListener)
            }
            VIEW_PROGRESS -> {
                val view = inflater.inflate(R.layout.item_progress, parent, false)
                vh = LoadMoreViewHolder(view)
            }
        }
        return vh!!
    }

    /**
     * The caller checks that idEncrypt is non-null and has at least two parts. Both index 0 and
     * index 1 are read here.
     */
    private fun loadAvatar(alunoModel: AlunoModel, context: Context, alunoTreinoVH: AlunoViewHolder, position: Int) {
        // Unlike the total, no veil is shown here; the transparent image set during binding stands
        // in until the reply arrives.
        ThreadUtils.runInBackground {
            val token = SessionStore.getInstance(context).token
            val d = URLDecoder.decode(alunoModel.idEncrypt!![0], "utf-8")
            val v = URLDecoder.decode(alunoModel.idEncrypt!![1], "utf-8")
            ApiFactory.alunoService.getAvatar(token, d, v).enqueue(object : Callback<Map<String, String>> {
                    override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                        if (t.message != null) {
                            Log.d("AVATAR", t.message)
                        }
                        // On failure the row falls back to whatever image the model already holds,
                        // else the default drawable, and isLoadAvatar stays false so a later bind
                        // retries.
                        if (fragment != null && fragment.isAdded()) {
                            fragment.requireActivity().runOnUiThread {
                                if (alunoTreinoVH.avatarView != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                    if (alunoModel.avatar != null) {
                                        alunoTreinoVH.avatarView!!.setImageBitmap(BitmapDecoder.decode(alunoModel.avatar!!))
                                    } else if (alunoModel.avatarThumb != null) {
                                        alunoTreinoVH.avatarView!!.setImageBitmap(BitmapDecoder.decode(alunoModel.avatarThumb!!))
                                    } else {
                                        alunoTreinoVH.avatarView!!.setImageResource(R.drawable.avatar_default)
                                    }
                                }
                            }
                        }
                    }

                    override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                        // A non-200 reply leaves isLoadAvatar false, so the next bind of this
                        // model requests the avatar again.
                        if (response.code() != 200) {
                            return
                        }
                        // Set before the body check, so a 200 with an empty body is not fetched
                        // again.
                        alunoModel.isLoadAvatar = true
                        val body = response.body()
                        if (body != null) {
                            // The "b" value is stored as the thumbnail string and decoded by
                            // BitmapDecoder; a body without that key throws here.
                            val b = body.get("b")!!
                            alunoModel.avatarThumb = b
                            AlunoDao.create().save(alunoModel)
                            if (fragment != null && fragment.isAdded()) {
                                fragment.requireActivity().runOnUiThread {
                                    if (alunoTreinoVH.avatarView != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                        alunoTreinoVH.avatarView!!.setImageBitmap(BitmapDecoder.decode(b))
                                    }
                                    // The row is looked up again, as the list may have been
                                    // reloaded while the call was pending.
                                    items!!.indexOfFirst { it === alunoModel }.let { if (it > -1) updateItem(it, alunoModel) }
                                }
                            }
                        } else {
                            if (fragment != null && fragment.isAdded()) {
                                fragment.requireActivity().runOnUiThread {
                                    if (alunoTreinoVH.avatarView != null && isBoundTo(alunoTreinoVH, alunoModel)) {
                                        alunoTreinoVH.avatarView!!.setImageResource(R.drawable.avatar_default)
                                    }
                                }
                                // Rebinding now takes the default-drawable branch, since
                                // isLoadAvatar is true and neither image string is set.
                                items!!.indexOfFirst { it === alunoModel }.let { if (it > -1) updateItem(it, alunoModel) }
                            }
                        }
                    }
                })
        }
    }

    /**
     * A null list counts as zero rows, which isEmpty relies on.
     */
    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    /**
     * With 10 items and loadingMore set, only position 9 uses the footer type; every other
     * position is a student row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items!!.size - 1 && loadingMore) {
            StudentListAdapter.VIEW_PROGRESS
        } else StudentListAdapter.VIEW_ITEM
    }

    fun getItem(position: Int): AlunoModel? {
        return items!!.get(position)
    }

    val isEmpty: Boolean
        get(){
            return itemCount == 0
        }

    /**
     * Receives the model of the tapped row, looked up when the tap happens.
     */
    interface OnAlunoSelectedListener {
        fun onAlunoSelected(model: AlunoModel)
    }

    companion object {
        private val VIEW_ITEM = 0
        private val VIEW_PROGRESS = 1
    }

    /**
     * Keeps the same fragment twice: as the host for UI-thread posting and, through the cast, as
     * the receiver of footer retries.
     */
    init {
        this.fragment = context
        this.loadMoreListener = context as ImageCallback
        this.itemListener = onListaAlunoTreinoListener
    }

    /**
     * A tap on either the retry button or the error area clears hasMore with
     * setLoadMoreState(false, null) and then calls onLoadComplete on the hosting fragment.
     */
    protected inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val progressBar: ProgressBar
        private val retryButton: ImageButton
        private val errorText: TextView
        private val errorLayout: LinearLayout
        override fun onClick(v: View?) {
            when (v!!.getId()) {
                R.id.loadmore_errorlayout, R.id.loadmore_retry -> {
                    setLoadMoreState(false, null)
                    loadMoreListener.onLoadComplete()
                }
            }
        }

        init {
            progressBar = view.findViewById(R.id.loadmore_progress)
            retryButton = view.findViewById(R.id.loadmore_retry)
            errorText = view.findViewById(R.id.loadmore_errortxt)
            errorLayout = view.findViewById(R.id.loadmore_errorlayout)
            retryButton.setOnClickListener(this)
            errorLayout.setOnClickListener(this)
        }
    }

    /**
     * Every view is looked up as nullable, so bind and callback code checks each one before use,
     * except nameView, which binding unwraps.
     */
    protected inner class AlunoViewHolder(view: View, private val itemClickListener: OnAlunoSelectedListener) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val totalView: TextView?
        val nameView: TextView?
        private val progressBar: ProgressBar?
        val avatarView: ImageView?
        val veilLayout: VeilLayout?
        override fun onClick(v: View?) {
            // The model is read at tap time by the holder's current adapter position, so the
            // listener gets the student now shown, not the one first bound.
            val model = getItem(getAdapterPosition())
            itemClickListener.onAlunoSelected(model!!)
        }

        init {
            totalView = view.findViewById(R.id.lblTotal)
            nameView = view.findViewById(R.id.lbl_aluno_nome)
            veilLayout = view.findViewById(R.id.veilTotal)
            avatarView = view.findViewById(R.id.imgAlunoLoading)
            progressBar = view.findViewById(R.id.aluno_progress)
            view.setOnClickListener(this)
        }
    }
}
