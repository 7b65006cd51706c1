/*
 * Shows a student's workout as a list: a header with a random quote and the workout observation,
 * one row per exercise or section title, and a footer form that sends the finished workout. Item i
 * of listTreinoExercicio sits at adapter position i + 1, and the footer at size + 1. Tapping an
 * exercise flips its expanded flag and rebinds it. Binding an expanded row gets its series
 * (already held, stored in ObjectBox, or from the API), then loadDetalhe draws series, observation
 * and videos. A long press on a series opens CargaFragment; its answer reaches salvarCarga, which
 * saves teSelected and redraws cellSelected.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.SerieModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.util.DateUtil
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil
import app.media.YoutubeUtils
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.willy.ratingbar.ScaleRatingBar
import java.net.URLDecoder
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Day/month/year with 24-hour time. A formatted value is 16 characters long, which is the length
 * validaCampos requires of the footer's date text.
 */
private const val FORMAT_DATA = "dd/MM/yyyy HH:mm"

/**
 * c may be null in the signature, but mInflater is built from it at once and most handlers use
 * context!!, so a real Context is needed. The casts to AppCompatActivity need an activity. data is
 * kept as given, so add, remove and clear change the caller's list.
 */
class TreinoAlunoListaExercicioAdapter(c: Context?, data: ArrayList<TreinoExercicioModel>?, l: LinearLayoutManager)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CargaFragment.CargaDialogListener {

    /**
     * View types that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * switch on. Any value other than HEADER, FOOTER and CABECALHO_EXERCICIO inflates an exercise
     * row.
     */
    companion object {
        private const val HEADER = 0
        private const val FOOTER = 1
        private const val EXERCICIO = 2
        private const val CABECALHO_EXERCICIO = 3
    }

