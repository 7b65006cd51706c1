/*
 * Shows an exercise video in a fixed 16:9 frame, with a thumbnail, a centered play button and a
 * buffering spinner layered over a player view, and works out what to play from the exercise's
 * stored data. loadExercise sets the id, may point videoUrl at a local copy under the public
 * Movies folder, then fetches stream info in the background. One of three private callbacks
 * receives that info, writes videoUrl, shows the fetched thumbnail, stores it on the model and may
 * start a download. Taps on any layer go through togglePlayback, which plays only once something
 * has set videoUrl, and the callbacks read the shared fields when they run rather than when they
 * are created.
 */
package app.video

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.ui.a0_2
import app.common.ShareHelper
import app.common.VideoDownloader
import app.repository.ExercicioRepository
import app.util.BitmapDecoder
import app.util.YouTubeIdExtractor
import app.concurrent.ThreadUtils
import java.net.URL
import app.progress.CircularProgressDrawable

class VideoPlayerView(context: Context) : FrameLayout(context) {

    private val playerView: a0_2
    /**
     * Holds either a remote stream URL from the fetch callbacks or a local file path; while it is
     * null, togglePlayback plays nothing.
     */
    private var videoUrl: String? = null
    /**
     * Kept from the last loadExercise call and passed as the first fetch argument on the retry
     * paths, while the first fetch in loadExercise always passes false.
     */
    private var autoPlay: Boolean = false
    /**
     * Read by the player listener when an error arrives, so a retry uses the id of the most recent
     * load, not the one current when the listener was attached.
     */
    private var videoId: String = ""
    private var playerListenerAdded = false

    private val progressBar: ProgressBar

    private val thumbnailView: ImageView
    private val playButton: ImageView

    /**
     * Children are added in the order player, spinner, thumbnail, play button, so later ones draw
     * on top: the thumbnail covers the player and spinner until togglePlayback hides it, and the
     * button sits above everything.
     */
    init {
        playerView = a0_2(context).apply {
            useController = false
            player = k_2.Builder(context).build().apply {
                L(Player.REPEAT_MODE_ALL)
            }
            setBackgroundColor(context.getColor(R.color.color2))
        }

        val videoLayoutParams = createVideoLayoutParams()
        addView(playerView, videoLayoutParams)

        // Initialize the progress bar
        progressBar = ProgressBar(context).apply {
            val drawable = CircularProgressDrawable()
            drawable.setColor(context.getColor(R.color.color1))
            indeterminateDrawable = drawable
        }
        val progressBarParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(progressBar, progressBarParams)

        // Initialize the thumbnail ImageView
        thumbnailView = ImageView(context).apply { }

        // Reuses the same layout params instance as the player, so the thumbnail gets the video
        // area's size and centering.
        addView(thumbnailView, videoLayoutParams)

        // Initialize the play button ImageView
        playButton = ImageView(context).apply {
            setImageResource(R.drawable.baseline_smart_display_24)
        }

        // Plain pixel size, not dp, so the button's physical size varies with screen density.
        val playButtonParams = LayoutParams(
            100,
            100
        ).apply {
            gravity = Gravity.CENTER
        }

        addView(playButton, playButtonParams)

        // All three views route taps to togglePlayback, so a tap anywhere on the frame plays or
        // stops.
        playerView.setOnClickListener {
            togglePlayback()
        }

        thumbnailView.setOnClickListener {
            togglePlayback()
        }

        playButton.setOnClickListener {
            togglePlayback()
        }
    }

    /**
     * Uses the whole device screen width, not this view's parent. Integer division runs before the
     * multiply, so a 1080 px screen gives width 1000 and height (1000 / 16) * 9 = 62 * 9 = 558,
     * slightly under the exact 562.5.
     */
    fun createVideoLayoutParams(): LayoutParams {
        // Obter a largura da tela
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // Largura do vídeo: largura da tela menos 80 px
        val videoWidth = screenWidth - 80
        // Calcular a altura do vídeo usando uma proporção de 16:9
        val videoHeight = (videoWidth / 16) * 9

        val layoutParams = LayoutParams(videoWidth, videoHeight).apply {
            setMargins(0, 0, 0, 0)
            gravity = Gravity.CENTER // Centralizar o PlayerView
        }

        return layoutParams
    }

