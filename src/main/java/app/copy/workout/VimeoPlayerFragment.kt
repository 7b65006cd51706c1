/*
 * Shows an exercise's video in a dialog, playing a saved local file when one exists and otherwise
 * a stream fetched from Vimeo. onCreate reads the exercise id and flag from the arguments,
 * onCreateView sizes the player and shows a spinner, and onViewCreated starts loadVideo. loadVideo
 * either plays a file in the public Movies folder or asks VimeoClient for streams, retrying once
 * with isSystem and downloading the stream when storage permission allows. Every path ends in
 * playVideo, which sets up the VideoView on the UI thread; the prepared and size-change listeners
 * then loop playback and swap the spinner for the video. A failing local file falls back to
 * fetchVideoStream.
 */
package app.copy.workout

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.DialogFragment

import app.common.ShareHelper
import app.common.VideoDownloader
import app.repository.ExercicioRepository
import spinner.SpinnerDrawable
import app.media.YoutubeUtils
import app.video.VimeoCallback
import app.video.VimeoClient
import app.video.VimeoVideoInfo

import com.cyteto.avaliacaofisica.R

class VimeoPlayerFragment : DialogFragment() {

    /**
     * Null until onCreateView binds them from the inflated layout; the callbacks use safe calls so
     * nothing happens before then.
     */
    private var videoView: VideoView? = null
    private var processingImage: ImageView? = null
    private var loadingBar: ProgressBar? = null

    /**
     * Set by loadVideo, either from the exercise's stored idVideo or extracted from its link, then
     * used both as the Vimeo URL suffix and as the local file name.
     */
    var videoId: String? = ""
    private var started = false
    /**
     * Sent to VimeoClient on the retry fetch in loadVideo and on the fallback fetch in
     * fetchVideoStream.
     */
    var isSystem: Boolean = false
    private var exerciseId: Long = 0L

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads; a fragment created without this
         * factory keeps exerciseId 0 and isSystem false.
         */
        fun newInstance(exerciseId: Long, isSystem: Boolean): VimeoPlayerFragment {
            val args = Bundle()
            args.putLong("idExercicio", exerciseId)
            args.putBoolean("isSystem", isSystem)
            val fragment = VimeoPlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay, so loadVideo looks up exercise 0.
        arguments?.let {
            exerciseId = it.getLong("idExercicio")
            isSystem = it.getBoolean("isSystem")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_player_vimeo2, container, false)

        videoView = rootView.findViewById(R.id.vimeoPlayerView)
        processingImage = rootView.findViewById(R.id.videoProcessando)
        loadingBar = rootView.findViewById(R.id.progressLoading)

        // The spinner drawable takes the app's color1 tint and replaces the progress bar's default
        // indeterminate animation.
        val chaserDrawable = SpinnerDrawable().apply {
            setColor(context!!.getColor(R.color.color1))
        }
        loadingBar?.indeterminateDrawable = chaserDrawable

        loadingBar?.visibility = View.VISIBLE
        // Sizing runs before the view is returned, so the dialog's first layout already uses the
        // 16:9 box.
        adjustVideoSize()
        processingImage?.visibility = View.GONE

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadVideo()
    }

    override fun onResume() {
        super.onResume()
        if (!started) {
            Handler(Looper.getMainLooper()).postDelayed({
            }, 100)
            started = true
        }
    }

    /**
     * Wrap-content sizes the dialog window to the video box set by adjustVideoSize instead of the
     * default dialog width.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Uses the whole display's width, less 90 px, and a 16:9 height with integer division first:
     * 1080 px wide gives 990, then 990 / 16 = 61, times 9 = 549 px high.
     */
    fun adjustVideoSize() {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val width = screenWidth - 90
        val height = (width / 16) * 9

        val params = LinearLayout.LayoutParams(width, height).apply {
            setMargins(0, 5, 0, 5)
        }
        videoView?.layoutParams = params
    }

