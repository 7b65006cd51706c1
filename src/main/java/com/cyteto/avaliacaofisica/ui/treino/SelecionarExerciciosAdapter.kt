/*
 * Backs a RecyclerView list that mixes exercise-group headers and selectable exercises, with each
 * item's tipo choosing the row kind. The adapter edits the caller's list in place. addAll also
 * copies each item into a private search list, and the filter rebuilds the shown list from that
 * copy by matching names without regard to case or accents. When exibirVideo is set, exercise rows
 * can embed YouTube or Vimeo players or a link button, and each bind first releases the players
 * left in a recycled row. Checkbox, edit and add-exercise clicks go to listeners the caller sets.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioItemList
import com.cyteto.custom.components.util.Utils
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.text.Normalizer

class SelecionarExerciciosAdapter(
        private val context: Context?,
        private val listExercicio: ArrayList<GrupoExercicioItemList>?
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var exercicioClickListener: ExercicioClickListener? = null
    private var grupoExercicioClickListener: GrupoExercicioClickListener? = null
    /**
     * Full copy that the filter reads from; only addAll fills it and remove shrinks it, so it can
     * hold items that a filter pass has taken out of listExercicio.
     */
    private val listExercicioSearch: ArrayList<GrupoExercicioItemList> = ArrayList()
    /**
     * Read on every bind, so changing it only affects rows that are bound again afterwards.
     */
    var exibirVideo: Boolean = false
    /**
     * Matches runs of the combining marks that NFD splits off from base letters.
     */
    private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()


    /**
     * Header and exercise items are matched alike by nome, so a header whose own name does not
     * contain the query is dropped even when its exercises stay. A non-empty query needs nome to
     * be non-null on every item in the search copy.
     */
    val filter: Filter = object : Filter() {
        override fun performFiltering(cs: CharSequence?): FilterResults {
            val filter = ArrayList<GrupoExercicioItemList>()
            // A null or empty query restores every item of the search copy, in its stored order.
            if (cs == null || cs.isEmpty()) {
                filter.addAll(listExercicioSearch)
            } else {
                // Example: "  Elevação " is lowercased, trimmed and unaccented to "elevacao",
                // which is found inside "elevacao lateral".
                val value = unaccent(cs.toString().toLowerCase().trim { it <= ' ' })
                for (exercicio in listExercicioSearch) {
                    val nomeExercicio = unaccent(exercicio.nome!!.toLowerCase())
                    if (nomeExercicio.contains(value)) {
                        filter.add(exercicio)
                    }
                }
            }
            val results = FilterResults()
            results.values = filter
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The caller's list is cleared and refilled rather than replaced, so any outside
            // reference to it sees the filtered contents.
            listExercicio?.clear()
            listExercicio?.addAll(results.values as ArrayList<GrupoExercicioItemList>)
            notifyDataSetChanged()
        }

    }

    companion object {
        const val EXERCICIO = 1
        const val GRUPO_EXERCICIO = 0
    }

    /**
     * Only viewType 0 gets the group layout; 1 and any other value get the exercise layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val v: View
        when (viewType) {
            GRUPO_EXERCICIO -> {
                v = mInflater.inflate(R.layout.item_grupo_muscular, parent, false)
                viewHolder = GrupoExercicioVH(v)
            }
            else -> {
                v = mInflater.inflate(R.layout.item_exercicio, parent, false)
                viewHolder = ExercicioVH(v)
            }
        }
        return viewHolder
    }

    /**
     * Picks one video view per exercise. A blank link falls back to idVideo as a numeric Vimeo id.
     * Otherwise the link is tried as a YouTube id, then as a Vimeo id, and if neither is found, a
     * button opens it externally. With a non-blank link and a null context, nothing is added.
     * Embedding needs the context to be an AppCompatActivity, because each player is registered on
     * its lifecycle.
     */
    private fun carregaLinkExercicio(
            exercicio: GrupoExercicioItemList?,
            cell: ExercicioVH
    ) {
        when {
            exercicio?.link.isNullOrBlank() -> {
                //Caso video seja cadastrado pelo app
                if (!exercicio?.idVideo.isNullOrBlank()) {
                    val baseActivity = context as AppCompatActivity
                    val vimeoPlayerView = VimeoPlayerView(context)
                    val loParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    loParams.setMargins(0, 2, 0, 0)
                    cell.layoutVideos.addView(vimeoPlayerView, loParams)
                    baseActivity.lifecycle.addObserver(vimeoPlayerView)
                    // toInt throws if idVideo is not a plain integer.
                    vimeoPlayerView.initialize(false, exercicio?.idVideo!!.toInt())
                }
            }
            context != null -> {
                //inclui video youtube
                val ytID = Utils.getIdYoutube(exercicio!!.link!!)
                if (!ytID.isBlank()) {
                    val baseActivity = context as AppCompatActivity
                    val youTubePlayerView = YouTubePlayerView(context)
                    var youTubePlayerInstance: YouTubePlayer? = null
                    // Registered as an activity lifecycle observer; liberaPlayers removes it when
                    // the row is rebound.
                    baseActivity.lifecycle.addObserver(youTubePlayerView)
                    youTubePlayerView.addYouTubePlayerListener(object :
                            AbstractYouTubePlayerListener() {
                        // cueVideo loads the video at 0 seconds without starting playback once the
                        // player is ready.
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            youTubePlayerInstance = youTubePlayer
                            youTubePlayerInstance?.cueVideo(ytID, 0f)
                        }
                    })
                    val loParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    loParams.setMargins(0, 2, 0, 0)
                    cell.layoutVideos.addView(youTubePlayerView, loParams)
                } else {
                    val ytID1 = Utils.getIdVimeo(exercicio.link!!)
                    if (!ytID1.isBlank()) {
                        val baseActivity = context as AppCompatActivity
                        val vimeoPlayerView = VimeoPlayerView(context)
                        val loParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        loParams.setMargins(0, 2, 0, 0)
                        cell.layoutVideos.addView(vimeoPlayerView, loParams)
                        baseActivity.lifecycle.addObserver(vimeoPlayerView)
                        // The id is extracted from the link a second time here; toInt throws if it
                        // is not numeric.
                        vimeoPlayerView.initialize(false, Utils.getIdVimeo(exercicio.link!!).toInt())
                    } else {
                        val btLink = Button(context)
                        btLink.setBackgroundColor(Color.TRANSPARENT)
                        btLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_video, 0, 0, 0)
                        btLink.text = "Clique aqui"
                        btLink.isAllCaps = false
                        val layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.gravity = Gravity.CENTER
                        layoutParams.setMargins(20, 10, 20, 10)
                        // Opens the raw link with ACTION_VIEW so another app can handle it.
                        btLink.setOnClickListener {
                            val action = android.content.Intent.ACTION_VIEW
                            val uri: Uri = Uri.parse(exercicio.link!!)
                            val intent = android.content.Intent(action, uri)
                            context.startActivity(intent)
                        }
                        cell.layoutVideos.addView(btLink, layoutParams)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val exercicio = listExercicio?.get(position)
        when (getItemViewType(position)) {
            GRUPO_EXERCICIO -> {
                val vh = viewHolder as GrupoExercicioVH
                vh.lblGrupoExercicio.text = exercicio?.nome
                // Headers marked as system items hide both add controls. Both visibilities are set
                // in each branch because a recycled holder keeps the last values.
                if (exercicio?.isExercicioSistema!!){
                    vh.btAddExercicio.visibility = View.GONE
                    vh.imgAddExercicio.visibility = View.GONE
                }else{
                    vh.btAddExercicio.visibility = View.VISIBLE
                    vh.imgAddExercicio.visibility = View.VISIBLE
                }
            }
            EXERCICIO -> {
                val vh = viewHolder as ExercicioVH
                // Restored from the item, which the checkbox click keeps up to date.
                vh.ckExercicio.isChecked = exercicio?.isChecked!!
                vh.ckExercicio.text = exercicio?.nome
                if (exercicio.isExercicioSistema) vh.btEdit.visibility = View.GONE
                else vh.btEdit.visibility = View.VISIBLE
                // A recycled holder still carries the players from its previous item, so they are
                // released and removed before new ones are added.
                liberaPlayers(vh.layoutVideos)
                vh.layoutVideos.removeAllViews()
                if (exibirVideo) {
                    // With neither link nor idVideo, the row keeps the empty layout left by
                    // removeAllViews.
                    if (exercicio?.link.isNullOrEmpty() && exercicio?.idVideo.isNullOrEmpty())
                        return
                    carregaLinkExercicio(exercicio, vh)
                }
            }
        }
    }

    /**
     * YouTube views are released and Vimeo views recycled after their lifecycle observer is
     * removed, so the activity no longer drives them. When the context is not an
     * AppCompatActivity, only the release step runs.
     */
    private fun liberaPlayers(layout: LinearLayout) {
        val lifecycle = (context as? AppCompatActivity)?.lifecycle
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child is YouTubePlayerView) {
                lifecycle?.removeObserver(child)
                child.release()
            } else if (child is VimeoPlayerView) {
                lifecycle?.removeObserver(child)
                child.recycle()
            }
        }
    }

    /**
     * tipo must be non-null. onBindViewHolder only binds 0 (header) and 1 (exercise), so other
     * values give an exercise layout left unbound.
     */
    override fun getItemViewType(position: Int): Int {
        val exercicio = listExercicio?.get(position)
        return exercicio?.tipo!!
    }

    override fun getItemCount(): Int {
        return listExercicio?.size ?: 0
    }

    /**
     * Appends only to the shown list, not to the search copy.
     */
    fun add(r: GrupoExercicioItemList?) {
        listExercicio!!.add(r!!)
        notifyItemInserted(listExercicio!!.size - 1)
    }

    /**
     * The item is removed from the displayed list by its index and from the search copy by value.
     */
    fun remove(r: GrupoExercicioItemList?) {
        // indexOf relies on the item's equals, and the search copy drops the first equal item.
        val position = listExercicio!!.indexOf(r)
        if (position > -1) {
            listExercicioSearch.remove(listExercicio[position])
            listExercicio.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun clear() {
        // Removes from the head one item at a time, which also empties matching entries from the
        // search copy and notifies each removal separately.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * The add button reports the group's id for the row's current adapterPosition, so the id
     * follows the list after inserts and removals.
     */
    inner class GrupoExercicioVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lblGrupoExercicio: TextView = itemView.findViewById(R.id.lblGrupoMuscular)
        var btAddExercicio: Button = itemView.findViewById(R.id.btAddExercicio)
        var imgAddExercicio: ImageView = itemView.findViewById(R.id.imgAddExercicio)

        init {
            btAddExercicio.setOnClickListener {
                if (grupoExercicioClickListener != null) {
                    val elem = listExercicio!![adapterPosition]
                    grupoExercicioClickListener!!.onNewExercicio(elem.id!!)
                }
            }
        }

    }

    inner class ExercicioVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ckExercicio: CheckBox = itemView.findViewById(R.id.ckExercicio)
        var btEdit: Button = itemView.findViewById(R.id.btEditExercicio)
        val layoutVideos: LinearLayout = itemView.findViewById(R.id.layoutVideos)
        init {
            // The new checked state is written back to the item before a fresh ExercicioModel is
            // built from it. The listener receives action 1 for checked and 0 for unchecked.
            ckExercicio.setOnClickListener {
                if (exercicioClickListener != null) {
                    val exercicio = listExercicio!![adapterPosition]
                    exercicio.isChecked = ckExercicio.isChecked
                    val exercicioModel = ExercicioModel()
                    exercicioModel.id = exercicio.id!!
                    exercicioModel.nome = exercicio.nome
                    exercicioModel.link = exercicio.link
                    exercicioModel.idEncrypt = exercicio.idEncrypt
                    exercicioModel.idVideo = exercicio.idVideo
                    exercicioClickListener!!.onCheckedExercicio(
                            if (ckExercicio.isChecked) 1 else 0,
                            exercicioModel
                    )
                }
            }
            // Passes the id of the exercise at the row's current position.
            btEdit.setOnClickListener {
                if (exercicioClickListener != null) {
                    val elem = listExercicio!![adapterPosition]
                    exercicioClickListener!!.onEditExercicio(elem.id!!)
                }
            }
        }

    }

    interface GrupoExercicioClickListener {
        fun onNewExercicio(idGrupo: Long)
    }

    interface ExercicioClickListener {
        fun onCheckedExercicio(
                action: Long,
                exercicio: ExercicioModel
        )

        fun onEditExercicio(id: Long)
    }

    /**
     * Each item goes to both the shown list and the search copy, with one insert notification per
     * item.
     */
    fun addAll(grupoExercicioResults: ArrayList<GrupoExercicioItemList>?) {
        for (r in grupoExercicioResults!!) {
            add(r)
            listExercicioSearch.add(r)
        }

    }

    /**
     * id is a position in the shown list, not an item id.
     */
    fun getItem(id: Int): GrupoExercicioItemList? {
        return listExercicio?.get(id)
    }

    fun setExercicioClickListener(listener: ExercicioClickListener?) {
        exercicioClickListener = listener
    }

    fun setGrupoExercicioClickListener(listener: GrupoExercicioClickListener?) {
        grupoExercicioClickListener = listener
    }

    /**
     * NFD turns "é" into "e" plus a combining acute accent, and the regex then strips the accent,
     * leaving "e".
     */
    fun unaccent(text: CharSequence): String {
        val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
        return REGEX_UNACCENT.replace(normalized, "")
    }
}
