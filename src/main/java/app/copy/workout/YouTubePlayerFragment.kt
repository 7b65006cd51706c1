/*
 * Shows a YouTube video in a dialog, with the video id passed in through the arguments bundle that
 * newInstance builds. The video can be started from two places. The player listener's onReady
 * loads it and sets videoLoaded, and a runnable posted one second after each onResume loads it
 * only if videoLoaded is still false. The pending runnable is removed in onDestroyView, the player
 * is paused in onStop and released in onDestroy.
 */
package app.copy.workout

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.cyteto.avaliacaofisica.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YouTubePlayerFragment : DialogFragment() {
    /**
     * Read from the "idVideo" argument in onCreate; without arguments it stays null and no video
     * is loaded.
     */
    var videoId: String? = null
        private set
    private var playerView: YouTubePlayerView? = null
    private var videoLoaded = false
    private val handler = Handler(Looper.getMainLooper())
    private val loadVideoRunnable = Runnable { loadVideo() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoId = it.getString("idVideo")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_player_youtube, container, false)

        // Initialize the YouTubePlayerView
        playerView = rootView.findViewById(R.id.youTubePlayerView)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.release()
    }


    override fun onResume() {
        super.onResume()

        // Load the video after one second
        handler.postDelayed(loadVideoRunnable, 1000)
    }
    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its size can be set here: full width, with height
        // fitted to the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onStop() {

        // The callback runs once the player is ready, so stopping the dialog pauses playback
        // through PauseListener.
        playerView?.getYouTubePlayerWhenReady(PauseListener())

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView?.enableAutomaticInitialization = false

        // The video is loaded once here; loadVideo() skips it when it is already loaded.
        playerView?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)
                videoId?.let {
                    // Load the video
                    youTubePlayer.loadVideo(it, 0f)
                    videoLoaded = true
                }
            }
        })
        requireView().findViewById<Button>(R.id.x).setOnClickListener {
            onCloseClicked()
        }
    }

    private fun loadVideo() {
        playerView?.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                // Skips loading when onReady has already loaded the video, so the video is not
                // restarted from zero.
                if (videoLoaded) return
                videoId?.let {
                    // Load the video
                    youTubePlayer.loadVideo(it, 0f)
                }

            }
        })

    }
    private fun onCloseClicked() {

        dismiss() // Close the dialog
    }
    override fun onDestroyView() {
        // Removing the runnable keeps a pending delayed load from running after the view is gone.
        handler.removeCallbacks(loadVideoRunnable)
        super.onDestroyView()
    }

    class PauseListener : YouTubePlayerCallback {
        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
            youTubePlayer.pause()
        }

    }


    companion object {
        /**
         * The id is stored under the same key that onCreate reads, and arguments are kept when the
         * system recreates the fragment.
         */
        fun newInstance(idVideo: String): YouTubePlayerFragment {
            val fragment = YouTubePlayerFragment()
            val args = Bundle().apply {
                putString("idVideo", idVideo)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