    fun loadVideo() {
        // A missing exercise throws NullPointerException here, before any view state changes.
        val exercicio = ExercicioRepository.create().findExercicio(exerciseId)!!
        var videoUrl = "https://player.vimeo.com/video/"
        // Folder under Movies where played videos are kept, named by videoId with no extension.
        val fileName = "/AvaliacaoFisicaPRO/"

        // 1. Tenta usar o ID salvo (idVideo) primeiro
        if (exercicio.idVideo != null && !exercicio.idVideo.isNullOrBlank()) {
            videoId = exercicio.idVideo!!

            // On API 29 (Q) the local-file lookup is skipped and the video always comes from the
            // network.
            if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.Q) {
                // Lógica para arquivos locais/offline
                if (exercicio.thumb2 != null && exercicio.thumb2!!.isNotEmpty()) {
                    // For videoId "123" this checks Movies/123.mp4 and
                    // Movies/AvaliacaoFisicaPRO/123; the first is moved into the second before
                    // playing, so later runs find it in the folder.
                    val moviesDir = Environment.DIRECTORY_MOVIES + "/" + videoId + ".mp4"
                    val moviesDir2 = Environment.DIRECTORY_MOVIES + fileName + videoId
                    val movie = Environment.getExternalStoragePublicDirectory(moviesDir)
                    if (movie.exists()) {
                        val movie2 = Environment.getExternalStoragePublicDirectory(moviesDir2)
                        movie.renameTo(movie2)
                        videoUrl = movie2.path
                        // playVideo drops calls while the dialog isn't visible, and onViewCreated
                        // runs before the view is attached; the one-second delay lets it show
                        // first. The return skips the network fetch.
                        Handler(Looper.getMainLooper()).postDelayed({
                            playVideo(videoUrl)
                        }, 1000)
                        return
                    } else {
                        val movie2 = Environment.getExternalStoragePublicDirectory(moviesDir2)
                        if (movie2.exists()) {
                            videoUrl = movie2.path
                            Handler(Looper.getMainLooper()).postDelayed({
                                playVideo(videoUrl)
                            }, 1000)
                            return
                        }
                    }
                } else {
                    val moviesDir = Environment.DIRECTORY_MOVIES + "/" + videoId + ".mp4"
                    val moviesDir2 = Environment.DIRECTORY_MOVIES + fileName + videoId
                    val movie = Environment.getExternalStoragePublicDirectory(moviesDir)
                    if (movie.exists()) {
                        val movie2 = Environment.getExternalStoragePublicDirectory(moviesDir2)
                        movie.renameTo(movie2)
                        videoUrl = movie2.path
                        Handler(Looper.getMainLooper()).postDelayed({
                            playVideo(videoUrl)
                        }, 1000)
                        return
                    } else {
                        val movie2 = Environment.getExternalStoragePublicDirectory(moviesDir2)
                        if (movie2.exists()) {
                            videoUrl = movie2.path
                            Handler(Looper.getMainLooper()).postDelayed({
                                playVideo(videoUrl)
                            }, 1000)
                            return
                        }
                    }
                }
            }
        } else {
            // 2. Sem ID salvo, extrai o ID do link
            videoId = YoutubeUtils.extractVideoId(exercicio.link!!)
        }

        videoUrl += videoId

