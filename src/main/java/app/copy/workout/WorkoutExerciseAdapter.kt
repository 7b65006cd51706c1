/*
 * Shows a reorderable list of workout entries in a RecyclerView with two row kinds: exercise rows
 * (type 0) and header rows (type 2, used when cabecalho is non-blank). Binding an exercise row
 * veils it and reads its series from WorkoutDao on a background thread. When none are stored, it
 * calls the remote listSeries service and saves the results locally. It then writes the
 * buildSummary text and unveils the row on the UI thread. The shared items list is changed in
 * place by add, remove, clear and drag moves, and a drag reaches moveItem through the
 * ItemTouchHelper callback, which reports to the ItemMoveListener.
 */
package app.copy.workout

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.api.ApiFactory
import app.common.SessionStore
import app.repository.WorkoutDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.skydoves.androidveil.VeilLayout
import threading.ThreadUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

class WorkoutExerciseAdapter(
    private var context: Context?,
    private val items: ArrayList<TreinoExercicioModel>?
) : RecyclerView.Adapter<ViewHolder?>() {
    /**
     * When true, taps on exercise rows toggle selection instead of reaching itemClickListener, and
     * taps on header rows are ignored.
     */
    private var selectionMode = false
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setSelectionMode(true) is first called, and ExerciseViewHolder.onClick
     * dereferences it with !! in selection mode, so selection mode must be entered through
     * setSelectionMode.
     */
    private var selectedPositions: ArrayList<Int>? = null
    /**
     * Holds the background views painted during selection so that setSelectionMode(false) can
     * repaint them white; a view is appended on every selection-mode tap, so it can appear more
     * than once.
     */
    private var selectedViews: ArrayList<View>? = null
    private var itemMoveListener: ItemMoveListener? = null
    private var headerClickListener: HeaderClickListener? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Created on first use, either from startDrag or getTouchHelper; dragging is allowed in all
     * four directions and swiping is disabled because the swipe flags are 0.
     */
    @get:JvmName("touchHelperLazy") private val touchHelper by lazy {
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            // Keeps only the position where the drag started
            var fromPosition: Int = -1
                set(value) {
                    if (field == -1)
                        field = value
                }
            var toPosition: Int = -1
            // Restores full opacity when the drag ends, undoing the 0.5 alpha set in
            // onSelectedChanged.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView?.alpha = 1f
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The cast requires the RecyclerView's adapter to be this class; the list is
                // reordered before notifyItemMoved so the animation matches the data, e.g.
                // dragging row 3 over row 1 calls moveItem(3, 1).
                val adapter = recyclerView.adapter as WorkoutExerciseAdapter
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                fromPosition = from
                toPosition = to
                adapter.moveItem(from, to)
                adapter.notifyItemMoved(from, to)
                return true
            }

            // Left empty because the swipe directions are 0, so swipes never happen.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.alpha = 0.5f
                }
            }
        }
        ItemTouchHelper(
            callback
        )
    }

    /**
     * Sends the session token as a Bearer header and the two URL-decoded idEncrypt entries as d
     * and v; handle receives (true, null) on failure and (false, body) on success, where body may
     * still be null.
     */
    private fun fetchSeries(model: TreinoExercicioModel, handle: (error: Boolean, result: ArrayList<SerieModel>?) -> Unit) {
        val bearer = "Bearer ${SessionStore.getInstance(context!!).token}"
        val idTreino = model.idEncrypt?.let {
            // Exactly two entries are required: the record's pair, d then v. Any other size
            // returns without calling handle.
            if (it.size == 2) return@let it
            null
        } ?: return

        val d = URLDecoder.decode(idTreino[0], "utf-8")
        val v = URLDecoder.decode(idTreino[1], "utf-8")

        val call = ApiFactory.treinoService.listSeries(bearer, d, v)
        call.enqueue(object : Callback<ArrayList<SerieModel>?> {
            override fun onResponse(call: Call<ArrayList<SerieModel>?>, response: Response<ArrayList<SerieModel>?>?) {
                // Any status other than 200, including other 2xx codes, is reported as an error.
                if(response!!.code() != 200){
                    handle.invoke(true,null)
                    return
                }
                handle.invoke(false,response.body())
            }

            override fun onFailure(call: Call<ArrayList<SerieModel>?>?, t: Throwable?) {
                handle.invoke(true,null)
            }
        })
    }

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    /**
     * The row type depends only on whether cabecalho is null or blank.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        if (item?.cabecalho.isNullOrBlank())
            return 0 // EXERCISE
        return 2 // HEADER
    }

    /**
     * Both the list and the item must be non-null; the new row is appended and announced at the
     * last index.
     */
    fun addItem(item: TreinoExercicioModel?) {
        items!!.add(item!!)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Each entry is appended and notified separately, in the order given.
     */
    fun addItems(data: ArrayList<TreinoExercicioModel>?) {
        for (exercicio in data!!)
            this.addItem(exercicio)
    }

    /**
     * Repeatedly removes the first row; each removal notifies its own position.
     */
    fun clear() {
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }

    /**
     * Joins series values into one line, skipping blank fields, e.g. repeticao "12" and "10" with
     * carga "20" and "" gives "2 Séries | Rep: 12/10 | Carga: 20". Values that contain "/" are
     * followed by "-" instead, so "10/8" and "6" give "10/8-6". When every value is the same, only
     * the first is shown, so "12" and "12" give "12". The series count includes series whose
     * fields are blank.
     */
    fun buildSummary(listaSeries:List<SerieModel>):String{
        val reps: MutableList<String> = mutableListOf()
        val cargas: MutableList<String> = mutableListOf()
        val intervalo: MutableList<String> = mutableListOf()
        listaSeries.forEach {
            if (!it.repeticao.isNullOrBlank())
                reps.add(it.repeticao!!)
            if (!it.carga.isNullOrBlank())
                cargas.add(it.carga!!)
            if (!it.intervalo.isNullOrBlank())
                intervalo.add(it.intervalo!!)
        }

        if (listaSeries.isEmpty())
            return "Nenhuma s\u00e9rie adicionada"

        var texto = (if (listaSeries.size == 1) "1 S\u00e9rie" else "${listaSeries.size} S\u00e9ries")

        if (reps.distinct().isNotEmpty()){
            texto+= " | Rep: "
            if (reps.distinct().size == 1)
                texto+= reps[0]
            else {
                reps.forEach {
                    texto += it
                    texto += if (it.contains("/")) "-" else "/"
                }
                // Drops the separator appended after the last value.
                texto = texto.substring(0, texto.length - 1)
            }
        }

        if (cargas.distinct().isNotEmpty()){
            texto+= " | Carga: "
            if (cargas.distinct().size == 1)
                texto+= cargas[0]
            else {
                cargas.forEach {
                    texto += it
                    texto += if (it.contains("/")) "-" else "/"
                }
                texto = texto.substring(0, texto.length - 1)
            }
        }

        if (intervalo.distinct().isNotEmpty()){
            texto+= " | Intervalo: "
            if (intervalo.distinct().size == 1)
                texto+= intervalo[0]
            else {
                intervalo.forEach {
                    texto += it
                    texto += if (it.contains("/")) "-" else "/"
                }
                texto = texto.substring(0, texto.length - 1)
            }
        }

        return texto
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        when (getItemViewType(position)) {
            0 -> {
                val exerciseHolder = holder as ExerciseViewHolder
                // The placeholder stays visible until a summary is written or an error unveils the
                // row.
                exerciseHolder.veilLayout.veil()
                var nome = item?.exercicio?.nome
                // Each combined exercise's name is appended on a new line after a "+".
                if (!item?.listaCombinados.isNullOrEmpty()) {
                    item?.listaCombinados?.forEach {
                        nome = String.format("%s \n+  %s", nome, it.exercicio?.nome)
                    }
                }
                exerciseHolder.nameView.text = nome
                val activity = context as AppCompatActivity
                val view = exerciseHolder.summaryView
                view?.text= ""
                // The tag marks which item this holder currently shows, so a late callback can
                // detect that the row was rebound.
                view?.tag = item
                // The local lookup runs off the UI thread; all view updates are sent back through
                // runOnUiThread.
                ThreadUtils.runInBackground {
                    val listaSeries = WorkoutDao.create().findSeries(item!!)

                    if (listaSeries.isEmpty()){
                        // The remote call is made only when no series are stored locally.
                        fetchSeries(item){ error, result ->
                            if (error){
                                // On error the row is unveiled with an empty summary.
                                exerciseHolder.veilLayout.unVeil()
                            }else{
                                // A successful response with a null body leaves the row veiled.
                                if (result == null) return@fetchSeries
                                    // Saving runs as a separate background task, so the summary is
                                    // shown without waiting for it to finish.
                                    ThreadUtils.runInBackground {
                                        result.forEach {
                                            WorkoutDao.create().saveSerie(it,item)
                                        }
                                    }
                                activity.runOnUiThread {
                                    // The identity check drops results for an item this recycled
                                    // row no longer shows.
                                    if (view.tag !== item) return@runOnUiThread
                                    view.text = buildSummary(result)
                                    exerciseHolder.veilLayout.unVeil()
                                }
                            }
                        }
                    }else {
                        activity.runOnUiThread {
                            if (view.tag !== item) return@runOnUiThread
                            view.text = buildSummary(listaSeries)
                            exerciseHolder.veilLayout.unVeil()
                        }
                    }
                }
            }

            2 -> {
                val headerHolder = holder as HeaderViewHolder
                headerHolder.titleView.text = item?.cabecalho
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder
        val view: View
        if (viewType == 2) {
            view = inflater.inflate(R.layout.item_list_cabecalho, parent, false)
            viewHolder = HeaderViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.item_list_exercicio, parent, false)
            viewHolder = ExerciseViewHolder(view)
        }

        // Both layouts must contain btMove; pressing it starts a drag at once, and returning true
        // consumes every touch on the button.
        view.findViewById<Button>(R.id.btMove).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                this.startDrag(viewHolder)
            }
            true
        }

        return viewHolder
    }

    /**
     * Removes the item and reinserts it at the target index, e.g. [A, B, C] with moveItem(0, 2)
     * becomes [B, C] and then [B, C, A]. It does not notify the adapter; onMove does that. The
     * listener receives the same from and to values.
     */
    fun moveItem(from: Int, to: Int) {
        items?.add(to, items.removeAt(from))
        itemMoveListener?.onItemMove(from, to)
    }

    override fun getItemCount(): Int {
        // A null list is shown as an empty list.
        return items?.size ?: 0
    }

    /**
     * The item is found with indexOf, so the first equal item is removed; an absent item changes
     * nothing.
     */
    fun removeItem(item: TreinoExercicioModel?) {
        val position = items!!.indexOf(item)
        if (position > -1) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): TreinoExercicioModel? {
        return items?.get(position)
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    /**
     * Turning the mode on creates or empties both lists; turning it off repaints the recorded
     * views white but leaves the lists as they are.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        if (selectionMode) {
            if (selectedPositions == null) selectedPositions = ArrayList()
            else selectedPositions!!.clear()

            if (selectedViews == null)
                selectedViews = ArrayList()
            else selectedViews!!.clear()
        } else if (selectedViews?.isNotEmpty() == true) {
            for (view in selectedViews!!) view.setBackgroundColor(Color.WHITE)
        }
        this.selectionMode = selectionMode
    }

    fun getTouchHelper(): ItemTouchHelper {
        return touchHelper
    }

    fun getSelectedPositions(): ArrayList<Int>? {
        return selectedPositions
    }

    fun getItems(): ArrayList<TreinoExercicioModel>? {
        return items
    }

    fun setHeaderClickListener(listener: HeaderClickListener?) {
        headerClickListener = listener
    }

    fun setItemMoveListener(listener: ItemMoveListener) {
        itemMoveListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    interface ItemMoveListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }

    interface HeaderClickListener {
        fun onHeaderClick(view: View?, position: Int)
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    inner class ExerciseViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {
        var nameView: TextView = itemView.findViewById(R.id.lblExercicio)
        var summaryView: TextView = itemView.findViewById(R.id.lblResumo)
        var veilLayout: VeilLayout = itemView.findViewById(R.id.veilLayout)
        var selected = false
        override fun onClick(view: View?) {
            // Clicks that arrive while the row has no adapter position are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // In selection mode, selected toggles based on whether the position is already
            // recorded; outside selection mode it is false.
            selected = selectionMode && !selectedPositions!!.contains(adapterPosition)
            // The highlight is applied to frameLayout2 inside the clicked view: cyan when
            // selected, white otherwise.
            val frameLayout = view?.findViewById<View>(R.id.frameLayout2)
            frameLayout?.setBackgroundColor(
                if (selectionMode && selected) Color.CYAN
                else Color.WHITE
            )

            if (selectionMode) {
                if(frameLayout != null)
                    selectedViews!!.add(frameLayout)

                // The position value itself is added or removed, so the list tracks adapter
                // positions at the time of each tap.
                if (selected) selectedPositions!!.add(adapterPosition)
                else selectedPositions!!.remove(adapterPosition)
            } else if (itemClickListener != null) {
                itemClickListener?.onItemClick(view, adapterPosition)
            }
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {
        var titleView: TextView = itemView.findViewById(R.id.lblCabecalho)
        override fun onClick(view: View?) {
            // Outside selection mode, the header's current position is passed to the listener when
            // one is set.
            if (selectionMode) return
            if (headerClickListener != null)
                headerClickListener!!.onHeaderClick(view, adapterPosition)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }
}
