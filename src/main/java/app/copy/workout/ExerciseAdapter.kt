/*
 * Shows a list of exercises in a RecyclerView, each row with a check box, an edit button and a
 * video thumbnail that opens a player or a browser when tapped. The adapter keeps two lists: items
 * holds the rows on screen, and allItems holds the full set that the text filter searches. Binding
 * resets each recycled row, then picks a thumbnail path from the exercise's link and idVideo: a
 * cached encoded thumb, a background download, or a fixed icon. Check and edit taps reach the host
 * through ExerciseListener. Video loading and the players need the context to be an
 * AppCompatActivity.
 */
package app.copy.workout

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.common.ShareHelper
import app.image.BitmapDecoder
import app.media.YoutubeUtils
import threading.ThreadUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioItemList
import java.text.Normalizer
import java.util.Locale
import spinner.SpinnerDrawable

/**
 * When selectable is true, bound rows hide the check box's button drawable.
 */
class ExerciseAdapter(
    private val context: Context?,
    val items: ArrayList<GrupoExercicioItemList>?,
    private val selectable: Boolean,
    private val lifecycle: Lifecycle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built from the same context the adapter is given, and used for every row inflate.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var callback: AdapterCallback? = null
    var listener: ExerciseListener? = null
    /**
     * The full unfiltered list. Only addItems and removeItem change it, so rows added with addItem
     * alone are dropped by the next filter pass.
     */
    val allItems: ArrayList<GrupoExercicioItemList>? = ArrayList<GrupoExercicioItemList>()
    /**
     * Matches runs of Unicode combining marks, which NFD normalization splits off from accented
     * letters.
     */
    private val diacriticsRegex = Regex("\\p{InCombiningDiacriticalMarks}+")

    /**
     * Returns the item's tipo. onCreateViewHolder ignores the view type, so every type gets the
     * same item_exercicio layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.tipo!!
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        val cell = holder as ViewHolder
        if(selectable) {
            cell.checkBox.buttonDrawable = null
        }
        // The check state is read from the item on every bind, so a recycled row shows the state
        // saved by the click listener and not the previous row's state.
        cell.checkBox.setChecked(item?.isChecked!!)
        cell.checkBox.setText(item?.nome)

        // Exercises flagged isExercicioSistema get no edit button. Both branches set visibility
        // because the holder may come from a row that took the other branch.
        if(item.isExercicioSistema) {
            cell.editButton.visibility = View.GONE
        } else {
            cell.editButton.visibility = View.VISIBLE
        }

        bindCell(item!!, cell)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_exercicio, parent, false)
        return ViewHolder(view)
    }

    /**
     * Always removes the row at index 0 until none remain, so each row is also removed from
     * allItems and notified one at a time.
     */
    fun clearItems(){
        while (itemCount > 0){
            removeItem(getItem(0))
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Unknown or null items are ignored in each list on its own, so an item hidden by the filter
     * is still removed from allItems.
     */
    fun removeItem(item : GrupoExercicioItemList?) {
        val index = items!!.indexOf(item)
        if(index > -1) {
            items!!.removeAt(index)
            notifyItemRemoved(index)
        }
        val indexAll = allItems!!.indexOf(item)
        if(indexAll > -1) {
            allItems!!.removeAt(indexAll)
        }
    }

    /**
     * Appends to the visible list only and notifies the new last position. A null item throws at
     * the non-null assertion.
     */
    fun addItem(item : GrupoExercicioItemList?) {
        items!!.add(item!!)
        notifyItemInserted(items.size - 1)
    }

    /**
     * The only add path that also records items in allItems, which makes them reachable by the
     * filter.
     */
    fun addItems(items : ArrayList<GrupoExercicioItemList>?) {
        for(item in items!!) {
            this.addItem(item)
            allItems?.add(item)
        }
    }

    /**
     * Reports 0 rather than failing when the adapter was built with a null list.
     */
    override fun getItemCount(): Int {
        if (items != null) {
            return items!!.size
        } else {
            return 0
        }
    }

    /**
     * Returns null when the list is null. An index outside the list throws, as ArrayList.get does.
     */
    fun getItem(position: Int): GrupoExercicioItemList? {
        return items?.get(position)
    }

    interface AdapterCallback {

    }

    /**
     * onItemEdit receives the exercise id. onItemChecked receives a copy of the row's exercise
     * data.
     */
    interface ExerciseListener {
        fun onItemEdit(id: Long)
        fun onItemChecked(id: Long, item: ExercicioModel )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var checkBox : CheckBox = itemView.findViewById(R.id.ckExercicio)
        var editButton : Button = itemView.findViewById(R.id.btEditExercicio)
        val thumbView = itemView.findViewById<ImageView>(R.id.imgThumb)
        val noVideoIcon = itemView.findViewById<ImageView>(R.id.imgNoVideo)
        val loadingBar = itemView.findViewById<ProgressBar>(R.id.progressLoading)
        val playButton = itemView.findViewById<ImageView>(R.id.imgBtPlay)

        /**
         * Listeners are set once per holder and read the current row through
         * absoluteAdapterPosition at tap time, because the holder is reused for other positions.
         */
        init {
            resetViews()
            checkBox.setOnClickListener {
                if(listener != null) {
                    val currentItem = items!![absoluteAdapterPosition]
                    // Stores the new state on the item itself so later binds and filter passes
                    // keep it.
                    currentItem.isChecked = checkBox.isChecked
                    val model = ExercicioModel()
                    model.id = currentItem.id!!
                    model.nome = currentItem.nome
                    model.link = currentItem.link
                    model.idEncrypt = currentItem.idEncrypt
                    model.idVideo = currentItem.idVideo
                    // The first argument carries the check state, 1 for checked and 0 for
                    // unchecked, not an id.
                    listener!!.onItemChecked((if (checkBox.isChecked) 1L else 0L), model )
                }
            }
            editButton.setOnClickListener {
                if(listener != null) {
                    val currentItem = items!![absoluteAdapterPosition]
                    listener!!.onItemEdit(currentItem.id!!)
                }
            }
        }

        /**
         * Puts the row in its loading state: placeholder image, spinner shown, play and no-video
         * icons hidden. bindCell calls this first so nothing from an earlier exercise stays
         * visible.
         */
        fun resetViews() {
            thumbView.visibility = View.VISIBLE
            noVideoIcon.visibility = View.GONE
            playButton.visibility = View.GONE
            // Clears any bitmap before applying the placeholder drawable.
            thumbView.setImageBitmap(null)
            thumbView.setImageResource(R.drawable.thumb_zero_black)

            // A new spinner drawable is built on each reset, tinted with color1 from the context,
            // which must not be null here.
            val animatedLoadingIcon: SpinnerDrawable = SpinnerDrawable()
            animatedLoadingIcon.setColor(context!!.getColor(R.color.color1))
            loadingBar.setIndeterminateDrawable(animatedLoadingIcon)
            loadingBar.visibility = View.VISIBLE
        }
    }

    /**
     * Filters on name against allItems and replaces the contents of items with the result.
     * Example: the query "  AGACHÁ " becomes "agacha", which is contained in "agachamento", so
     * that exercise is kept.
     */
    val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResult = arrayListOf<GrupoExercicioItemList>()

            // An empty or null query restores every item from allItems.
            if (constraint.isNullOrEmpty()) {
                filterResult.addAll(this@ExerciseAdapter?.allItems!!)
            } else {
                // The query is lowercased with the default locale, trimmed, then stripped of
                // accents. Names get the same steps except trimming, and a null nome throws.
                val filteredString =
                    removeAccents(constraint!!.toString().lowercase(Locale.getDefault()).trim())
                this@ExerciseAdapter?.allItems!!.forEach { exercise ->
                    val exerciseText = removeAccents(exercise.nome!!.lowercase(Locale.getDefault()))
                    if (exerciseText.contains(filteredString)) {
                        filterResult.add(exercise)
                    }
                }
            }
            val filteredResults = FilterResults()
            filteredResults.values = filterResult
            return filteredResults
        }

        // Runs after performFiltering. Clearing and refilling the same items list means the
        // adapter keeps its list instance.
        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults
        ) {
            this@ExerciseAdapter?.items?.clear()
            this@ExerciseAdapter?.items?.addAll(results.values as ArrayList<GrupoExercicioItemList>)
            // A full refresh is used because the old and new lists can differ at any position.
            this@ExerciseAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * NFD splits "ã" into "a" plus a combining tilde, and the regex removes the mark, so "Flexão"
     * becomes "Flexao".
     */
    fun removeAccents(string: CharSequence): String {
        val nfdNormalizedString = Normalizer.normalize(string, Normalizer.Form.NFD)
        return diacriticsRegex.replace(nfdNormalizedString, "")
    }

    /**
     * Chooses one of several display paths for the row. Every async path checks, on the UI thread,
     * that the holder still shows the same exercise before touching views.
     */
    private fun bindCell(exercise: GrupoExercicioItemList, cell: ViewHolder) {

        cell.resetViews()
        // With no link, only idVideo decides. With idVideo the row uses the openVimeoPlayer path
        // with free set to true; without it the row shows the no-video icon.
        if(exercise.link == null || exercise.link!!.isBlank()) {

            if(exercise.idVideo != null && !exercise.idVideo.isNullOrBlank()) {
                // A non-empty thumb is an encoded bitmap cached on the item. If decoding gives
                // null, the placeholder stays but the row still shows as playable.
                if(exercise.thumb != null && exercise.thumb!!.isNotEmpty()) {
                    val bitmap = BitmapDecoder.decode(exercise.thumb!!)
                    if(bitmap != null) {
                        cell.thumbView.setImageBitmap(bitmap)
                    }
                    cell.thumbView.visibility = View.VISIBLE
                    cell.playButton.visibility = View.VISIBLE
                    cell.noVideoIcon.visibility = View.GONE
                    cell.loadingBar.visibility = View.GONE
                } else {
                    val item = ExercicioModel()
                    item.id = exercise.id!!
                    item.nome = exercise.nome
                    item.link = exercise.link
                    item.idEncrypt = exercise.idEncrypt
                    item.idVideo = exercise.idVideo

                    // The thumbnail is requested from a background thread. The callback casts
                    // context to AppCompatActivity to post its UI work.
                    ThreadUtils.runInBackground {
                        ShareHelper.loadVideoThumbnail(item, exercise.idVideo!!, true) { error, bitmap ->
                            val activity = context as AppCompatActivity
                            // the scaled thumbnail is cached on the item for later binds
                            var thumb: Bitmap? = null
                            if(bitmap != null) {
                                // The image is scaled with ShareHelper.scaleBitmap and stored on
                                // the exercise as an encoded string, so the next bind of this item
                                // takes the cached branch without downloading.
                                thumb = ShareHelper.scaleBitmap(bitmap, 200)
                                exercise.thumb = BitmapDecoder.encode(thumb!!)
                            }
                            activity.runOnUiThread {
                                val pos = cell.absoluteAdapterPosition
                                // Skips the update when the holder has been detached or recycled
                                // to another exercise. The identity check works because the cached
                                // thumb was already written on the exercise itself.
                                if (pos == RecyclerView.NO_POSITION || items?.getOrNull(pos) !== exercise) return@runOnUiThread
                                // On error the row shows the video_process image with no play
                                // button. Either way the spinner is hidden.
                                if (error) {
                                    cell.thumbView.setImageResource(R.drawable.video_process)
                                    cell.playButton.visibility = View.GONE
                                } else {
                                    cell.playButton.visibility = View.VISIBLE
                                    cell.thumbView.setImageBitmap(thumb)
                                }
                                cell.thumbView.visibility = View.VISIBLE
                                cell.noVideoIcon.visibility = View.GONE
                                cell.loadingBar.visibility = View.GONE
                            }
                        }
                    }
                }
                cell.thumbView.setOnClickListener {
                    openVimeoPlayer(exercise.id!!, true)
                }
                cell.playButton.setOnClickListener {
                    openVimeoPlayer(exercise.id!!, true)
                }
                return
            }

            // Reached only when there is neither a link nor an idVideo.
            cell.thumbView.visibility = View.VISIBLE
            cell.noVideoIcon.visibility = View.VISIBLE
            cell.playButton.visibility = View.GONE
            cell.loadingBar.visibility = View.GONE

            return
        }

        // With a link but a null context, the row keeps the loading state from resetViews.
        if(context == null) {
            return
        }

        // A YouTube id takes priority. Otherwise extractVideoId is tried, and if that also fails
        // the link opens as a plain URL.
        val youtubeId = YoutubeUtils.extractYoutubeId(exercise.link!!)
        if (!youtubeId.isNullOrBlank()) {
            if(exercise.thumb != null && exercise.thumb!!.isNotEmpty()) {
                val bitmap = BitmapDecoder.decode(exercise.thumb!!)
                if(bitmap != null) {
                    cell.thumbView.setImageBitmap(bitmap)
                }
                cell.thumbView.visibility = View.VISIBLE
                cell.playButton.visibility = View.VISIBLE
                cell.loadingBar.visibility = View.GONE
                cell.noVideoIcon.visibility = View.GONE
            } else {
                val item = ExercicioModel()
                item.id = exercise.id!!
                item.nome = exercise.nome
                item.link = exercise.link
                item.idEncrypt = exercise.idEncrypt
                item.idVideo = exercise.idVideo
                // Requests the "sddefault.jpg" variant. On error or a null bitmap the row keeps
                // the spinner and placeholder from resetViews, and nothing is cached on the
                // exercise.
                ShareHelper.loadYoutubeThumbnail(item, youtubeId, "sddefault.jpg") { error, bitmap ->
                    (context as AppCompatActivity).runOnUiThread {
                        // A recycled holder whose position now holds another exercise, or no
                        // position, fails this identity check and is left alone.
                        if (items?.getOrNull(cell.absoluteAdapterPosition) !== exercise) return@runOnUiThread
                        if (!error && bitmap != null) {
                            cell.thumbView.setImageBitmap(bitmap)
                            cell.thumbView.visibility = View.VISIBLE
                            cell.playButton.visibility = View.VISIBLE
                            cell.loadingBar.visibility = View.GONE
                            cell.noVideoIcon.visibility = View.GONE
                        }
                    }
                }
            }

            cell.thumbView.setOnClickListener {
                openYoutubePlayer(youtubeId)
            }
            cell.playButton.setOnClickListener {
                openYoutubePlayer(youtubeId)
            }
        } else if (!YoutubeUtils.extractVideoId(exercise.link!!).isNullOrBlank()) {
            // Takes the same path as the no-link idVideo case, but with free set to false and an
            // id taken from the link.
            val vimeoId = YoutubeUtils.extractVideoId(exercise.link!!)
            if(exercise.thumb != null && exercise.thumb!!.isNotEmpty()) {
                val bitmap = BitmapDecoder.decode(exercise.thumb!!)
                if(bitmap != null) {
                    cell.thumbView.setImageBitmap(bitmap)
                }
                cell.thumbView.visibility = View.VISIBLE
                cell.playButton.visibility = View.VISIBLE
                cell.loadingBar.visibility = View.GONE
                cell.noVideoIcon.visibility = View.GONE
            } else {
                val item = ExercicioModel()
                item.id = exercise.id!!
                item.nome = exercise.nome
                item.link = exercise.link
                item.idEncrypt = exercise.idEncrypt
                item.idVideo = exercise.idVideo

                // Unlike the idVideo path, a failed load here leaves the spinner showing, and a
                // loaded bitmap is not cached on the exercise.
                ThreadUtils.runInBackground {
                    ShareHelper.loadVideoThumbnail(item, vimeoId, false) { error, bitmap ->
                        (context as AppCompatActivity).runOnUiThread {
                            if (items?.getOrNull(cell.absoluteAdapterPosition) !== exercise) return@runOnUiThread
                            if (!error && bitmap != null) {
                                cell.thumbView.setImageBitmap(bitmap)
                                cell.thumbView.visibility = View.VISIBLE
                                cell.playButton.visibility = View.VISIBLE
                                cell.noVideoIcon.visibility = View.GONE
                                cell.loadingBar.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            cell.thumbView.setOnClickListener {
                openVimeoPlayer(exercise.id!!, false)
            }
            cell.playButton.setOnClickListener {
                openVimeoPlayer(exercise.id!!, false)
            }
        } else {
            // Links that match neither extractor still show a play button and open in an external
            // app.
            cell.thumbView.visibility = View.VISIBLE
            cell.noVideoIcon.visibility = View.GONE
            cell.loadingBar.visibility = View.GONE
            cell.playButton.visibility = View.VISIBLE

            cell.thumbView.setOnClickListener {
                openUrl(exercise.link!!)
            }
            cell.playButton.setOnClickListener {
                openUrl(exercise.link!!)
            }
        }
    }

    /**
     * Needs context to be an AppCompatActivity. The dialog is shown under the tag
     * "PlayerYoutubeFragment".
     */
    private fun openYoutubePlayer(idVideo: String) {
        val fragment = YouTubePlayerFragment.newInstance(idVideo)
        (context as AppCompatActivity).getSupportFragmentManager()
            .let {
                fragment.show(it, "PlayerYoutubeFragment")
            }
    }

    /**
     * Passes the exercise id, not a video id, together with the free flag, to the player dialog.
     */
    private fun openVimeoPlayer(id: Long, free : Boolean) {
        val fragment = VimeoPlayerFragment.newInstance(id, free)
        (context as AppCompatActivity).getSupportFragmentManager()
            .let {
                fragment.show(it, "PlayerVimeo2Fragment")
            }
    }


    /**
     * Starts an ACTION_VIEW intent for the parsed link. It does nothing when context is null.
     */
    private fun openUrl(url: String?) {
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context?.startActivity(browse)
    }

}