    /**
     * Used by loadDetalhe to scroll the expanded row into view.
     */
    private val layoutManager: LinearLayoutManager = l
    val context: Context? = c
    /**
     * Rows between header and footer; list index i is adapter position i + 1.
     */
    val listTreinoExercicio: ArrayList<TreinoExercicioModel>? = data
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    var mRecyclerView: RecyclerView? = null
    /**
     * Exercise whose series salvarCarga edits. It is set when an expanded row is bound and again
     * on a long press of one of its series.
     */
    var teSelected: TreinoExercicioModel? = null
    var treinoModel: TreinoModel? = null
    /**
     * Dialog opened by the last long press. Its result comes back through salvarCarga because this
     * adapter registers as its listener.
     */
    var cargaFragment: CargaFragment? = null
    /**
     * Holder whose series boxes salvarCarga redraws after a successful save. Every two-argument
     * loadSeries call sets it, and so does every long press.
     */
    var cellSelected: TreinoAlunoListaExercicioAdapter.ExercicioVH? = null
    private var exercicioClickListener: ExercicioClickListener? = null
    /**
     * Adapter position of the row expandCell last toggled, or -1 when there is none. remove shifts
     * or clears it so it keeps pointing at the same exercise.
     */
    private var rowExpanderPosition: Int = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Exercise rows start with every detail section hidden. Only loadDetalhe makes them visible,
     * so a row whose series never load stays compact.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        vh = if (viewType == HEADER) {
            val view: View = mInflater.inflate(R.layout.item_aluno_list_header, parent, false)
            HeaderVH(view)
        } else if (viewType == FOOTER) {
            val view: View = mInflater.inflate(R.layout.item_aluno_list_footer, parent, false)
            FooterVH(view)
        } else if (viewType == CABECALHO_EXERCICIO) {
            val view: View = mInflater.inflate(R.layout.item_list_cabecalho_aluno, parent, false)
            CabecalhoVH(view)
        } else {
            val view: View = mInflater.inflate(R.layout.item_aluno_list_exercicio, parent, false)
            val exercicioVH: TreinoAlunoListaExercicioAdapter.ExercicioVH = ExercicioVH(view)
            exercicioVH.layoutCellDetalhe.visibility = LinearLayout.GONE
            exercicioVH.layoutSeries.visibility = LinearLayout.GONE
            exercicioVH.txtObservacao.visibility = TextInputLayout.GONE
            exercicioVH.lblNenhumaInformacao.visibility = TextView.GONE
            exercicioVH
        }
        return vh
    }

    /**
     * Holders are recycled, so header and exercise rows reset their optional parts on each bind;
     * otherwise they would keep the previous row's content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)

        if (type == HEADER) {
            val vh = holder as TreinoAlunoListaExercicioAdapter.HeaderVH
            vh.txtObservacao.visibility = TextInputLayout.GONE
            vh.txtObservacao.editText?.setText("")

            // A null or whitespace-only observation counts as length 0 and leaves the field
            // hidden.
            val tamanhoObservacao = treinoModel?.observacao?.trim()?.length ?: 0

            if (tamanhoObservacao > 0) {
                vh.txtObservacao.visibility = TextInputLayout.VISIBLE
                vh.txtObservacao.editText?.setText(treinoModel?.observacao)
            }
        } else if (type == FOOTER) {
            val vh = holder as TreinoAlunoListaExercicioAdapter.FooterVH
        } else if (type == EXERCICIO) {
            // Subtracts one for the header row.
            val te = listTreinoExercicio?.get(position - 1)
            val vh = holder as TreinoAlunoListaExercicioAdapter.ExercicioVH

            // Combined exercises are appended one per line, each prefixed with a plus. Example: a
            // row named A with combined B and C shows three lines: A, + B and + C.
            var exer = te?.exercicio?.nome

            val listaCombinados = te?.listaCombinados
            if (listaCombinados != null && !listaCombinados.isEmpty()) {
                for (combinados in listaCombinados) {
                    exer = String.format("%s \n+  %s", exer, combinados.exercicio?.nome)
                }
            }

            vh.lblExercicio.text = exer
            // bind only hides a collapsed row's detail and swaps the expand icon. Showing the
            // detail is left to loadSeries below.
            vh.bind(te!!)

            // An expanded row reloads its detail on every bind, including the rebind that
            // expandCell triggers with notifyItemChanged. Series already held in te.listaSeries
            // are reused, not fetched again.
            if (te.expanded) {
                teSelected = te
                loadSeries(te, position, vh)
            }

            // Runs on every bind so the background and the mark button text follow te.marcado,
            // which is recomputed from the series when the row has any.
            marcarCell(te, vh)

            // The button and the whole cell do the same toggle, using the position captured at
            // bind time.
            vh.btExpandir.setOnClickListener { expandCell(te, position, vh) }

            vh.layoutCell.setOnClickListener { expandCell(te, position, vh) }

        } else if (type == CABECALHO_EXERCICIO) {
            // Section rows only show the cabecalho text and have no detail or click action.
            val te = listTreinoExercicio?.get(position - 1)
            val vh = holder as TreinoAlunoListaExercicioAdapter.CabecalhoVH
            vh.lblCabecalho.text = te?.cabecalho
        }
    }

    /**
     * Toggles one row and collapses any other expanded row, so at most one exercise shows its
     * detail. Example: with row 3 expanded, tapping row 5 marks row 5 expanded, clears row 3 (list
     * index 2), redraws it and stores 5. Tapping row 5 again only flips it back, since
     * rowExpanderPosition equals position. The detail itself is drawn by the rebind from
     * notifyItemChanged, not here.
     */
    private fun expandCell(te: TreinoExercicioModel, position: Int, vh: TreinoAlunoListaExercicioAdapter.ExercicioVH){
        // The detail is hidden first. A rebind of an expanded row shows it again only after its
        // series are ready.
        vh.layoutCellDetalhe.visibility = LinearLayout.GONE
        vh.layoutSeries.visibility = LinearLayout.GONE
        vh.txtObservacao.visibility = TextInputLayout.GONE
        vh.lblNenhumaInformacao.visibility = TextView.GONE

        te!!.expanded = !te!!.expanded

        // The size check keeps a position left from a longer list from indexing past its end.
        if(rowExpanderPosition != -1 && rowExpanderPosition != position
                && rowExpanderPosition - 1 < (listTreinoExercicio?.size ?: 0)){
            val treinoExercicio = listTreinoExercicio?.get(rowExpanderPosition - 1)
            if (treinoExercicio!!.expanded){
                treinoExercicio.expanded = false
                // Redraws the collapsed row so bind hides its detail and resets its icon.
                notifyItemChanged(rowExpanderPosition)
            }
        }

        rowExpanderPosition = position;

        notifyItemChanged(position)
    }

    /**
     * Pauses and resets a playing Vimeo player, then detaches it from the activity lifecycle
     * unless its state is UNKNOWN. The cast requires context to be an AppCompatActivity.
     */
    private fun resetVimeo(vimeoPlayer: VimeoPlayerView) {
        if (vimeoPlayer.playerState == PlayerState.PLAYING) {
            vimeoPlayer.pause()
            vimeoPlayer.reset()
        }

        if (vimeoPlayer.playerState != PlayerState.UNKNOWN) {
            (context as AppCompatActivity).lifecycle.removeObserver(vimeoPlayer)
        }
    }

    /**
     * Gets the row's series before drawing its detail. It tries three sources in order: the list
     * already on te, then the local ObjectBox store when a student is logged in and te.carregado
     * is set, then the API. Paths that reach loadDetalhe close the loading dialog there; paths
     * that stop early close it themselves.
     */
    private fun loadSeries(te: TreinoExercicioModel, position: Int, vh: TreinoAlunoListaExercicioAdapter.ExercicioVH) {
        if (te.listaSeries == null) {
            val util = SessionUtil(context)
            val aluno = util.getAluno()
            if (aluno && te.carregado) {
                val box = ObjectBox.get()?.boxFor(SerieModel::class.java)
                // Series are read by treinoExercicioId in posicao order, matching the link that is
                // written when they are fetched.
                val lista = box!!.query().equal(SerieModel_.treinoExercicioId, te.id).order(SerieModel_.posicao).build().find()
                te.listaSeries = ArrayList()

                for (serie in lista) {
                    te.listaSeries!!.add(serie)
                }

                loadDetalhe(te, position, vh)
                return
            }

            // Offline and the series are not stored: a warning is shown, and the row keeps its
            // expanded flag but its detail stays hidden.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                DialogUtil.showWarningDialog(context!!, "Sem Conexão!!!", "Não foi possível conectar a internet. Verifique sua conexão e tente novamente.")
                Handler().postDelayed({ LoadingUtil.close() }, 1000)
                return
            }

            LoadingUtil.show(context!!)

            val auth = util.authorization
            // idEncrypt holds the record's URL-encoded pair, d at index 0 and v at index 1. Both
            // are decoded before the call.
            val d = URLDecoder.decode(te.idEncrypt!![0], "utf-8")
            val v = URLDecoder.decode(te.idEncrypt!![1], "utf-8")

            val service = ApiClient.clientTreino;
            // The decoded pair goes out with the session's authorization header. enqueue delivers
            // the result later, on the callback below.
            val call = service.listSeries(auth, d, v)
            call.enqueue(object : Callback<ArrayList<SerieModel>> {
                override fun onResponse(call: Call<ArrayList<SerieModel>>?, response: Response<ArrayList<SerieModel>>?) {
                    // Nothing is stored on a non-200 reply, so te.listaSeries stays null and the
                    // next bind of this expanded row runs the lookup again.
                    if (response!!.code() != 200) {
                        Handler().postDelayed({ LoadingUtil.close() }, 1000)
                        NetworkUtils.throwsHttpError(context!!, response)
                        return
                    }

                    // A null body leaves listaSeries null, and loadDetalhe then shows the row as
                    // having no series.
                    te.listaSeries = response.body()

                    val aluno = util.getAluno()
                    // Only a student's session stores series. Each series is linked to te.id and
                    // takes the id that put returns. te is then stored with carregado set, so
                    // later lookups read the box instead of the API.
                    if (aluno) {
                        val boxSerie = ObjectBox.get()?.boxFor(SerieModel::class.java)
                        if (te.listaSeries != null) {
                            for (serie in te.listaSeries!!) {
                                serie.treinoExercicioId = te.id
                                serie.appID = boxSerie!!.put(serie)
                            }
                        }

                        val boxTE = ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)
                        te.carregado = true
                        boxTE!!.put(te)
                    }

                    loadDetalhe(te, position, vh)
                }

                override fun onFailure(call: Call<ArrayList<SerieModel>>?, t: Throwable?) {
                    // On a transport failure the row keeps no series, and the loading dialog
                    // closes after the same one-second delay.
                    Handler().postDelayed({ LoadingUtil.close() }, 1000)
                    DialogUtil.showErrorDialog(context!!, "Erro ao consultar as séries: " + t?.message)
                }
            })
        } else {
            loadDetalhe(te, position, vh)
        }
    }

    /**
     * An exercise with series counts as done exactly when every series is marked, so toggling one
     * series can check or uncheck the whole row. With no series, te.marcado stays as btMarcarFeito
     * last set it. The background and the button label then follow the result.
     */
    fun marcarCell(te: TreinoExercicioModel, vh: ExercicioVH) {
        if (te.listaSeries != null && te.listaSeries!!.size > 0) {
            te.marcado = te.listaSeries!!.stream().allMatch { it.marcado }
        }

        if (te.marcado) {
            vh.layoutCell.setBackgroundResource(R.color.color_marcado)
            vh.btMarcarFeito.setText(R.string.desmarcar_feito)
        } else {
            vh.layoutCell.setBackgroundResource(R.color.colorBackground)
            vh.btMarcarFeito.setText(R.string.marcar_feito)
        }
    }

    /**
     * Rebuilds the series boxes in vh from te.listaSeries and records vh as the holder that
     * salvarCarga redraws. Clearing layoutSeries first keeps a redraw from duplicating boxes. A
     * null list draws nothing.
     */
    fun loadSeries(te: TreinoExercicioModel, vh: ExercicioVH) {
        cellSelected = vh
        vh.layoutSeries.removeAllViews()

        var ref = 0
        te.listaSeries?.forEach { serie ->
            ref++

            val linearInner = SerieLayoute(context)
            // Toque longo abre o diálogo para alterar a carga da série
            linearInner.setOnLongClickListener {
                teSelected = te
                cellSelected = vh
                // The dialog gets this series' id and current load. teSelected and cellSelected
                // are refreshed first so salvarCarga edits this exercise and redraws this cell.
                cargaFragment = CargaFragment.newInstance(serie.id, serie.carga)
                cargaFragment!!.setCargaDialogListener(this)
                cargaFragment!!.show((context as AppCompatActivity).supportFragmentManager, "carga")
                // Returning true consumes the long press, so the click handler below does not also
                // toggle the series.
                true
            }
            // A tap flips only this series' mark and its box background, then recomputes the row's
            // done state without redrawing the other boxes.
            linearInner.setOnClickListener {
                serie.marcado = !serie.marcado
                if (serie.marcado) {
                    linearInner.setBackgroundResource(R.drawable.rounded_corner_marcado)
                } else {
                    linearInner.setBackgroundResource(R.drawable.rounded_corner)
                }
                marcarCell(te, vh)
            }

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(10, 10, 10, 10)
            linearInner.orientation = LinearLayout.VERTICAL
            linearInner.setPadding(20, 20, 20, 20)
            linearInner.layoutParams = params

            // The initial background follows the stored mark, so a redraw keeps marked series
            // highlighted.
            if (serie.marcado) {
                linearInner.setBackgroundResource(R.drawable.rounded_corner_marcado)
            } else {
                linearInner.setBackgroundResource(R.drawable.rounded_corner)
            }

            val lblSerie = TextView(context)
            lblSerie.textSize = 14f
            val colorInvader = context!!.getColor(R.color.color2)
            lblSerie.setTextColor(colorInvader)
            lblSerie.typeface = Typeface.DEFAULT_BOLD
            lblSerie.gravity = Gravity.CENTER
            // ref counts the series from 1 in list order, so labels follow that order, not
            // serie.posicao.
            lblSerie.text = "Serie: " + ref
            linearInner.addView(lblSerie)

            // The repetition, load and interval lines appear only for non-blank values, so a box
            // can hold just its title.
            if(serie.repeticao != null && serie.repeticao!!.isNotBlank()) {
                val lblRepeticao = TextView(context)
                lblRepeticao.textSize = 12f
                lblRepeticao.text = "Repetição: " + serie.repeticao
                lblRepeticao.setTextColor(colorInvader)
                lblRepeticao.gravity = Gravity.CENTER
                linearInner.addView(lblRepeticao)
            }

            if(serie.carga != null && serie.carga!!.isNotBlank()) {
                val lblCarga = TextView(context)
                lblCarga.textSize = 12f
                lblCarga.text = "Carga: " + serie.carga
                lblCarga.setTextColor(colorInvader)
                lblCarga.gravity = Gravity.CENTER
                linearInner.addView(lblCarga)
            }

            if(serie.intervalo != null && serie.intervalo!!.isNotBlank()) {
                val lblIntervalo = TextView(context)
                lblIntervalo.textSize = 12f
                lblIntervalo.setTextColor(colorInvader)
                lblIntervalo.text = "Intervalo: " + serie.intervalo
                lblIntervalo.gravity = Gravity.CENTER
                linearInner.addView(lblIntervalo)
            }

            vh.layoutSeries.addView(linearInner)
        }
    }

    /**
     * Fills the expanded row's detail: series boxes, the observation, video players for the
     * exercise and each combined exercise, and a no-information label when none of these appear.
     * It then shows the detail, scrolls the row into view and closes the loading dialog after one
     * second.
     */
    private fun loadDetalhe(te: TreinoExercicioModel, position: Int, vh: TreinoAlunoListaExercicioAdapter.ExercicioVH) {
        loadSeries(te, vh)

        // Before the views are cleared, players from an earlier draw are detached from the
        // activity lifecycle and YouTube ones are released. This keeps a redrawn row from leaving
        // old players observing the activity.
        val activity = context as? AppCompatActivity
        for (i in 0 until vh.layoutVideos.childCount) {
            val child = vh.layoutVideos.getChildAt(i)
            if (child is VimeoPlayerView) {
                activity?.lifecycle?.removeObserver(child)
            } else if (child is YouTubePlayerView) {
                activity?.lifecycle?.removeObserver(child)
                child.release()
            }
        }
        vh.layoutVideos.removeAllViews()

        var isPopulate = false
        // With series, marking happens per series and the single done button is hidden. Without
        // series, that button toggles te.marcado directly.
        if (te.listaSeries != null && te.listaSeries!!.size > 0) {
            vh.lblAlterarCarga.visibility = Button.VISIBLE
            vh.lblMarcarSerie.visibility = Button.VISIBLE
            vh.layoutSeries.visibility = LinearLayout.VISIBLE
            vh.btMarcarFeito.visibility = Button.GONE
            isPopulate = true
        } else {
            vh.layoutSeries.visibility = LinearLayout.GONE
            vh.lblAlterarCarga.visibility = Button.GONE
            vh.lblMarcarSerie.visibility = Button.GONE
            vh.btMarcarFeito.visibility = Button.VISIBLE
            vh.btMarcarFeito.setOnClickListener {
                te.marcado = !te.marcado
                marcarCell(te, vh)
            }
        }

        if(te.observacao == null || te.observacao!!.isBlank()) {
            vh.txtObservacao.visibility = TextInputLayout.GONE
        } else {
            isPopulate = true
            vh.txtObservacao.visibility = TextInputLayout.VISIBLE
            vh.txtObservacao.editText?.setText(te.observacao)
        }

        if(te.exercicio?.link == null || te.exercicio?.link!!.isBlank()) {

        }

        // The exercise's own videos come first, then those of each combined exercise, all in the
        // same layoutVideos.
        if (te.exercicio != null) {
            carregaLinkExercicio(te.exercicio, vh)
        }

        // This checks the videos added so far. A combined list counts as content by the rule
        // below, whether or not it adds videos.
        if(vh.layoutVideos.childCount > 0){
            isPopulate = true
        }

        val listaCombinados = te.listaCombinados
        if (listaCombinados != null && !listaCombinados.isEmpty()) {
            for (itemCombinado in listaCombinados) {
                if (itemCombinado.exercicio != null) {
                    carregaLinkExercicio(itemCombinado.exercicio, vh)
                }
            }
            // Any non-empty combined list counts as content, even when none of its exercises
            // yields a video.
            isPopulate = true
        }

        if (!isPopulate){
            vh.lblNenhumaInformacao.visibility = TextView.VISIBLE
        } else {
            vh.lblNenhumaInformacao.visibility = TextView.GONE
        }

        vh.layoutCellDetalhe.visibility = LinearLayout.VISIBLE

        // Uses the position captured when the row was bound.
        layoutManager.scrollToPosition(position)

        Handler().postDelayed({ LoadingUtil.close() }, 1000)
    }

    /**
     * Chooses how to show one exercise's video. Without a link, a non-blank idVideo becomes a
     * Vimeo player. With a link, a YouTube id found in it gives a YouTube player; otherwise an id
     * from extractVideoId gives a Vimeo player; otherwise a button opens the link in another app.
     * Every player is added as an observer of the activity lifecycle, which loadDetalhe undoes on
     * the next draw. The casts need context to be an AppCompatActivity.
     */
    private fun carregaLinkExercicio(ex: ExercicioModel?, vh: TreinoAlunoListaExercicioAdapter.ExercicioVH){
        if (ex?.link == null || ex?.link!!.isBlank()) {
            val videoVimeo = ex?.idVideo

            if (videoVimeo != null && videoVimeo.isNotBlank()) {
                val currentActivity = context as AppCompatActivity
                val vimeoPlayer = VimeoPlayerView(context)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 2, 0, 0)
                vh.layoutVideos.addView(vimeoPlayer, params)
                currentActivity.lifecycle.addObserver(vimeoPlayer)
                // idVideo must be numeric text, since toInt throws NumberFormatException
                // otherwise.
                vimeoPlayer.initialize(false, videoVimeo.toInt())
            }
        } else if (context != null) {
            // A null id counts as blank, so the Vimeo and button branches below get their turn.
            val idVideo = (YoutubeUtils.extractYoutubeId(ex!!.link!!) ?: "")

            if (idVideo.isNotBlank()) {
                val currentActivity = context as AppCompatActivity
                val youTubePlayerView = YouTubePlayerView(context)
                var playerAtivo: YouTubePlayer? = null
                currentActivity.lifecycle.addObserver(youTubePlayerView)

                val listener = object : AbstractYouTubePlayerListener() {
                    // cueVideo loads the video at 0 seconds without playing it, so opening a row
                    // does not start playback.
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        playerAtivo = youTubePlayer
                        youTubePlayer.cueVideo(idVideo, 0f)
                    }

                    override fun onApiChange(youTubePlayer: YouTubePlayer) {
                        super.onApiChange(youTubePlayer)
                        youTubePlayer.pause()
                    }
                }

                youTubePlayerView.addYouTubePlayerListener(listener)

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 2, 0, 0)
                vh.layoutVideos.addView(youTubePlayerView, params)
            } else {
                val idVideoVimeo = YoutubeUtils.extractVideoId(ex.link!!)
                if (idVideoVimeo.isNotBlank()) {
                    val currentActivity = context as AppCompatActivity
                    val vimeoPlayer = VimeoPlayerView(context)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, 2, 0, 0)
                    vh.layoutVideos.addView(vimeoPlayer, params)
                    currentActivity.lifecycle.addObserver(vimeoPlayer)
                    // The link is parsed a second time here, and the result must again be numeric
                    // text for toInt.
                    vimeoPlayer.initialize(false, YoutubeUtils.extractVideoId(ex.link!!).toInt())
                } else {
                    val btLink = Button(context)
                    btLink.setBackgroundColor(Color.TRANSPARENT)
                    btLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_video, 0, 0, 0)
                    btLink.text = ex.nome
                    btLink.isAllCaps = false

                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.CENTER
                    params.setMargins(20, 10, 20, 10)
                    vh.layoutVideos.addView(btLink, params)

                    // ACTION_VIEW with the parsed link lets the system pick an app that handles
                    // that URI.
                    btLink.setOnClickListener {
                        val link = ex?.link!!
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Position 0 is the header and size + 1 is the footer. In between, item position - 1 is a
     * section title when its cabecalho is non-blank, else an exercise. Example: three items give
     * positions 0 to 4, with 4 as the footer; a null or empty list gives only the header at 0 and
     * the footer at 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return HEADER
        }

        if (position == (listTreinoExercicio?.size ?: 0) + 1) {
            return FOOTER
        }

        var cabeconho = listTreinoExercicio?.get(position - 1)?.cabecalho
        return if (cabeconho == null || cabeconho.isBlank()) EXERCICIO else CABECALHO_EXERCICIO
    }

    /**
     * Always two more than the list, so even a null list shows the header and the footer.
     */
    override fun getItemCount(): Int {
        return (listTreinoExercicio?.size ?: 0) + 2
    }

    /**
     * Returns a random (quote, author) pair from a fixed list of 17. It runs once per HeaderVH
     * created, so the quote changes only when a new header holder is made, not on rebind.
     */
    private fun getMsgMotivacao(): Pair<String, String> {
        val motivacao = listOf(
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

        return motivacao[(motivacao.indices).random()]
    }

    /**
     * Appends r and announces it at adapter position size. After the append, that is the new last
     * item shifted by the header; for example, an empty list grows to size 1 and position 1 is
     * inserted. r must be non-null.
     */
    fun add(r: TreinoExercicioModel?) {
        listTreinoExercicio!!.add(r!!)
        notifyItemInserted(listTreinoExercicio.size)
    }

    /**
     * Removes the first item equal to r; an absent r changes nothing. rowExpanderPosition is kept
     * in step: it is cleared when the expanded row goes and lowered by one when that row sat after
     * the removed one. Example: removing list index 1 (position 2) while position 4 is expanded
     * moves it to 3.
     */
    fun remove(r: TreinoExercicioModel?) {
        val position = listTreinoExercicio!!.indexOfFirst{ it == r }
        if (position > -1) {
            listTreinoExercicio.removeAt(position)
            if (rowExpanderPosition == position + 1) {
                rowExpanderPosition = -1
            } else if (rowExpanderPosition > position + 1) {
                rowExpanderPosition--
            }
            // A posição no adapter é deslocada pelo cabeçalho
            notifyItemRemoved(position + 1)
        }
    }

    /**
     * Removes the first item until only the header and footer remain. Each removal goes through
     * remove, so it is notified separately and keeps rowExpanderPosition in step.
     */
    fun clear() {
        while (itemCount > 2) {
            remove(getItem(0))
        }
    }

    /**
     * Adds the items one by one in order, each with its own insert notification. The argument must
     * not be null.
     */
    fun addAll(treinoExercicioResults: ArrayList<TreinoExercicioModel>?) {
        for (treinoExercicio in treinoExercicioResults!!) {
            add(treinoExercicio)
        }
    }

    /**
     * id is a list index, not an adapter position.
     */
    private fun getItem(id: Int): TreinoExercicioModel? {
        return listTreinoExercicio?.get(id)
    }

    fun setExercicioClickListener(listener: ExercicioClickListener?) {
        exercicioClickListener = listener
    }

    /**
     * CargaFragment calls this with the chosen load. With aplicarTodos, every series of teSelected
     * gets carga; otherwise only the one whose id matches. The whole exercise is then sent. Old
     * values are kept by index, so a rejected or failed save puts them back. On success, a
     * student's series are stored locally and cellSelected's boxes are redrawn. Offline, nothing
     * is changed.
     */
    override fun salvarCarga(id: Long?, carga: String, aplicarTodos: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogUtil.showWarningDialog(context!!, "Sem Conexão!!!", "Não foi possível conectar a internet. Verifique sua conexão e tente novamente.")
            return
        }

        // This is the same list object as teSelected.listaSeries. Only the old load strings are
        // copied, into cargasAnteriores, in the same order.
        val seriesAlteradas = teSelected!!.listaSeries!!
        val cargasAnteriores = seriesAlteradas.map { it.carga }
        for (serie in teSelected!!.listaSeries!!) {
            if (aplicarTodos) {
                serie.carga = carga
            } else if (id == serie.id) {
                serie.carga = carga
            }
        }

        LoadingUtil.show(context!!)

        val util = SessionUtil(context)
        val auth = util.authorization
        // The exercise is sent with a TreinoModel built from just the workout id instead of the
        // full one, and teSelected keeps that reduced object afterwards.
        teSelected!!.treino = TreinoModel(teSelected!!.treino!!.id!!)

        val service = ApiClient.clientTreino;
        val call = service.salvarTreinoExercicio(auth, teSelected!!)
        call.enqueue(object : Callback<TreinoExercicioModel> {
            override fun onResponse(call: Call<TreinoExercicioModel>?, response: Response<TreinoExercicioModel>?) {
                LoadingUtil.close()
                if (response!!.code() != 200) {
                    // Every series gets back its previous load. No redraw is needed, since the
                    // boxes were never redrawn with the new value.
                    seriesAlteradas.forEachIndexed { i, s -> s.carga = cargasAnteriores[i] }
                    NetworkUtils.throwsHttpError(context!!, response)
                    return
                }

                // Only a student's session keeps series in ObjectBox, so only then is each one
                // written back with its new load.
                if (util.getAluno()) {
                    val boxSerie = ObjectBox.get()?.boxFor(SerieModel::class.java)
                    for (serie in teSelected!!.listaSeries!!) {
                        boxSerie!!.put(serie)
                    }
                }

                // Redraws from the edited list, so the new load appears in the cell recorded as
                // cellSelected.
                loadSeries(teSelected!!, cellSelected!!)
            }

            override fun onFailure(call: Call<TreinoExercicioModel>?, t: Throwable?) {
                LoadingUtil.close()
                seriesAlteradas.forEachIndexed { i, s -> s.carga = cargasAnteriores[i] }
                DialogUtil.showErrorDialog(context!!, "Erro ao salvar a carga: " + t?.message)
            }
        })
    }

    /**
     * Holds the quote labels, which are filled once here, and the workout observation, which
     * onBindViewHolder refreshes. Its click listener does nothing.
     */
    inner class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var lblMotivacao: TextView
        var lblAutorMotiv: TextView
        var txtObservacao: TextInputLayout

        init {
            itemView.setOnClickListener(this)
            this.lblMotivacao = itemView.findViewById(R.id.lblMotivacao)
            this.lblAutorMotiv = itemView.findViewById(R.id.lblAutorMotiv)
            this.txtObservacao = itemView.findViewById(R.id.txtObservacao)

            val (motivacao, autor) = getMsgMotivacao()
            lblMotivacao.text = motivacao
            lblAutorMotiv.text = autor
        }

        override fun onClick(v: View?) {}
    }

    /**
     * Form for reporting a finished workout: date and time, feedback text and a rating. The date
     * starts at the moment the holder is created and is changed through a date picker followed by
     * a time picker.
     */
    inner class FooterVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val adapter get() = this@TreinoAlunoListaExercicioAdapter
        var txtData: TextInputLayout
        var txtFeedback: TextInputLayout
        var btEnviarExecucao: Button
        var ratingBar: ScaleRatingBar

        init {
            itemView.setOnClickListener(this)
            this.txtData = itemView.findViewById(R.id.txtData)
            this.txtFeedback = itemView.findViewById(R.id.txtFeedback)
            this.btEnviarExecucao = itemView.findViewById(R.id.btEnviarExecucao)
            this.ratingBar = itemView.findViewById(R.id.ratingBar)

            // The pickers open on this creation moment, not on whatever the field holds later.
            val date = Date()
            val c = Calendar.getInstance()
            c.time = date

            txtData.editText?.setText(DateUtil.dateToString(date, "dd/MM/yyyy HH:mm"))

            val mYear: Int = c.get(Calendar.YEAR)
            val mMonth: Int = c.get(Calendar.MONTH)
            val mDay: Int = c.get(Calendar.DAY_OF_MONTH)

            val mHour = c.get(Calendar.HOUR_OF_DAY)
            val mMinute = c.get(Calendar.MINUTE)

            // Após escolher a data, pede a hora e preenche o campo
            val dialog = DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    val auxDate = Date(year - 1900, monthOfYear, dayOfMonth, hour, minute, 0)
                    // The Date constructor above takes years counted from 1900, hence year - 1900,
                    // and months from 0, as the picker gives them.
                    val auxDateStr = DateUtil.dateToString(auxDate, "dd/MM/yyyy HH:mm")
                    txtData.editText?.setText(auxDateStr)
                }, mHour, mMinute, true).show()
            }, mYear, mMonth, mDay)

            val textInputEditText = txtData.editText
            // Only a click opens the picker. Typed text is still accepted and is checked by
            // validaCampos.
            textInputEditText?.setOnClickListener { dialog.show() }

            btEnviarExecucao.setOnClickListener {
                // Only the student sends the execution (as the other version's FooterVHValidaClickListener).
                if (!SessionUtil(context).aluno) {
                    DialogUtil.showWarningDialog(context!!, "Validação", "Somente o aluno pode executar essa operação")
                } else if (validaCampos()) {
                    enviarFeedback()
                }
            }
        }

        override fun onClick(v: View?) {}

        /**
         * Sends the execution as a HistoricoModel. The field's text is parsed and rewritten as
         * year-month-day with hour and minute. The rating is truncated to an integer, so 4.5 stars
         * becomes 4. The workout and the student are sent as id-only objects taken from
         * treinoModel, which must be set and have an aluno. A 200 shows a confirmation; any other
         * code goes to throwsHttpError.
         */
        fun enviarFeedback() {
            if (!NetworkUtils.isNetworkAvailable(context!!)) {
                DialogUtil.showWarningDialog(context!!, "Sem Conexão!!!", "Não foi possível conectar a internet. Verifique sua conexão e tente novamente.")
                return
            }

            LoadingUtil.show(context!!)

            val historicoModel = HistoricoModel()
            val dateStr = txtData.editText!!.text.toString()
            val date = DateUtil.stringToDate(dateStr, "dd/MM/yyyy HH:mm")
            historicoModel.data = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm")
            historicoModel.feedback = txtFeedback.editText!!.text.toString()
            historicoModel.rating = ratingBar.rating.toInt()

            val treinoModel = TreinoModel()
            treinoModel.id = this@TreinoAlunoListaExercicioAdapter.treinoModel!!.id
            historicoModel.treino = treinoModel
            historicoModel.aluno = AlunoModel(this@TreinoAlunoListaExercicioAdapter.treinoModel!!.aluno!!.id)

            val util = SessionUtil(context)
            val auth = util.authorization
            val service = ApiClient.clientTreino
            val call = service.finalizar(auth, historicoModel)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>?, response: Response<Void>?) {
                    LoadingUtil.close()
                    if (response!!.code() != 200) {
                        NetworkUtils.throwsHttpError(context!!, response)
                        return
                    }
                    DialogUtil.showSucccessDialog(context!!, "Execução do treino enviada com sucesso")
                }

                override fun onFailure(call: Call<Void>?, t: Throwable?) {
                    LoadingUtil.close()
                    DialogUtil.showErrorDialog(context!!, "Erro ao enviar o feedback: " + t?.message)
                }
            })
        }

        /**
         * Checks, in order, the rating, the feedback, whether a date is present, its length,
         * parsing, the minimum date and any error set on the date field. Only the first failure
         * shows a dialog. A rating that truncates to 0, such as half a star, counts as missing.
         */
        fun validaCampos(): Boolean {
            var isValido = true
            if (ratingBar.rating.toInt() == 0) {
                isValido = false
                DialogUtil.showWarningDialog(context!!, "Campo Obrigatório", "É obrigatório avaliar o treino")
            } else if (txtFeedback.editText?.text.isNullOrBlank()) {
                isValido = false
                DialogUtil.showWarningDialog(context!!, "Campo Obrigatório", "É obrigatório informar o feedback")
            } else if (txtData.editText?.text.isNullOrBlank()) {
                isValido = false
                DialogUtil.showWarningDialog(context!!, "Campo Obrigatório", "É obrigatório informar a data e hora do treino")
            } else {
                val strData = txtData.editText!!.text.toString()
                if (!strData.isNullOrBlank()) {
                    // Text in the pattern is exactly 16 characters, so any other length is
                    // rejected before parsing.
                    if (strData.length != 16) {
                        isValido = false
                        DialogUtil.showWarningDialog(context!!, "Campo Inválido", "Data no formato inválido. Dever ser no formato dd/mm/aaaa hh:mm")
                    } else {
                        try {
                            // SimpleDateFormat is lenient unless told otherwise, so out-of-range
                            // fields roll over into a valid date. ParseException comes only from
                            // text that does not fit the pattern.
                            val date = DateUtil.stringToDate(strData, "dd/MM/yyyy HH:mm")
                            val minDate = DateUtil.stringToDate("01/01/1900 00:00", "dd/MM/yyyy HH:mm")
                            if(date.before(minDate)){
                                isValido = false
                                DialogUtil.showWarningDialog(context!!, "Campo Inválido", "Data inválida. Dever ser superior a 01/01/1900")
                            } else if(txtData.error != null && txtData.error!!.isNotEmpty()) {
                                isValido = false
                                DialogUtil.showWarningDialog(context!!, "Campo Inválido", txtData.error!!.toString())
                            }
                        } catch (pe: ParseException) {
                            isValido = false
                            DialogUtil.showWarningDialog(context!!, "Campo Inválido", "Data inválida")
                        }
                    }
                }
            }
            return isValido
        }
    }

    /**
     * Section title row: only the cabecalho label, with a click listener that does nothing.
     */
    inner class CabecalhoVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var lblCabecalho: TextView = itemView.findViewById(R.id.lblCabecalho)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
        }
    }

    /**
     * Callback type for exercise rows, kept by setExercicioClickListener.
     */
    interface ExercicioClickListener {
        fun onExercicioClick(view: View, position: Int)
    }
    interface CabecalhoClickListener {
        fun onCabecalhoClick(view: View, position: Int)
    }

    /**
     * Views of an exercise row: the always-visible part with the name and expand button, and the
     * detail part that loadDetalhe fills.
     */
    inner class ExercicioVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lblExercicio: TextView = itemView.findViewById(R.id.lblExercicio)
        var layoutCellDetalhe: LinearLayout = itemView.findViewById(R.id.layoutCellDetalhe)
        var layoutCell: ConstraintLayout = itemView.findViewById(R.id.layoutCell)
        var layoutSeries: FlexboxLayout = itemView.findViewById(R.id.layoutSeries)
        var lblAlterarCarga: TextView = itemView.findViewById(R.id.lblAlterarCarga)
        var lblMarcarSerie: TextView = itemView.findViewById(R.id.lblMarcarSerie)
        var btMarcarFeito: Button = itemView.findViewById(R.id.btMarcarFeito)
        val txtObservacao : TextInputLayout = itemView.findViewById(R.id.txtObservacao)
        val btExpandir = itemView.findViewById<Button>(R.id.btExpandir)
        val lblNenhumaInformacao = itemView.findViewById<TextView>(R.id.lblNenhumaInformacao)
        val layoutVideos = itemView.findViewById<LinearLayout>(R.id.layoutVideos)

        /**
         * Only hides a collapsed row's detail and picks the collapse or expand icon. An expanded
         * row's detail is made visible later by loadDetalhe.
         */
        fun bind(te: TreinoExercicioModel) {
            var expandido  = te.expanded

            if (!expandido) {
                layoutCellDetalhe.visibility = View.GONE;
            }

            if (expandido){
                btExpandir.setBackgroundResource(R.drawable.ic_recolher);
            } else {
                btExpandir.setBackgroundResource(R.drawable.ic_expandir);
            }
        }
    }

}