    fun loadExercise(exercicioModel: ExercicioModel, autoPlay: Boolean, completion: (Boolean, Bitmap) -> Unit) {
        // Stored before any work so the retry fetches made later see this call's value.
        this.autoPlay = autoPlay
        // Cleared so a URL from a previous exercise is not played before this load resolves its
        // own.
        videoUrl = null

        // A non-blank idVideo is used directly as the id; otherwise link must be non-null or the
        // !! throws, and the id extracted from it goes to the same fetch.
        if (exercicioModel.idVideo != null && !exercicioModel.idVideo.isNullOrBlank()) {
            videoId = exercicioModel.idVideo!!

            // When not on API 29 and thumb2 is set, the cached thumbnail is shown at once and the
            // local copies are checked; otherwise this whole block is skipped and only the fetched
            // thumbnail is used.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q && exercicioModel.thumb2 != null && !exercicioModel.thumb2.isNullOrEmpty()) {
                (context as Activity).runOnUiThread {
                    thumbnailView.setImageBitmap(BitmapDecoder.decode(exercicioModel.thumb2!!))
                }

                if (ShareHelper.checkStoragePermission(context as Activity)) {
                    val moviesPath = Environment.DIRECTORY_MOVIES + "/${videoId}.mp4"
                    val appPath = Environment.DIRECTORY_MOVIES + "/AvaliacaoFisicaPRO/${videoId}"

                    val moviesDownloadPath = Environment.getExternalStoragePublicDirectory(moviesPath)
                    // A file left as Movies/<id>.mp4 is moved into the app subfolder and its path
                    // used, but the stream fetch below still runs and may replace videoUrl.
                    if (moviesDownloadPath.exists()) {
                        val appDownloadPath = Environment.getExternalStoragePublicDirectory(appPath)
                        moviesDownloadPath.renameTo(appDownloadPath)

                        videoUrl = appDownloadPath.path
                    } else {
                        val appDownloadPath = Environment.getExternalStoragePublicDirectory(appPath)
                        if (appDownloadPath.exists()) {
                            videoUrl = appDownloadPath.path
                            // When the app copy already exists, the method returns here, so no
                            // fetch starts, completion is not invoked and the player listener is
                            // not attached on this call.
                            return
                        } else if (videoUrl != null) {
                            VideoDownloader(context, videoUrl!!, videoId) {
                                videoUrl = moviesDownloadPath.path
                            }.download()
                        }
                    }
                }
            }
        } else {
            val link = exercicioModel.link!!
            videoId = YouTubeIdExtractor.extractVideoId(link)
        }

        // The fetch runs off the calling thread; StreamFetchListener receives the result and opens
        // the thumbnail URL itself.
        ThreadUtils.runInBackground {
            VimeoClient.instance().fetch(
                false,
                "https://player.vimeo.com/video/$videoId",
                null,
                StreamFetchListener(this, completion, exercicioModel)
            )
        }

