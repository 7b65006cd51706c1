/*
 * Drives a RecyclerView that shows a workout to a student: a header row with a random quote and
 * the workout note, one row per exercise or section title, and a footer with a send button.
 * Adapter positions are shifted by one for the header, so item i sits at position i + 1 and the
 * footer sits at size + 1. Tapping an exercise row flips its expanded flag and rebinds it. Binding
 * an expanded row loads its series from the local ObjectBox store or the server, then builds
 * series tiles, notes, cadence and video views, and reveals them after short delays. Marking
 * series updates a progress bar saved through WorkoutDao, and a long press opens
 * LoadSerieFragment, whose onSave callback uploads the changed loads.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.SerieModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel_
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.ui.treino.aluno.TreinoAlunoFragment
import com.denzcoskun.imageslider.ImageSlider
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.skydoves.androidveil.VeilLayout
import com.skydoves.balloon.Balloon
import app.common.SessionStore
import app.common.ShareHelper
import app.common.UpdateChecker
import app.api.ApiFactory
import app.dialog2.LoadingHolder
import app.repository.WorkoutDao
import app.resources.AppDatabase
import app.ui.callbacks.RetryCallback
import app.video.VideoPlayerView
import app.common.LinkParser
import app.common.ImageEncoder
import app.common.BitmapDecoder
import lj.b
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * context is nullable, but most paths unwrap it with !! or cast it to AppCompatActivity, so it has
 * to be an activity for video rows, thumbnails, the series long press and the footer dialog.
 * addItem and removeItem change items in place. A null list yields only the header and footer
 * rows.
 */
class WorkoutAdapter(private val fragment:TreinoAlunoFragment, private val context:Context?, private val items:ArrayList<TreinoExercicioModel>? ,private val layoutManager:LinearLayoutManager, private var scrollView:NestedScrollView) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LoadSerieFragment.SaveListener
{
    companion object

    // Workout whose observacao the header shows. The footer's send button unwraps it and its id.
    // It is set through setTreino.
    private var treino : TreinoModel? = null
    // Kept from onAttachedToRecyclerView so that scrollToItem and finishLoading can look up row
    // views by index.
    private var recyclerView : RecyclerView? = null
    // Exercise most recently bound in expanded state. onSave edits and uploads its series, so a
    // row must have been bound expanded before the load dialog saves.
    private var selectedExercise : TreinoExercicioModel? = null
    // Holder last filled by bindSeries. onSave rebuilds the series tiles into this holder after a
    // successful upload.
    private var currentCell : ExerciseViewHolder? = null

    // Stored by setListener. The interface it holds declares no methods.
    private var listener: CallbackMarkerHolder? = null
    // Dialog opened by a long press on a series tile, with this adapter registered as its save
    // listener.
    private var cargaFragment: LoadSerieFragment? = null

    // Assigned in onAttachedToRecyclerView. Because it is lateinit, binding an exercise row before
    // the adapter is attached throws UninitializedPropertyAccessException. One instance serves
    // every exercise row.
    private lateinit var stopwatch : lr.c_2
    // Stopwatch button of the exercise row bound most recently. The tick lambda built in
    // onAttachedToRecyclerView writes the formatted time into this button's text.
    private var schedulerButton : Button? = null

    private val inflater = LayoutInflater.from(context)
    // Adapter position of the row expanded last, counted with the header included. toggleExpand
    // subtracts one to reach the items index. Collapsing a row does not reset it.
    private var expandedPosition = RecyclerView.NO_POSITION

    // Players added by bindVideoOrLink. clearVideoViews releases them before a row's video area is
    // rebuilt.
    private val activeVideoViews = ArrayList<VideoPlayerView>()
    private val activeYouTubeViews = ArrayList<YouTubePlayerView>()