        // Primeira busca sem o modo do sistema; se não vier stream, repete com isSystem
        var systemFetch = false
        // The first request always passes false; only if it returns no stream is the isSystem flag
        // tried.
        VimeoClient.getInstance().fetchVideo(systemFetch, videoUrl, null, object : VimeoCallback {

            override fun onSuccess(video: VimeoVideoInfo) {
                // Stream preferido: 360p, senão o primeiro disponível
                var videoStream: String? = video.streams["360p"]
                if (videoStream == null && video.streams.isNotEmpty()) {
                    videoStream = video.streams[video.streams.keys.first()]
                }

                if (videoStream != null) {
                    // On Q the stream is played directly and never downloaded.
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
                        playVideo(videoStream)
                        return
                    }
                    // The dialog may have closed before the fetch came back: detached, it has no
                    // context to cast and nothing to play in.
                    if (context == null) return
                    // Without storage permission the dialog closes rather than playing.
                    if (ShareHelper.checkStoragePermission(context as Activity)) {
                        val moviesDir =
                            Environment.DIRECTORY_MOVIES + "/AvaliacaoFisicaPRO/" + videoId
                        val videoFile = Environment.getExternalStoragePublicDirectory(moviesDir)
                        // When no saved copy exists the stream is downloaded and, once the
                        // downloader's callback fires, the remote stream is played; an existing
                        // copy is played from disk.
                        if (!videoFile.exists() && videoStream != null && videoId != null) {
                            val ctx = context
                            if (ctx != null && videoStream != null) {
                                VideoDownloader(ctx, videoStream!!, videoId!!) {
                                    playVideo(videoStream!!)
                                }.download()
                            }
                        } else {
                            playVideo(videoFile.path)
                        }
                    } else {
                        dismiss()
                    }
                } else {
                    // Nenhum stream encontrado: repete a busca com o modo do sistema
                    systemFetch = isSystem
                    VimeoClient.getInstance().fetchVideo(systemFetch, videoUrl, null, object : VimeoCallback {

                        override fun onSuccess(video: VimeoVideoInfo) {
                            var retryStream: String? = video.streams["360p"]
                            if (retryStream == null && video.streams.isNotEmpty()) {
                                retryStream = video.streams[video.streams.keys.first()]
                            }

                            if (retryStream != null) {
                                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
                                    playVideo(retryStream!!)
                                    return
                                }
                                if (ShareHelper.checkStoragePermission(context as Activity)) {
                                    val moviesDir =
                                        Environment.DIRECTORY_MOVIES + "/AvaliacaoFisicaPRO/" + videoId
                                    val videoFile = Environment.getExternalStoragePublicDirectory(moviesDir)
                                    if (!videoFile.exists() && retryStream != null && videoId != null) {
                                        val ctx = context
                                        if (ctx != null && retryStream != null) {
                                            VideoDownloader(ctx, retryStream!!, videoId!!) {
                                                playVideo(retryStream!!)
                                            }.download()
                                        }
                                    } else {
                                        playVideo(videoFile.path)
                                    }
                                } else {
                                    dismiss()
                                }
                            } else {
                                // With no stream on the retry either, nothing is played and the
                                // spinner stays visible.
                                systemFetch = isSystem
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            print("Error durning video stream fetch")
                        }
                    })
                }
            }

            override fun onError(throwable: Throwable) {
                // Errors are only printed to standard output; the spinner keeps showing.
                print("Error durning video stream fetch")
            }
        })
    }

    /**
     * Runs once VideoView has prepared the source: playback loops, and the size listener waits for
     * real frame dimensions before revealing the video.
     */
    private fun onVideoPrepared(fragment: VimeoPlayerFragment, mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
        fragment.videoView?.start()
        mediaPlayer.setOnVideoSizeChangedListener { mp, width, height ->
            onVideoSizeChanged(fragment, mp, width, height)
        }
    }

    /**
     * Fires when the decoder reports the frame size, which is when the spinner is hidden and the
     * video shown; start is repeated so playback continues after the view becomes visible.
     */
    private fun onVideoSizeChanged(fragment: VimeoPlayerFragment, mediaPlayer: MediaPlayer, width: Int, height: Int) {
        // A transparent background colour leaves the video surface uncovered.
        fragment.videoView?.setBackgroundColor(Color.TRANSPARENT)
        fragment.loadingBar?.visibility = View.GONE
        fragment.videoView?.visibility = View.VISIBLE
        fragment.videoView?.start()
    }

    /**
     * The isVisible check drops calls after the dialog is dismissed or before it is shown;
     * runOnUiThread lets the fetch and download callbacks call this on whatever thread they run.
     */
    fun playVideo(videoStream: String) {
        if (!isVisible) return

        requireActivity().runOnUiThread {
            setupVideoView(this, videoStream)
        }
    }

    /**
     * Fallback used when a local file fails: fetches with the isSystem flag directly, with no
     * first attempt without it, and plays 360p or the first stream.
     */
    private fun fetchVideoStream() {
        val videoUrl = "https://player.vimeo.com/video/$videoId"
        VimeoClient.getInstance().fetchVideo(isSystem, videoUrl, null, object : VimeoCallback {

            override fun onSuccess(video: VimeoVideoInfo) {
                // Toca o 360p, senão o primeiro stream disponível
                val videoStream = video.streams["360p"] ?: video.streams.values.firstOrNull()
                if (videoStream != null) {
                    playVideo(videoStream)
                }
            }

            override fun onError(throwable: Throwable) {
                print("Error durning video stream fetch")
            }
        })
    }

    /**
     * A new MediaController is attached for each source, and the error and prepared listeners
     * capture this stream so onVideoError can tell a file from a URL.
     */
    private fun setupVideoView(fragment: VimeoPlayerFragment, videoStream: String) {
        fragment.videoView?.let { view ->
            view.setMediaController(MediaController(fragment.context))
            view.setVideoPath(videoStream)
            view.requestFocus()
            view.setOnErrorListener { mp, what, extra ->
                onVideoError(videoStream, fragment, mp, what, extra)
            }
            view.setOnPreparedListener { mp ->
                onVideoPrepared(fragment, mp)
            }
        }
    }

    /**
     * Only a path not starting with "http" triggers a network refetch, so a failing remote stream
     * is not retried; returning true tells VideoView the error is handled, so it shows no error
     * dialog of its own.
     */
    private fun onVideoError(videoStream: String, fragment: VimeoPlayerFragment, mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (!videoStream.startsWith("http")) {
            // Arquivo local falhou: busca o stream no Vimeo
            fragment.fetchVideoStream()
        }
        return true
    }
}