        // A listener is attached on the first call only. The spinner shows while buffering and hides
        // once ready.
        if (!playerListenerAdded) {
        playerListenerAdded = true
        playerView.player?.C(object : Player.Listener {
            override fun N(state: Int) {
                super.N(state)
                // Any other state value leaves the spinner as it is.
                when (state) {
                    Player.STATE_BUFFERING -> {
                        progressBar.visibility = View.VISIBLE
                    }

                    Player.STATE_READY -> {
                        progressBar.visibility = View.GONE
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // Error code 3003: fetch the stream again
                if (error.errorCode == 3003) {
                    // The refetch goes to PlayerErrorStreamListener, which replaces videoUrl and
                    // toggles playback; other error codes are ignored.
                    ThreadUtils.runInBackground {
                    VimeoClient.instance().fetch(
                        this@VideoPlayerView.autoPlay,
                        "https://player.vimeo.com/video/$videoId",
                        null,
                        PlayerErrorStreamListener(this@VideoPlayerView)
                    )
                    }
                }
            }
        })
        }
    }

    /**
     * Handles the first fetch. The stream is the "360p" entry if present, otherwise the one under
     * the map's first key, and the thumbnail comes from the last key of thumbs. If no stream
     * exists it fetches once more through FallbackStreamListener; if the thumbnail cannot be
     * opened or decoded, getOrNull yields null and neither the model nor completion is touched.
     */
    private class StreamFetchListener(
        private val videoPlayer: VideoPlayerView,
        private val completion: (Boolean, Bitmap) -> Unit,
        private val exercicioModel: ExercicioModel
    ) : VimeoCallback {
        override fun onSuccess(video: VimeoVideoInfo) {
            videoPlayer.videoUrl = video.streams["360p"]
            if (videoPlayer.videoUrl == null && video.streams.isNotEmpty()) {
                videoPlayer.videoUrl = video.streams[video.streams.keys.first()]
            }

            if (videoPlayer.videoUrl != null) {
                val bitmap = runCatching {
                    val stream = URL(
                        video.thumbs[video.thumbs.keys.last()]
                    ).openStream()
                    stream.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
                bitmap?.let {
                    (videoPlayer.context as Activity).runOnUiThread {
                        videoPlayer.thumbnailView.setImageBitmap(it)
                    }

                    // On API 29 nothing is downloaded: the stream URL stays in videoUrl, thumb2
                    // and a 200-scaled thumb are saved, and completion is called right after
                    // posting, so it can run before the posted save.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        (videoPlayer.context as Activity).runOnUiThread {
                            exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                            exercicioModel.thumb =
                                ShareHelper.scaleBitmap(bitmap, 200)?.let { scaled -> BitmapDecoder.encode(scaled) }
                            ExercicioRepository.create().saveExercicio(exercicioModel)
                        }

                        completion(false, bitmap)
                    } else {
                        // With storage permission, a missing app copy is downloaded from the
                        // stream URL; only when the download callback fires are videoUrl switched
                        // to the local path, thumb2 saved (thumb is not set here) and completion
                        // called.
                        if (ShareHelper.checkStoragePermission(videoPlayer.context as Activity)) {
                            val appDownloadPath =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + "/AvaliacaoFisicaPRO/${videoPlayer.videoId}")
                            if (!appDownloadPath.exists() && videoPlayer.videoUrl != null) {
                                VideoDownloader(videoPlayer.context, videoPlayer.videoUrl!!, videoPlayer.videoId) {
                                    videoPlayer.videoUrl = appDownloadPath.path
                                    exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                                    ExercicioRepository.create().saveExercicio(exercicioModel)

                                    completion(false, bitmap)
                                }.download()
                            } else {
                                // The app copy exists, so playback uses the local path instead of
                                // the stream.
                                videoPlayer.videoUrl = appDownloadPath.path
                                (videoPlayer.context as Activity).runOnUiThread {
                                    exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                                    exercicioModel.thumb =
                                        ShareHelper.scaleBitmap(bitmap, 200)?.let { scaled -> BitmapDecoder.encode(scaled) }
                                    ExercicioRepository.create().saveExercicio(exercicioModel)
                                }

                                completion(false, bitmap)
                            }
                        } else {
                            (videoPlayer.context as Activity).runOnUiThread {
                                // Without storage permission, the stream URL stays in videoUrl and
                                // only the thumbnails are saved.
                                exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                                exercicioModel.thumb =
                                    ShareHelper.scaleBitmap(bitmap, 200)?.let { scaled -> BitmapDecoder.encode(scaled) }
                                ExercicioRepository.create().saveExercicio(exercicioModel)
                            }

                            completion(false, bitmap)
                        }
                    }

                }
            } else {
                // Second fetch for the same id, now with autoPlay; unlike the first it is not
                // wrapped in runInBackground, so it starts on whatever thread delivered this
                // callback.
                VimeoClient.instance().fetch(
                    videoPlayer.autoPlay,
                    "https://player.vimeo.com/video/" + videoPlayer.videoId,
                    null,
                    FallbackStreamListener(videoPlayer, completion, exercicioModel)
                )
            }
        }

