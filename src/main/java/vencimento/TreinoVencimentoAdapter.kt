/*
 * Feeds a RecyclerView with a flat list of GroupVencimentoModel rows. Rows without a treino render
 * as section headers, and rows with one render as workout entries showing the aluno name and
 * avatar. Callers append rows with addItem or addItems and empty the list with clear, and each
 * change sends the matching notify call at the same index. When a workout row binds and its aluno
 * has neither avatar data nor a finished load, a background task asks the API for the avatar,
 * stores the returned thumbnail on the aluno, saves it through AlunoDao and rebinds that row on
 * the UI thread. Tapping a workout row hands its treino to the OnSelecionTreinoListener.
 */
package vencimento

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import threading.ThreadUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import app.repository.AlunoDao
import app.image.BitmapDecoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.common.SessionStore
import java.net.URLDecoder
import java.util.LinkedList

/**
 * The fragment supplies the context for inflating and the token lookup, and its isAdded state
 * decides whether an avatar callback may touch the UI.
 */
class TreinoVencimentoAdapter(context: Fragment, onSelecionTreinoListener: OnSelecionTreinoListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val fragment = context
    private var listener = onSelecionTreinoListener

    /**
     * List index equals adapter position, because every insert and removal notifies at the index
     * it changed.
     */
    private val items: MutableList<GroupVencimentoModel> = ArrayList()
    /**
     * In this class the flag is only written, by clear.
     */
    private var loading = false

    companion object

    protected inner class ItemViewHolder(view: View?, onListaAlunoTreinoListener: OnSelecionTreinoListener): RecyclerView.ViewHolder(view!!), View.OnClickListener {
        private val listener: OnSelecionTreinoListener = onListaAlunoTreinoListener
        val nomeAluno = itemView.findViewById<TextView>(R.id.txtNomeAluno)
        val nomeTreino = itemView.findViewById<TextView>(R.id.txtNomeTreino)
        val imgAvatar = itemView.findViewById<ImageView>(R.id.imgAlunoLoading)
        private val progressBar = itemView.findViewById<ProgressBar>(R.id.aluno_progress)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Reads the row at the holder's current position, so the listener gets whatever item
            // is bound now; a row with a null treino is ignored.
            val item = getItem(this.adapterPosition)
            if (item.treino != null) {
                listener.onTreinoSelected(item.treino!!)
            }
        }
    }

    protected inner class HeaderViewHolder(view: View?) : RecyclerView.ViewHolder(view!!),
        View.OnClickListener {
        val headerText = itemView.findViewById<TextView>(R.id.txtHeader)
        override fun onClick(p0: View?) {
            TODO("Not yet implemented")
        }
    }

    interface OnSelecionTreinoListener {
        fun onTreinoSelected(treino: TreinoModel)
    }


    fun addItem(item: GroupVencimentoModel) {
        items.add(item)
        // Only the appended position is notified, so existing rows are not rebound.
        notifyItemInserted(items.size - 1)
    }

    /**
     * Adds in iteration order with one insert notification each, so three results on a list of
     * size n notify positions n, n+1 and n+2.
     */
    fun addItems(results: LinkedList<GroupVencimentoModel>) {
        for(item in results) {
            addItem(item)
        }
    }

    fun clear() {
        loading = false
        // Removes from the front one row at a time, so three items produce three removals at
        // position 0.
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    override fun getItemViewType(i: Int): Int {
        val item = items[i]
        // Type 0 and type 1 are the only values returned, and both onCreateViewHolder and
        // onBindViewHolder switch on them.
        if (item.treino == null) {
            return 0 // it's header
        } else {
            return 1 // it's an item
        }
    }


    fun removeItem(item: GroupVencimentoModel) {
        // indexOf uses data class equality on header and treino, so an equal but distinct row can
        // match; an absent row gives -1 and nothing changes.
        val pos = items.indexOf(item)
        if (pos > -1) {
            items.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(i: Int): GroupVencimentoModel {
        return this.items[i]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var vh: RecyclerView.ViewHolder? = null

        when(i) {
            0 -> {
                vh = HeaderViewHolder(inflater.inflate(R.layout.item_header_vencimento_treino, parent, false))
            }
            1 -> {
                vh = ItemViewHolder(inflater.inflate(R.layout.item_list_treino_vencimento, parent, false), listener)
            }
        }
        return vh!!;
    }
    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
        val item = items[i]
        when(getItemViewType(i)) {
            0 -> {
                val v = viewHolder as HeaderViewHolder
                v.headerText!!.text = item.header

            }
            1 -> {
                val aluno = item.treino?.aluno

                val holder = viewHolder as ItemViewHolder
                holder.nomeAluno?.text = aluno?.nome
                holder.nomeTreino?.text = item.treino?.nome
                // Holders are recycled, so the image is cleared first so that it does not keep the
                // previous row's avatar while a fetch runs.
                holder.imgAvatar?.setImageResource(R.drawable.transparent_bg)
                aluno!!
                // A stored avatar wins over the thumbnail. If a load already finished with no
                // image, the default picture is shown and no new request is made.
                if (aluno.isLoadAvatar || aluno.avatar != null || aluno.avatarThumb != null) {
                    if (aluno.avatar != null) {
                        holder.imgAvatar!!.setImageBitmap(BitmapDecoder.decode(aluno.avatar!!))
                    } else if (aluno.avatarThumb != null) {
                        holder.imgAvatar!!.setImageBitmap(BitmapDecoder.decode(aluno.avatarThumb!!))
                    } else {
                        holder.imgAvatar?.setImageResource(R.drawable.avatar_default)
                    }
                } else {
                    // Without idEncrypt no request is made and the image stays transparent.
                    if (aluno.idEncrypt != null) {
                        val context = fragment.requireContext()
                        // fetches the avatar off the UI thread
                        ThreadUtils.runInBackground {
                            val token = SessionStore.getInstance(context).token
                            // idEncrypt must hold at least two URL-encoded parts. Index 0 is sent
                            // as d and index 1 as v.
                            val d = URLDecoder.decode(aluno.idEncrypt!![0], "utf-8")
                            val v = URLDecoder.decode(aluno.idEncrypt!![1], "utf-8")
                            val alunoApi = ApiFactory.alunoService
                            alunoApi.getAvatar(token, d, v).
                            enqueue(object : Callback<MutableMap<String, String>> {
                                override fun onFailure(
                                    call: Call<MutableMap<String, String>>,
                                    t: Throwable
                                ) {
                                    if (t.message != null) {
                                        Log.d("AVATAR", t.message!!)
                                    }
                                    if (fragment.isAdded) {
                                        fragment.requireActivity().runOnUiThread {
                                            // The reply can arrive after this holder was recycled
                                            // for another row, so the image only changes if the
                                            // holder still sits at this exact item, found by
                                            // identity. A failure leaves isLoadAvatar false, so
                                            // the next bind asks again.
                                            if (holder.adapterPosition != items.indexOfFirst { it === item }) return@runOnUiThread
                                            if (aluno.avatar != null) {
                                                holder.imgAvatar?.setImageBitmap(BitmapDecoder.decode(aluno.avatar!!))
                                            } else if (aluno.avatarThumb != null) {
                                                holder.imgAvatar?.setImageBitmap(BitmapDecoder.decode(aluno.avatarThumb!!))
                                            } else {
                                                holder.imgAvatar?.setImageResource(R.drawable.avatar_default)
                                            }
                                        }
                                    }
                                }

                                override fun onResponse(
                                    call: Call<MutableMap<String, String>>,
                                    response: Response<MutableMap<String, String>>
                                ) {
                                    // A non-200 reply also leaves isLoadAvatar false, so the
                                    // request repeats on the next bind.
                                    if (response.code() != 200) {
                                        return;
                                    }
                                    // Set before the body is read, so even an empty body stops
                                    // later requests for this aluno.
                                    aluno.isLoadAvatar = true
                                    val avatar = response.body()
                                    if (avatar != null) {
                                        // salva thumb para carregar
                                        val avatarThumb = avatar["b"] as String
                                        aluno.avatarThumb = avatarThumb
                                        // Persisting the thumbnail lets the aluno carry it without
                                        // another request.
                                        AlunoDao.create().save(aluno)
                                        if (fragment.isAdded) {
                                            fragment.requireActivity().runOnUiThread{
                                                // The position is looked up again when the block
                                                // runs, because rows may have been added or removed
                                                // since the bind.
                                                val pos = items.indexOfFirst { it === item }
                                                if (pos > -1) {
                                                    if (holder.adapterPosition == pos) {
                                                        holder.imgAvatar?.setImageBitmap(BitmapDecoder.decode(avatarThumb))
                                                    }
                                                    // This rebinds the row holding this workout so
                                                    // it reflects the updated aluno.
                                                    updateAluno(pos, aluno)
                                                }
                                            }

                                        }
                                    } else {
                                        if (fragment.isAdded) {
                                            // With an empty body the default picture is shown only
                                            // if the holder still shows this row, and the row is
                                            // still rebound through updateAluno.
                                            val pos = items.indexOfFirst { it === item }
                                            fragment.requireActivity().runOnUiThread{
                                                if (holder.adapterPosition == pos) holder.imgAvatar?.setImageResource(R.drawable.avatar_default)
                                            }
                                            if (pos > -1) updateAluno(pos, aluno)
                                        }
                                    }
                                }

                            })
                        }
                    }
                }
            }
        }

    }


    /**
     * A position past the end is ignored, so with five items, position 5 returns because 5 > 4.
     * The aluno is set on the row's treino, which does nothing when treino is null, and
     * notifyItemChanged rebinds the row; isLoadAvatar is already true, so that bind takes the
     * stored-image branch and does not fetch again.
     */
    fun updateAluno(position: Int, model: AlunoModel) {
        if (position > items.size - 1) {
            return
        }
        val item = items[position]
        item.treino?.aluno = model
        items[position] = item
        notifyItemChanged(position)
    }
}