    // Appends one view for exercicio to the row's video area. A non-blank link takes precedence
    // over idVideo: a YouTube id yields an embedded player, otherwise a Vimeo id yields a
    // VideoPlayerView, otherwise a button opens the link externally. idVideo is used, with a
    // VideoPlayerView, only when link is blank or null. The method is called once for the main
    // exercise and once per combined exercise, so one row can hold several video views.
    private fun bindVideoOrLink(exercicio: ExercicioModel, exercicioViewHolder: ExerciseViewHolder)
    {
        if(exercicio.link.isNullOrBlank() == false)
        {
            // With a null context the link branch adds nothing, so the row gets no video for this
            // exercise.
            if(context != null)
            {
                // A blank id means the link was not recognised as YouTube, and the Vimeo check
                // follows.
                val videoId = LinkParser.youtubeId(exercicio.link!!)
                if(videoId.isBlank() == false)
                {
                    val activity = context as AppCompatActivity
                    val youTubePlayerView = YouTubePlayerView(context!!)
                    var youTubePlayer: YouTubePlayer? = null

                    // YouTube views are tied to the activity lifecycle through this observer, and
                    // tracked so clearVideoViews can release them when the row is rebuilt.
                    activity.lifecycle.addObserver(youTubePlayerView)
                    activeYouTubeViews.add(youTubePlayerView)
                    // The listener keeps the player in youTubePlayer and calls d with videoId and
                    // 0f once onReady fires.
                    youTubePlayerView.g(object : AbstractYouTubePlayerListener() {
                        override fun onReady(initializedYouTubePlayer: YouTubePlayer) {
                            youTubePlayer = initializedYouTubePlayer
                            initializedYouTubePlayer.d(videoId, 0f)
                        }
                    })

                    val width = LinearLayout.LayoutParams.MATCH_PARENT
                    val height = LinearLayout.LayoutParams.WRAP_CONTENT
                    val params = LinearLayout.LayoutParams(width, height)

                    // setMargins takes raw pixels, not dp, so this spacing differs with screen
                    // density.
                    params.setMargins(0, 5, 0, 5)
                    exercicioViewHolder.getVideosLayout().addView(youTubePlayerView, params)
                }
                else
                {
                    // This is checked only after the YouTube parse fails, so a link that both
                    // parsers accept is treated as YouTube.
                    val vimeoVideoId = LinkParser.vimeoId(exercicio.link!!)
                    if(!vimeoVideoId.isBlank())
                    {
                        val activity = context as AppCompatActivity
                        val videoView = VideoPlayerView(context!!)
                        val widthjj = LinearLayout.LayoutParams.MATCH_PARENT
                        val heightjj = LinearLayout.LayoutParams.WRAP_CONTENT

                        val videoViewParams = LinearLayout.LayoutParams(widthjj, heightjj)
                        videoViewParams.setMargins(0, 5, 0, 5)

                        exercicioViewHolder.getVideosLayout().addView(videoView, videoViewParams)
                        // Tracked so that clearVideoViews can release it. The empty completion
                        // lambda ignores both the result and the bitmap.
                        activeVideoViews.add(videoView)

                        // The two loadExercise calls differ only in this flag: false here on the
                        // Vimeo path, true on the idVideo path.
                        videoView.loadExercise(exercicio, false) { success, bitmap ->
                        }
                    }
                    else
                    {
                        // Fallback when the link is neither YouTube nor Vimeo: a transparent
                        // button showing a play icon and the exercise name.
                        val btnLink = Button(context)
                        btnLink.setBackgroundColor(Color.TRANSPARENT)
                        btnLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_video,0,0,0)
                        btnLink.text = exercicio.nome
                        btnLink.isAllCaps = false

                        val widthjj = LinearLayout.LayoutParams.WRAP_CONTENT
                        val heightjj = LinearLayout.LayoutParams.WRAP_CONTENT

                        val btnParams = LinearLayout.LayoutParams(widthjj, heightjj)
                        btnParams.gravity = Gravity.CENTER
                        btnParams.setMargins(20, 10, 20, 10)

                        exercicioViewHolder.getVideosLayout().addView(btnLink, btnParams)

                        btnLink.setOnClickListener { it ->

                            val uri: Uri = Uri.parse(exercicio.link!!)
                            // ACTION_VIEW leaves the choice of app that opens the link to Android.
                            val intent = Intent(Intent.ACTION_VIEW, uri)

                            this@WorkoutAdapter.context!!.startActivity(intent)
                        }
                    }
                }
            }
        }
        else if(exercicio.idVideo.isNullOrBlank() == false)
        {
            // Reached only when link is blank or null and idVideo has text.
            val activity = context as AppCompatActivity
            val videoView = VideoPlayerView(context)
            val width = LinearLayout.LayoutParams.MATCH_PARENT
            val height = LinearLayout.LayoutParams.WRAP_CONTENT

            val params = LinearLayout.LayoutParams(width, height)
            params.setMargins(0, 5, 0, 5)

            exercicioViewHolder.getVideosLayout().addView(videoView, params)
            activeVideoViews.add(videoView)

            videoView.loadExercise(exercicio, true) { success, bitmap ->
            }
        }
    }

    // Flips model.expanded and rebinds the tapped row, and onBindViewHolder loads and shows the
    // details when the flag is true. First it hides the row's detail views and releases its
    // players, so nothing stale stays visible. If a different row was expanded, that model is
    // collapsed and notified at once, and the tapped row is notified 300 ms later, so the two rows
    // are redrawn one after the other. Tapping the same row again goes through the else branch and
    // just flips the flag.
    private fun toggleExpand(model : TreinoExercicioModel, adapterPosition: kotlin.Int, currentCell: ExerciseViewHolder) {
        currentCell.getDetailLayout()?.visibility = View.GONE
        currentCell.getVeilLayout()?.visibility = View.GONE
        currentCell.getSeriesLayout().visibility = View.GONE

        currentCell.getObservationInput().visibility = View.GONE
        currentCell.getEmptyLabel().visibility = View.GONE

        // clearVideoViews releases the players but leaves activeVideoViews filled, so the next
        // line empties the list.
        clearVideoViews()
        activeVideoViews.clear()
        model.expanded = !model.expanded

        if (expandedPosition != RecyclerView.NO_POSITION && expandedPosition != adapterPosition)
        {
            // expandedPosition is an adapter position, so minus one turns it into an items index.
            // For example, the first exercise sits at position 1 and index 0.
            val previousModel = items?.get(expandedPosition - 1)
            if (previousModel != null && previousModel.expanded)
            {
                previousModel.expanded = false
                notifyItemChanged(expandedPosition)
            }

            // expandedPosition changes only inside this delayed block, so for those 300 ms it
            // still names the previous row.
            Handler(Looper.getMainLooper()).postDelayed({
                expandedPosition = adapterPosition
                notifyItemChanged(adapterPosition)
            }, 300)
        }
        else
        {
            expandedPosition = adapterPosition
            notifyItemChanged(adapterPosition)
        }
    }

    // Returns one pair from a fixed list of quote and author pairs, chosen with random().
    // HeaderViewHolder calls it once each time a header holder is created.
    private fun pickMotivationalQuote(): Pair<String, String> {
        val quotes = listOf(
            Pair("A vitalidade é demonstrada não apenas pela persistência, mas pela capacidade de começar de novo.", "F. Scott Fitzgerald"),
            Pair("O homem não teria alcançado o possível se, repetidas vezes, não tivesse tentado o impossível.", "Max Weber"),
            Pair("Só se pode alcançar um grande êxito quando nos mantemos fiéis a nós mesmos.", "Friedrich Nietzsche"),
            Pair("A impaciência é um grande obstáculo para o bom êxito.", "Napoleão Bonaparte"),
            Pair("Para ter um negócio de sucesso, alguém, algum dia, teve que tomar uma atitude de coragem.", "Peter Drucker"),
            Pair("As pessoas não carecem de força, carecem de determinação.", "Victor Hugo"),
            Pair("Não é possível ser bom pela metade.", "Leon Tolstói"),
            Pair("O êxito é fácil de obter. O difícil é merecê-lo.", "Albert Camus"),
            Pair("O êxito da vida não se mede pelo caminho que você conquistou, mas sim pelas dificuldades que superou no caminho.", "Abraham Lincoln"),
            Pair("É erro vulgar confundir o desejar com o querer. O desejo mede os obstáculos; a vontade vence-os.", "Alexandre Herculano"),
            Pair("A minha vontade é forte, porém minha disposição de obedecer-lhe é fraca", "Carlos Drummond de Andrade"),
            Pair("Podemos encontrar muitas derrotas, mas não devemos ser derrotados.", "Maya Angelou"),
            Pair("A vida é igual andar de bicicleta. Para manter o equilíbrio é preciso se manter em movimento.", "Albert Einstein"),
            Pair("Quer você acredite que consiga fazer uma coisa ou não, você está certo.", "Henry Ford"),
            Pair("Acredite que você pode, assim você já está no meio do caminho.", "Theodore Roosevelt"),
            Pair("A disciplina é a mãe do êxito.", "Ésquilo"),
            Pair("Tudo o que um sonho precisa para ser realizado é alguém que acredite que ele possa ser realizado.", "Roberto Shinyashiki")
        )
        return quotes.random()
    }

    // Fills an expanded exercise row once its series are known: series tiles, the mark-done
    // button, note and cadence text, video views for the main and combined exercises, and the
    // empty label when none of these exist. hasInfo becomes true for series, a note or cadence,
    // any added video view, or any combined exercise. The row is scrolled into place after 100 ms,
    // and finishLoading swaps the veil for the detail area after 600 ms.
    private fun bindExerciseCell(model: TreinoExercicioModel, adapterPosition: kotlin.Int, currentCell:ExerciseViewHolder)
    {
        bindSeries(model, currentCell)
        clearVideoViews()
        activeVideoViews.clear()

        currentCell.getVideosLayout().removeAllViews()

        var hasInfo = false;

        // With series, the tiles and the help button handle marking. Without series, a single
        // button toggles the whole exercise.
        if(model.listaSeries != null && model.listaSeries!!.size > 0)
        {
            hasInfo = true
            currentCell.getSeriesLayout().visibility = View.VISIBLE
            currentCell.getHelpButton().visibility = View.VISIBLE
            currentCell.getMarkDoneButton().visibility = View.GONE
        }
        else
        {
            currentCell.getHelpButton().visibility = View.GONE
            currentCell.getSeriesLayout().visibility = View.GONE
            currentCell.getMarkDoneButton().visibility = View.VISIBLE

            // The flag is flipped before updateMarkedState runs. With no series, updateMarkedState
            // keeps marcado as given and only draws and saves it.
            currentCell.getMarkDoneButton().setOnClickListener {

                model.marcado = !model.marcado
                updateMarkedState(model, currentCell)
            }
        }

        // A value counts only if it has non-whitespace characters, so a string of spaces is
        // treated like null.
        val hasCadencia = model.cadencia.isNullOrEmpty() == false && model.cadencia!!.trim().isEmpty() == false
        val hasObservacao = model.observacao.isNullOrEmpty() == false && model.observacao!!.trim().isEmpty() == false

        if(hasObservacao || hasCadencia)
        {
            hasInfo = true
            currentCell.getObservationInput().visibility = View.VISIBLE

            // The cadence text goes after the note, separated by a blank line when a note exists.
            if(hasCadencia)
            {
                var obs = if(hasObservacao) model.observacao + "\n\n" else ""
                obs += "Cadência: "

                if(model.listaCombinados != null && model.listaCombinados!!.size > 0)
                {
                    // Compares trimmed cadences. A null cadence on a combined exercise never
                    // matches, which forces the per-exercise listing.
                    val cadOk = model.listaCombinados!!.all { it -> model.cadencia!!.trim() == it.cadencia?.trim() }
                    if(cadOk == true)
                    {
                        obs += model.cadencia
                    }
                    else
                    {
                        obs += "\n\t1º Exercício: ${model.cadencia}"

                        for((index, it) in model.listaCombinados!!.withIndex())
                        {
                            obs += "\n\t${index + 2}º Exercício: ${it.cadencia}"
                        }
                    }
                }
                else
                    obs += model.cadencia


                currentCell.getObservationInput().editText?.text = SpannableStringBuilder(obs)
            }
            else
                currentCell.getObservationInput().editText?.text =  SpannableStringBuilder(model.observacao)
        }
        else
            currentCell.getObservationInput().visibility = View.GONE


        if(model.exercicio?.link.isNullOrBlank() == false)
        {
        }

        if (model.exercicio != null)
        {
            bindVideoOrLink(model.exercicio!!, currentCell)
        }

        // Counts the views that bindVideoOrLink just added for the main exercise.
        if(currentCell.getVideosLayout().childCount > 0)
            hasInfo = true

        // Combined exercises set hasInfo even when none of them adds a video view.
        if (model.listaCombinados != null && model.listaCombinados!!.isNotEmpty())
        {
            for (ex in model.listaCombinados!!)
            {
                if (ex.exercicio != null)
                {
                    bindVideoOrLink(ex.exercicio!!, currentCell)
                }
            }
            hasInfo = true
        }

        if(!hasInfo)
            currentCell.getEmptyLabel().visibility = View.VISIBLE
        else
            currentCell.getEmptyLabel().visibility = View.GONE

        // Both delays run from this call, so the scroll happens before the veil is lifted.
        // finishLoading scrolls again once the detail area is visible.
        Handler(Looper.getMainLooper()).postDelayed({
            scrollToItem(adapterPosition)
        }, 100)

        Handler(Looper.getMainLooper()).postDelayed({
            finishLoading(currentCell, adapterPosition)
        }, 600)
    }

    // Takes the RecyclerView child at index adapterPosition, reads its y offset within the list,
    // and passes that offset to the outer NestedScrollView inside post. The calls therefore run on
    // a later pass of the UI thread queue.
    private fun scrollToItem(adapterPosition: kotlin.Int)
    {
        val childView = this.recyclerView?.getChildAt(adapterPosition)
        val whyIsHeightZero: Float = childView!!.y
        scrollView.post {
            scrollView.u(0)
            scrollView.S(0, whyIsHeightZero.toInt())
        }

    }

    // Ends the loading state for the row. It calls k on the veil, hides the veil, shows the detail
    // layout, then repeats the scrollToItem steps now that the details are visible.
    private fun finishLoading(currentCell:ExerciseViewHolder, adapterPosition: kotlin.Int)
    {
        val veilLayout = currentCell.getVeilLayout()
        veilLayout?.k()
        currentCell.getVeilLayout().visibility = View.GONE

        currentCell.getDetailLayout()?.visibility = View.VISIBLE

        val childView = this.recyclerView?.getChildAt(adapterPosition)
        val whyIsHeightZero: Float = childView!!.y
        scrollView.post {
            scrollView.u(0)
            scrollView.S(0, whyIsHeightZero.toInt())
        }
    }

    // Draws an exercise's completion bar and saves marcado and percMarcado through WorkoutDao.
    // With series, the percentage comes from the marked series and overrides marcado. Without
    // series, marcado is taken as given. It runs on every bind of an exercise row, so every bind
    // also writes through the DAO.
    private fun updateMarkedState(model: TreinoExercicioModel, currentCell:ExerciseViewHolder)
    {
        if (model.listaSeries != null && model.listaSeries!!.size > 0)
        {
            val c = model.listaSeries!!.filter { it -> it.marcado }.count()
            // 100 * c is integer math before the division by a Double. For example, 2 of 3 marked
            // gives 200 / 3.0 = 66.67, and 3 of 3 gives exactly 100.0, the only value that sets
            // marcado.
            model.percMarcado = 100 * c / model.listaSeries!!.size.toDouble()
            model.marcado = model.percMarcado == 100.0
        }

        if (model.marcado == true)
        {
            // Full width uses the device screen width from system resources, not the row's
            // measured width.
            currentCell.getMarkedLayout().layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels
            currentCell.getMarkedLayout().setBackgroundResource(R.color.color_marcado)

            currentCell.getMarkedLayout().requestLayout()
            currentCell.getMarkDoneButton()?.setText(R.string.desmarcar_feito)
        }
        else
        {
            if (model.percMarcado > 0)
            {
                // Bar width scales with the percentage. For example, 1 of 2 series marked gives
                // 50.0, which is 540 px on a 1080 px wide screen.
                val layoutWidth = Resources.getSystem().displayMetrics.widthPixels * model.percMarcado / 100

                currentCell.getMarkedLayout().layoutParams.width = layoutWidth.toInt()
                currentCell.getMarkedLayout().setBackgroundResource(R.color.color_marcado)

                currentCell.getMarkedLayout().requestLayout()
            }
            else
            {
                // With no progress the bar becomes transparent. Its width from an earlier bind is
                // not changed here.
                currentCell.getMarkedLayout().setBackgroundColor(Color.TRANSPARENT)
            }

            currentCell.getMarkDoneButton()?.setText(R.string.marcar_feito)
        }

        val dao = WorkoutDao.create()
        dao.setTreinoExercicioMarcado(model, model.marcado, model.percMarcado)
    }

    // Shows the veil placeholder and hides the detail area, then makes sure model.listaSeries is
    // filled before calling bindExerciseCell. A list already on the model is used as is. For a
    // student whose exercise is flagged carregado, the series come from the local store. Otherwise
    // they are fetched from the server; for students they are stored locally and the model is
    // flagged carregado, so later loads stay local.
    private fun loadSeries(model: TreinoExercicioModel, adapterPosition: kotlin.Int, cell: ExerciseViewHolder) {

        cell.getVeilLayout()?.visibility = View.VISIBLE
        cell.getVeilLayout()?.l()

        cell.getDetailLayout()?.visibility = View.GONE
        if (model.listaSeries == null)
        {
            val s = SessionStore.getInstance(context!!)

            if (s.isStudent() && model.carregado)
            {
                // Queries stored series whose treinoExercicioId equals model.id, with posicao
                // passed to the query builder before build.
                val dataBox: io.objectbox.Box<SerieModel>? = AppDatabase.getStore()?.boxFor(SerieModel::class.java)
                val list = dataBox!!.query()
                    .equal(SerieModel_.treinoExercicioId, model.id)
                    .n(SerieModel_.posicao)
                    .build()
                    .find()

                model.listaSeries = arrayListOf()

                // only series with some content are shown
                for (it in list) {
                    // Example: carga of blank spaces, intervalo null and repeticao 12 keeps the
                    // series because of repeticao.
                    var keepSerie = false;
                    if(it.carga.isNullOrEmpty() == false && it.carga!!.trim().isEmpty() == false)
                        keepSerie = true;

                    if(keepSerie == false && it.intervalo.isNullOrEmpty() == false && it.intervalo!!.trim().isEmpty() == false)
                        keepSerie = true;

                    if(keepSerie == false && (it.repeticao.isNullOrEmpty() == false && it.repeticao!!.trim().isEmpty() == false))
                        keepSerie = true;

                    if(keepSerie)
                        model.listaSeries!!.add(it)
                }

                // The filter above applies only on this local path. Series from the server are
                // bound unfiltered.
                bindExerciseCell(model, adapterPosition, cell)
                return
            }

            val apiToken = s.getToken()

            // idEncrypt must hold at least two entries. They are URL-decoded and passed as the
            // student and workout arguments of getSeries.
            val mId = model.idEncrypt!![0]
            val apiID = model.idEncrypt!![1]

            val aluno = URLDecoder.decode(mId, "utf-8")
            val treino = URLDecoder.decode(apiID, "utf-8")

            val call: Call<ArrayList<SerieModel>> = ApiFactory.treinoService
                .getSeries(apiToken, aluno, treino)

            // Retry repeats the whole loadSeries for this row, including the veil.
            val listenerErrorCallback: RetryCallback = object : RetryCallback {
                override fun onRetry() {
                    loadSeries(model, adapterPosition, cell);
                }
            }

            call.enqueue(object : Callback<ArrayList<SerieModel>> {
                // onFailure and the non-200 branch hide the global loading indicator and report
                // through ShareHelper only while the fragment is attached. The veil on the row
                // stays up.
                override fun onFailure(call: Call<ArrayList<SerieModel>>, e: Throwable) {
                    LoadingHolder.hide()
                    if (fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread {
                            val context = fragment.requireContext()
                            ShareHelper.showLoadError(context, listenerErrorCallback)
                        }
                    }
                }

                override fun onResponse(call: Call<ArrayList<SerieModel>>, response: Response<ArrayList<SerieModel>>?) {
                    if (response!!.code() != 200) {
                        LoadingHolder.hide()
                        if (fragment.isAdded) {
                            fragment.requireActivity().runOnUiThread {
                                val context = fragment.requireContext()
                                ShareHelper.handleError(context, response, listenerErrorCallback)
                            }
                        }
                        return
                    }

                    // A null body leaves listaSeries null and skips the store loop below.
                    model.listaSeries = response.body()
                    if (s.isStudent()) {
                        val dataBox: io.objectbox.Box<SerieModel>? = AppDatabase.getStore()?.boxFor(SerieModel::class.java)
                        if (model.listaSeries != null) {
                            for (serie in model.listaSeries!!) {
                                // Links each stored series to this exercise so that the carregado
                                // branch's local query can find it.
                                serie.treinoExercicioId = model.id

                                // Looks for a stored series with the same server id and copies its
                                // appID before put. The id that put returns is kept in appID.
                                val oldSerie = dataBox!!.query().equal(SerieModel_.id, serie.id!!).build().I()
                                if (oldSerie != null) {
                                    serie.appID = oldSerie.appID
                                }

                                val appID = dataBox.put(serie);
                                serie.appID = appID;
                            }
                        }

                        val dataBox2: io.objectbox.Box<TreinoExercicioModel>? = AppDatabase.getStore()?.boxFor(TreinoExercicioModel::class.java)

                        // carregado is set before put, so the saved record carries the flag that
                        // sends a student's next load with no listaSeries to the local branch.
                        model.carregado = true

                        val oldTreino = dataBox2!!.query().equal(TreinoExercicioModel_.id, model.id).build().I()
                        if (oldTreino != null) {
                            model.appID = oldTreino.appID
                        }

                        dataBox2.put(model);
                    }

                    // The data is stored even when the fragment is gone; only the binding is
                    // skipped.
                    if (!fragment.isAdded) return

                    bindExerciseCell(model, adapterPosition, cell)
                }
            })

        } else
            bindExerciseCell(model, adapterPosition, cell)
    }

    // Rebuilds the row's series tiles from model.listaSeries. Each tile shows only its non-blank
    // repeticao, carga and intervalo. Tapping a tile flips that series' marcado, recolours the
    // tile, saves it and refreshes the completion bar. A long press opens LoadSerieFragment for
    // that series. A null list leaves the layout empty.
    private fun bindSeries(model: TreinoExercicioModel, e: ExerciseViewHolder)
    {
        // Remembered so that onSave can redraw the tiles into this holder.
        currentCell = e
        e.getSeriesLayout().removeAllViews()

        model.listaSeries?.let {

            var i: kotlin.Int = 0

            for (s in it)
            {
                // i counts from 1, so the first tile reads Serie: 1.
                i++

                val serieLayout = SerieItemLayout(context)

                serieLayout.setOnLongClickListener {
                    // The dialog gets the series id and current carga. onSave later matches on
                    // that id unless applyToAll is set.
                    cargaFragment = LoadSerieFragment.factory.create(s.id, s.carga)
                    cargaFragment!!.setSaveListener(this@WorkoutAdapter)

                    cargaFragment!!.show((context as AppCompatActivity).supportFragmentManager, "CargaFragment")

                    return@setOnLongClickListener true
                }

                serieLayout.setOnClickListener {

                    s.marcado = !s.marcado

                    if(s.marcado)
                        serieLayout.setBackgroundResource(R.drawable.rounded_corner_marcado)
                    else
                        serieLayout.setBackgroundResource(R.drawable.rounded_corner)

                    // The series is saved first, then updateMarkedState recomputes the exercise
                    // percentage from the updated flags.
                    val dao = WorkoutDao.create()
                    dao.setSerieMarcado(s, s.marcado)

                    updateMarkedState(model, e)

                }

                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                layoutParams.setMargins(10, 10, 10, 10)

                serieLayout.orientation = LinearLayout.VERTICAL
                serieLayout.setPadding(20, 20, 20, 20)
                serieLayout.layoutParams = layoutParams

                if(s.marcado)
                    serieLayout.setBackgroundResource(R.drawable.rounded_corner_marcado)
                else
                    serieLayout.setBackgroundResource(R.drawable.rounded_corner)

                val lblSerie = TextView(context)
                lblSerie.textSize = 14f
                val color = context!!.getColor(R.color.color2)
                lblSerie.setTextColor(color)
                lblSerie.typeface = Typeface.DEFAULT_BOLD

                lblSerie.gravity = Gravity.CENTER;
                lblSerie.text = "Serie: ${i}"

                serieLayout.addView(lblSerie)

                if(s.repeticao.isNullOrBlank() == false)
                {
                    val lblRepeticoes = TextView(context)
                    lblRepeticoes.textSize = 12f
                    lblRepeticoes.text = "Repetição: ${s.repeticao}"
                    lblRepeticoes.setTextColor(color)

                    lblRepeticoes.gravity = Gravity.CENTER;
                    serieLayout.addView(lblRepeticoes)
                }

                if(s.carga.isNullOrBlank() == false)
                {
                    val lblCarga = TextView(context)
                    lblCarga.textSize = 12f
                    lblCarga.text = "Carga: ${s.carga}"
                    lblCarga.setTextColor(color)

                    lblCarga.gravity = Gravity.CENTER;
                    serieLayout.addView(lblCarga)
                }

                if(s.intervalo.isNullOrBlank() == false)
                {
                    val lblIntervalo = TextView(context)
                    lblIntervalo.textSize = 12f
                    lblIntervalo.setTextColor(color)
                    lblIntervalo.text = "Intervalo: ${s.intervalo}"

                    lblIntervalo.gravity = Gravity.CENTER;
                    serieLayout.addView(lblIntervalo)
                }

                e.getSeriesLayout().addView(serieLayout)
            }
        }
    }

    // Appends to items and notifies adapter position items.size, which is the new item's index
    // plus one for the header. For example, adding to a list of 2 gives index 2 and position 3. A
    // null item or a null list throws because of !!.
    fun addItem(item: TreinoExercicioModel?) {
        items!!.add(item!!)
        notifyItemInserted(items.size)
    }

    // The parameter shadows the items field. Each element goes through addItem, which appends to
    // the field.
    fun addItems(items: ArrayList<TreinoExercicioModel>?){
        for (it in items!!)
            addItem(it)
    }

    // Removes the first item repeatedly until only the header and footer rows remain, notifying
    // one removal per step.
    fun clearItems() {
        while (itemCount > 2)
            removeItem(getItemAt(0))
    }

    // Callback from LoadSerieFragment. It writes the new carga into selectedExercise's series,
    // either all of them or the one whose id matches, then uploads the whole exercise with
    // saveTreinoExercicio. On success, students get the series written to the local store, the
    // tiles are rebuilt into currentCell and a toast confirms. Failures go through ShareHelper
    // with a retry that repeats this method.
    override fun onSave(id: Long?, carga: String?, applyToAll: Boolean) {
        for (serie in selectedExercise!!.listaSeries!!) {
            // Example: applyToAll with carga 20kg sets all three series of a three-series
            // exercise. Without it only the series with the same id changes, and an id that
            // matches none changes nothing.
            if (applyToAll) {
                serie.carga = carga
                continue
            }
            if (id == serie.id) {
                serie.carga = carga
            }
        }

        val ctx = context
        LoadingHolder.show(ctx!!)
        val session = SessionStore.getInstance(ctx)
        val apiToken = session.getToken()

        val treinoId = selectedExercise!!.treino!!.id!!
        // The workout reference is replaced by a new TreinoModel built from the id alone before
        // the upload. treino and its id must be non-null here.
        selectedExercise!!.treino = TreinoModel(treinoId)

        val call: Call<TreinoExercicioModel> = ApiFactory.treinoService
            .saveTreinoExercicio(apiToken, selectedExercise!!)

        val listenerErrorCallback: RetryCallback = object : RetryCallback {
            override fun onRetry() {
                // Retry applies the carga again, shows the loading indicator again and re-uploads.
                onSave(id, carga, applyToAll)
            }
        }

        call.enqueue(object : Callback<TreinoExercicioModel> {
            override fun onFailure(call: Call<TreinoExercicioModel>, e: Throwable) {
                LoadingHolder.hide()
                if (fragment.isAdded) {
                    fragment.requireActivity().runOnUiThread {
                        val context = fragment.requireContext()
                        ShareHelper.showLoadError(context, listenerErrorCallback)
                    }
                }
            }

            override fun onResponse(call: Call<TreinoExercicioModel>, response: Response<TreinoExercicioModel>?) {
                if (response!!.code() != 200) {
                    LoadingHolder.hide()
                    if (fragment.isAdded) {
                        fragment.requireActivity().runOnUiThread {
                            val context = fragment.requireContext()
                            ShareHelper.handleError(context, response, listenerErrorCallback)
                        }
                    }
                    return
                }

                val dataBox: io.objectbox.Box<SerieModel>? = AppDatabase.getStore()?.boxFor(SerieModel::class.java)
                if (session.isStudent()) {
                    for (serie in selectedExercise!!.listaSeries!!) {
                        // Only series without an appID look up a stored record by server id.
                        // Series that already have one are put directly.
                        if (serie.appID == 0L) {
                            val oldSerie = dataBox!!.query().equal(SerieModel_.id, serie.id!!).build().I()
                            if (oldSerie != null) {
                                serie.appID = oldSerie.appID
                            }
                        }
                        dataBox!!.put(serie)
                    }
                }

                UpdateChecker.check(context!!)

                // Local storage and UpdateChecker run even if the fragment is detached; the toast
                // and the redraw do not.
                if (!fragment.isAdded) return

                Handler(Looper.getMainLooper()).postDelayed({
                    LoadingHolder.hide()
                }, 300)

                Toast.makeText(ctx, "Carga alterada com sucesso", Toast.LENGTH_LONG).show()
                bindSeries(selectedExercise!!, currentCell!!)
            }
        })
    }

    // Removes the first occurrence of item and notifies its adapter position, which is the index
    // plus one. An item not in the list changes nothing.
    fun removeItem(item: TreinoExercicioModel?) {
        val position = items!!.indexOf(item)
        if (position > -1) {
            items!!.removeAt(position)
            notifyItemRemoved(position + 1)
        }
    }

    // Takes an items index, not an adapter position; callers subtract one for the header.
    private fun getItemAt(position: kotlin.Int) = items?.get(position)

    // View types are 0 for the header at position 0, 1 for the footer at position size + 1, 3 for
    // an item with non-blank cabecalho (a section title), and 2 for any other item. Example with 3
    // items: positions 1 to 3 map to indices 0 to 2, and position 4 is the footer.
    override fun getItemViewType(position: kotlin.Int): kotlin.Int
    {
        return if(position == 0)
            0
        else if(position == (items?.size ?: 0) + 1)
            1
        else
        {
            val model = getItemAt(position - 1)
            if (model?.cabecalho.isNullOrBlank())
                2
            else
                3
        }
    }

    // recyclerView and stopwatch are set here, so attaching has to happen before any exercise row
    // is bound. The block passed to lr.a is configured with format strings and a lambda that
    // writes its second argument into schedulerButton and logs its first.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView

        stopwatch = lr.a {
            d("SS:LLL")
            b(1, TimeUnit.SECONDS, "SS:LLL")
            b(60, TimeUnit.SECONDS, "MM:SS")

            c { currentTime, formattedTime ->

                val s = formattedTime
                schedulerButton?.text = s
                Log.i("Stopwatch", "Current time = ${currentTime}")
            }
        }
    }

    // Type 2 and any unknown type fall to the else branch. They get an exercise cell with the
    // series, note and empty label hidden until bindExerciseCell decides.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: kotlin.Int): RecyclerView.ViewHolder
    {
        return when (viewType) {
            0 -> HeaderViewHolder(inflater.inflate(R.layout.item_aluno_list_header, parent, false))
            1 -> FooterViewHolder(inflater.inflate(R.layout.item_aluno_list_footer, parent, false))
            3 -> SectionViewHolder(inflater.inflate(R.layout.item_list_cabecalho_aluno, parent, false))
            else -> {
                val cell = ExerciseViewHolder(inflater.inflate(R.layout.item_aluno_list_exercicio, parent, false))
                cell.getSeriesLayout().visibility = View.GONE
                cell.getObservationInput().visibility = View.GONE
                cell.getEmptyLabel().visibility = View.GONE
                cell
            }
        }
    }

    // Dispatches on the view type. Each time an exercise row is bound, all of it is set up again:
    // name label, expansion state, series load when expanded, completion bar, click handlers,
    // stopwatch and thumbnails.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:kotlin.Int)
    {
        when (getItemViewType(position)) {
            0 -> {
                val headerHolder = holder as HeaderViewHolder

                // The note is reset first because holders are recycled. It is shown only when
                // treino.observacao has non-whitespace text, and a null note counts as length 0.
                headerHolder.getObservacao().visibility = View.GONE
                headerHolder.getObservacao().editText?.text = SpannableStringBuilder("")

                if(treino?.observacao?.trim()?.length ?: 0 > 0)
                {
                    headerHolder.getObservacao().visibility = View.VISIBLE
                    headerHolder.getObservacao().editText?.text = SpannableStringBuilder(treino?.observacao)
                }

            }
            1 -> {
                val viewHolder = holder as FooterViewHolder

            }
            2 ->{
                val model = getItemAt(position - 1)

                var currentCell = holder as ExerciseViewHolder
                var exercicioText = model?.exercicio?.nome
                var hasExercicioCombinado = false;
                // Combined exercises are appended to the name on new lines. A main exercise A with
                // one combined exercise B gives A, a line break, then +  B.
                if(model?.listaCombinados.isNullOrEmpty() == false)
                {
                    model?.listaCombinados?.forEach {
                        exercicioText = String.format("%s \n+  %s", exercicioText, it.exercicio?.nome)
                    }
                    hasExercicioCombinado = true;
                }


                currentCell.getNameLabel().text = exercicioText

                // Shows the veil for an expanded row; the details appear only after loadSeries and
                // finishLoading.
                currentCell.updateExpanded(model!!)


                if (model.expanded)
                {
                    // Each bind of an expanded row makes it the target of onSave and runs
                    // loadSeries again, which reuses listaSeries once it is set.
                    selectedExercise = model
                    loadSeries(model, position, currentCell)
                }

                // This also runs for collapsed rows, so the bar shows progress without expanding.
                updateMarkedState(model, currentCell)

                currentCell.getExpandButton().setOnClickListener {
                    toggleExpand(model, position, currentCell)
                }

                // Each exercise bind points the shared stopwatch at this row's button and calls
                // stop and reset on it.
                schedulerButton = currentCell.getSchedulerButton()
                stopwatch.stop()
                stopwatch.reset()

                currentCell.getSchedulerButton().text = "00:000"
                // 0: idle, 1: running, 2: stopped
                var tScheduler = 0
                currentCell.getHelpButton().setOnClickListener {
                    showHelpBalloon(it)
                }
                // tScheduler is local to this bind and captured by the listener, so each bind
                // starts the cycle at 0. Taps go start, then stop, then reset with the text set
                // back to 00:000.
                currentCell.getSchedulerButton().setOnClickListener {

                    if(tScheduler == 1)
                    {
                        stopwatch.stop()
                        tScheduler = 2
                    }
                    else if(tScheduler == 2)
                    {
                        stopwatch.reset()
                        tScheduler = 0
                        currentCell.getSchedulerButton().text = "00:000"
                    }
                    else
                    {
                        tScheduler = 1
                        stopwatch.start()
                    }
                }
                currentCell.getCellLayout().setOnClickListener {
                    toggleExpand(model, position, currentCell)
                }

                // The single icon serves a lone exercise. Combined rows switch to the slider after
                // the loop.
                currentCell.getVideoIcon()?.visibility = if(hasExercicioCombinado) View.GONE else View.VISIBLE
                currentCell.getVideoIcon()?.clipToOutline = true
                currentCell.getVideoIcon()?.setImageResource(R.drawable.outline_videocam_off_black_48)

                // Collects one slide per exercise. The loop visits the main exercise, then each
                // entry of listaCombinados in order.
                val imageList = ArrayList<p8.a_2>()
                var exercicioItem = model.exercicio
                var itemIndex = -1

                // Each exercise's thumbnail comes from a stored thumb when present. Otherwise one
                // is fetched for idVideo, a YouTube link or a Vimeo link. Other links get the
                // generic video icon, exercises with neither get the video-off icon, and those
                // icons become slides only on combined rows.
                do
                {
                    if(exercicioItem?.idVideo != null && exercicioItem?.idVideo ?.isBlank() == false)
                    {
                        if(exercicioItem?.thumb != null && exercicioItem!!.thumb!!.length > 0)
                        {
                            val bmp = BitmapDecoder.decode(exercicioItem!!.thumb!!)

                            if(bmp != null)
                            {
                                currentCell.getVideoIcon()?.setImageBitmap(bmp)

                                val slideBitmap = ImageEncoder.process(bmp, 10)
                                imageList.add(p8.a_2(slideBitmap, null))

                                currentCell.getImageSlider().setImageList(imageList)
                            }
                        }
                        else
                        {
                            // The fetched bitmap is applied through runOnUiThread because it
                            // touches views. Fetched slides are added as they arrive, so slide
                            // order can differ from exercise order.
                            ShareHelper.loadVideoThumbnail(exercicioItem!!, exercicioItem!!.idVideo!!, true) { success, bmp ->
                                if(success == false && bmp != null)
                                {
                                    (context as AppCompatActivity).runOnUiThread {
                                        currentCell.getVideoIcon()?.setImageBitmap(bmp)
                                        imageList.add(p8.a_2(ImageEncoder.process(bmp!!, 10), null))

                                        currentCell.getImageSlider().setImageList(imageList)
                                    }

                                }
                            }
                        }
                    }

                    else if(exercicioItem?.link != null && exercicioItem?.link ?.isBlank() == false)
                    {
                        val videoId = LinkParser.youtubeId(exercicioItem?.link!!)
                        if(videoId.isBlank() == false)
                        {
                            if(exercicioItem?.thumb != null && exercicioItem!!.thumb!!.length > 0)
                            {
                                val bmp = BitmapDecoder.decode(exercicioItem!!.thumb!!)

                                if(bmp != null)
                                {
                                    currentCell.getVideoIcon()?.setImageBitmap(bmp)

                                    val slideBitmap = ImageEncoder.process(bmp, 10)
                                    imageList.add(p8.a_2(slideBitmap, null))

                                    currentCell.getImageSlider().setImageList(imageList)
                                }
                            }
                            else
                            {
                                ShareHelper.loadYoutubeThumbnail(exercicioItem!!, videoId) { success, bmp ->
                                    if(success == false && bmp != null)
                                    {
                                        (context as AppCompatActivity).runOnUiThread {
                                            currentCell.getVideoIcon()?.setImageBitmap(bmp)
                                            imageList.add(p8.a_2(ImageEncoder.process(bmp!!, 10), null))

                                            currentCell.getImageSlider().setImageList(imageList)
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A link that is not YouTube counts as Vimeo only if it contains
                            // vimeo.com.
                            if(exercicioItem?.link!!.contains("vimeo.com"))
                            {
                                val vimeoId = LinkParser.vimeoId(exercicioItem?.link!!)
                                ShareHelper.loadVideoThumbnail(exercicioItem!!, vimeoId, false) { success, bmp ->
                                    if(success == false && bmp != null)
                                    {
                                        (context as AppCompatActivity).runOnUiThread {
                                            currentCell.getVideoIcon()?.setImageBitmap(bmp)
                                            imageList.add(p8.a_2(ImageEncoder.process(bmp!!, 10), null))

                                            currentCell.getImageSlider().setImageList(imageList)
                                        }
                                    }
                                }
                            }
                            else
                            {
                                currentCell.getVideoIcon()?.setImageResource(R.drawable.outline_videocam_black_48)
                                if(hasExercicioCombinado)
                                {
                                    // On combined rows the icon is captured from the ImageView as
                                    // a bitmap, so the slider gets a slide for this exercise.
                                    val bmp = ImageEncoder.process(ImageEncoder.fromView(currentCell.getVideoIcon()!!), 10)
                                    imageList.add(p8.a_2(bmp, null))
                                    currentCell.getImageSlider().setImageList(imageList)
                                }
                            }
                        }
                    }
                    else if(hasExercicioCombinado)
                    {
                        currentCell.getVideoIcon()?.setImageResource(R.drawable.outline_videocam_off_black_48)
                        val bmp = ImageEncoder.process(ImageEncoder.fromView(currentCell.getVideoIcon()!!), 10)
                        imageList.add(p8.a_2(bmp, null))
                        currentCell.getImageSlider().setImageList(imageList)

                    }

                    // Example with 2 combined exercises: the passes use the main exercise, then
                    // index 0, then index 1. At that point size 2 is not greater than 2, so
                    // itemIndex is set to -1 and the loop breaks.
                    if(hasExercicioCombinado)
                    {
                        if(model.listaCombinados!!.size > itemIndex + 1)
                        {
                            itemIndex++
                            exercicioItem = model.listaCombinados!![itemIndex].exercicio
                        }
                        else
                        {
                            itemIndex = -1
                            break;
                        }
                    }
                    else
                        break;
                }while(itemIndex != -1)

                // itemIndex is -1 on every way out of the loop, so this block runs for every
                // exercise row.
                if(itemIndex == -1)
                {
                    if(hasExercicioCombinado)
                    {
                        currentCell.getImageSlider().visibility = View.VISIBLE
                        currentCell.getVideoIcon()?.visibility = View.GONE
                    }
                    else
                    {
                        currentCell.getImageSlider().visibility = View.GONE
                        currentCell.getVideoIcon()?.visibility = View.VISIBLE
                    }
                }
            }
            // Section rows show the item's cabecalho; getItemViewType routes only non-blank ones
            // here.
            3 -> {
                val model = getItemAt(position - 1)
                val viewHolder = holder as SectionViewHolder
                viewHolder.getHeaderLabel().text = model?.cabecalho
            }
            else -> {
            }
        }
    }

    // Builds a Balloon with the row's usage tips: tap a series to mark it done, tap and hold to
    // change its load, and use the stopwatch for timing. It calls fragment.requireContext, so the
    // fragment must be attached. Nothing is shown for a null view.
    private fun showHelpBalloon(view: View?) {
        val balloon = Balloon.Builder(fragment.requireContext())
            .v1("* Clique na série para marcar como feito \n* Clique e SEGURE na série para alterar a carga \n* Cronômetro para marcar tempo/intervalo")
            .W0(10)
            .B1(1f)
            .A1(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            .g1(Int.MIN_VALUE)
            .x1(3)
            .V0(lj.b_2.ALIGN_ANCHOR)
            .U0(0.5f)
            .q1(12)
            .k1(12)
            .j1(12)
            .z1(15f)
            .c1(8f)
            .y1(30f)
            .w1(R.color.color2)
            .X0(R.color.color_gray_light)
            .Y0(lj.k_2.OVERSHOOT)
            .h1(true)
            .m1(R.color.overlay)
            .n1(6f)
            .o1(R.color.color2)
            .b1(qj.a_2.FADE)
            .e1(false)
            .a1(lj.m_2.NONE)
            .p1(qj.d_2(11f, 11f))
            .d1(true)
            .l1 {
            }
            .a()

        if(view != null)
            view.b(balloon)

    }

    // Two extra rows for the header and footer, so the count is 2 when items is null or empty.
    override fun getItemCount(): kotlin.Int = (items?.size ?: 0) + 2

    // Header row. Its quote is chosen in init, so it stays the same across rebinds of this holder
    // and changes only when a new header holder is created.
    inner class HeaderViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val txtMotivation: TextView = itemView.findViewById(R.id.lblMotivacao)
        private val lblAutor: TextView = itemView.findViewById(R.id.lblAutorMotiv)
        private val txtObservacao: TextInputLayout = itemView.findViewById(R.id.txtObservacao)

        init {
            itemView.setOnClickListener(this)

            val motivational = pickMotivationalQuote()
            val frase = motivational.first
            txtMotivation.text = frase

            val autor = motivational.second
            lblAutor.text = autor
        }

        fun getObservacao(): TextInputLayout
        {
            return txtObservacao
        }

        override fun onClick(v: View) {

        }
    }

    // Footer row. The send button opens FeedbackDialogFragment with treino's id and the student's
    // id, so setTreino must have supplied a workout with an id before the tap.
    inner class FooterViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener
    {
        private val btEnviar: Button = itemView.findViewById(R.id.btEnviarExecucao)

        init {
            itemView.setOnClickListener(this)

            btEnviar.setOnClickListener {
                val dialog = FeedbackDialogFragment.create(treino!!.id!!, treino?.aluno?.id)

                dialog.show((context as AppCompatActivity).supportFragmentManager, "FeedbackDialogFragment")
            }
        }

        override fun onClick(v: View)
        {

        }
    }

    // Holder for section-title rows; binding uses only getHeaderLabel.
    inner class SectionViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val lblCabecalho: TextView = itemView.findViewById(R.id.lblCabecalho)

        init {
            itemView.setOnClickListener(this)
        }

        fun getHeaderLabel(): TextView
        {
            return lblCabecalho
        }

        override fun onClick(v: View) {

        }
    }

    // Holds the views of an exercise row and exposes them through getters. The adapter keeps
    // expansion, marking and series state on the model, not on the holder.
    inner class ExerciseViewHolder(itemView:View)
        : RecyclerView.ViewHolder(itemView)
    {
        private val btScheduler: Button = itemView.findViewById(R.id.btScheduler)
        private val btnHelp: ImageButton = itemView.findViewById(R.id.btnHelp)
        private val imageSlider: ImageSlider = itemView.findViewById(R.id.imageSlider)
        private val lblExercicio: TextView = itemView.findViewById(R.id.lblExercicio)
        private val layoutCellDetalhe: LinearLayout = itemView.findViewById(R.id.layoutCellDetalhe)
        private val veilLayout: VeilLayout = itemView.findViewById(R.id.veilLayout)
        private val lcMarcado: LinearLayout = itemView.findViewById(R.id.lcMarcado)
        private val layoutCell: ConstraintLayout = itemView.findViewById(R.id.layoutCell)
        private val layoutSeries: FlexboxLayout = itemView.findViewById(R.id.layoutSeries)
        private val lblAlterarCarga: TextView = itemView.findViewById(R.id.lblAlterarCarga)
        private val lblMarcarSerie: TextView = itemView.findViewById(R.id.lblMarcarSerie)
        private val btMarcarFeito: Button = itemView.findViewById(R.id.btMarcarFeito)
        private val txtObservacaoInput: TextInputLayout = itemView.findViewById(R.id.txtObservacao)
        private val btExpandir: Button = itemView.findViewById(R.id.btExpandir)
        private val lblNenhumaInformacao: TextView = itemView.findViewById(R.id.lblNenhumaInformacao)
        private val layoutVideos: LinearLayout = itemView.findViewById(R.id.layoutVideos)
        private val imgTreinoExercicio : ImageView = itemView.findViewById(R.id.imgTreinoExercicio)

        /**
         * When expanded, shows the veil and the collapse icon, leaving the detail area for
         * finishLoading to reveal. When collapsed, hides the veil and the details and shows the
         * expand icon.
         */
        fun updateExpanded(te: TreinoExercicioModel) {
            if(te.expanded)
            {
                veilLayout.visibility = View.VISIBLE
                btExpandir.setBackgroundResource(R.drawable.ic_encolher2)
            }
            else
            {
                veilLayout.visibility = View.GONE
                layoutCellDetalhe.visibility = View.GONE

                btExpandir.setBackgroundResource(R.drawable.ic_expandir2)
            }
        }

        fun getExpandButton(): Button
        {
            return btExpandir
        }

        fun getMarkDoneButton(): Button
        {
            return btMarcarFeito
        }

        fun getSchedulerButton(): Button
        {
            return btScheduler
        }

        fun getHelpButton(): ImageButton
        {
            return btnHelp
        }

        fun getImageSlider(): ImageSlider
        {
            return imageSlider
        }

        fun getVideoIcon(): ImageView?
        {
            return imgTreinoExercicio
        }

        fun getCellLayout(): ConstraintLayout
        {
            return layoutCell
        }

        fun getDetailLayout(): LinearLayout
        {
            return layoutCellDetalhe
        }

        fun getSeriesLayout(): FlexboxLayout
        {
            return layoutSeries
        }

        fun getVideosLayout(): LinearLayout
        {
            return layoutVideos
        }

        fun getNameLabel(): TextView
        {
            return lblExercicio
        }

        fun getEmptyLabel(): TextView
        {
            return lblNenhumaInformacao
        }

        fun getMarkedLayout(): LinearLayout
        {
            return lcMarcado
        }

        fun getObservationInput(): TextInputLayout
        {
            return txtObservacaoInput
        }

        fun getVeilLayout(): VeilLayout
        {
            return veilLayout
        }
    }

    // Empty interface; setListener stores an instance of it.
    interface CallbackMarkerHolder
    {
    }

    fun setListener(listener: CallbackMarkerHolder?)
    {
        this.listener = listener
    }

    // Does not notify, so the header shows a new workout note only on its next bind.
    fun setTreino(treino: TreinoModel?)
    {
        this.treino = treino
    }

    fun getTreino(): TreinoModel?
    {
        return this.treino
    }

    // Only the players are released here. The callers empty the list afterwards; the YouTube
    // views are also unregistered from the activity lifecycle and forgotten here.
    fun clearVideoViews() {
        activeVideoViews.forEach {
            it.releasePlayer()
        }
        activeYouTubeViews.forEach {
            (context as AppCompatActivity).lifecycle.removeObserver(it)
            it.release()
        }
        activeYouTubeViews.clear()
    }
}