        override fun onError(throwable: Throwable) {
            // Failures are only printed; completion is not called on this path.
            print("Error durning video stream fetch")
        }
    }

    /**
     * Same steps as StreamFetchListener, except that when no stream is found it stops instead of
     * fetching again, so at most two fetches follow one load.
     */
    private class FallbackStreamListener(
        private val videoPlayer: VideoPlayerView,
        private val completion: (Boolean, Bitmap) -> Unit,
        private val exercicioModel: ExercicioModel
    ) : VimeoCallback {
        override fun onSuccess(video: VimeoVideoInfo) {
            videoPlayer.videoUrl = video.streams["360p"]
            if (videoPlayer.videoUrl == null && video.streams.isNotEmpty()) {
                videoPlayer.videoUrl = video.streams[video.streams.keys.first()]
            }

            videoPlayer.videoUrl?.let {
                val bitmap = runCatching {
                    val stream = URL(
                        video.thumbs[video.thumbs.keys.last()]
                    ).openStream()
                    stream.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
                bitmap?.let {
                    (videoPlayer.context as Activity).runOnUiThread {
                        videoPlayer.thumbnailView.setImageBitmap(it)
                    }

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        (videoPlayer.context as Activity).runOnUiThread {
                            exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                            exercicioModel.thumb =
                                ShareHelper.scaleBitmap(bitmap, 200)?.let { scaled -> BitmapDecoder.encode(scaled) }
                            ExercicioRepository.create().saveExercicio(exercicioModel)
                        }

                        completion(false, bitmap)
                    } else {
                        if (ShareHelper.checkStoragePermission(videoPlayer.context as Activity)) {
                            val appDownloadPath =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + "/AvaliacaoFisicaPRO/${videoPlayer.videoId}")
                            if (!appDownloadPath.exists() && videoPlayer.videoUrl != null) {
                                VideoDownloader(videoPlayer.context, videoPlayer.videoUrl!!, videoPlayer.videoId) {
                                    videoPlayer.videoUrl = appDownloadPath.path
                                    exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                                    ExercicioRepository.create().saveExercicio(exercicioModel)

                                    completion(false, bitmap)
                                }.download()
                            } else {
                                videoPlayer.videoUrl = appDownloadPath.path
                                (videoPlayer.context as Activity).runOnUiThread {
                                    exercicioModel.thumb2 = BitmapDecoder.encode(bitmap)
                                    exercicioModel.thumb =
                                        ShareHelper.scaleBitmap(bitmap, 200)?.let { scaled -> BitmapDecoder.encode(scaled) }
                                    ExercicioRepository.create().saveExercicio(exercicioModel)
                                }

                                completion(false, bitmap)
                            }
                        }
                    }

                }
            }
        }

        override fun onError(throwable: Throwable) {
            print("Error durning video stream fetch")
        }
    }

    /**
     * Used after a player error: it refreshes videoUrl with the same 360p-then-first rule and
     * restarts playback, leaving thumbnails and the model alone. If streams is empty, videoUrl
     * becomes null and the toggle only hides the overlays.
     */
    private class PlayerErrorStreamListener(
        private val videoPlayer: VideoPlayerView
    ) : VimeoCallback {
        override fun onSuccess(video: VimeoVideoInfo) {
            videoPlayer.videoUrl = video.streams["360p"]
            if (videoPlayer.videoUrl == null && video.streams.isNotEmpty()) {
                videoPlayer.videoUrl = video.streams[video.streams.keys.first()]
            }

            (videoPlayer.context as Activity).runOnUiThread {
                // The player is not playing after an error, so togglePlayback takes its play
                // branch, but only while this view is VISIBLE.
                videoPlayer.togglePlayback()
            }
        }

        override fun onError(throwable: Throwable) {
            print("Error durning video stream fetch")
        }
    }

    /**
     * Stops when playing; otherwise, only while this view itself is VISIBLE, it hides the overlays
     * and plays if a URL is known. Nothing here shows the thumbnail and button again, so later
     * taps land on the player view.
     */
    private fun togglePlayback() {
        if (playerView.player?.isPlaying == true) {
            stopPlayer()
        } else if (visibility == View.VISIBLE) {
            thumbnailView.visibility = View.GONE
            playButton.visibility = View.GONE
            progressBar.visibility = View.GONE
            videoUrl?.let {
                playVideoUrl()
            }
        }
    }

    /**
     * Builds the media item from the current videoUrl each time, so a path swapped in by a
     * callback is used on the next play; the item is set on the caller's thread and preparePlayer
     * is posted to the UI thread.
     */
    fun playVideoUrl() {
        val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl))
        playerView.player?.k(mediaItem)
        (context as Activity).runOnUiThread {
            preparePlayer()
        }
    }

    private fun preparePlayer() {
        playerView.player?.f()
        playerView.player?.c()
    }

    fun releasePlayer() {
        playerView.player?.a()
    }

    /**
     * After a stop, the next tap goes through playVideoUrl again, which sets the media item anew.
     */
    fun stopPlayer() {
        playerView.player?.stop()
    }
}
