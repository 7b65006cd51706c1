/*
 * When the player reports ready, stores it into the shared player holder and cues the video whose
 * id sits in the shared id holder, from second 0 and without starting playback.
 */
package com.cyteto.avaliacaofisica.ui.treino

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

import kotlin.jvm.internal.Ref

class CarregaLinkExercicioListener : AbstractYouTubePlayerListener {

    private lateinit var youTubePlayer: Ref.ObjectRef<YouTubePlayer?>;
    private lateinit var idYoutube: Ref.ObjectRef<String?>;

    constructor(youTubePlayer: Ref.ObjectRef<YouTubePlayer?>, idYoutube: Ref.ObjectRef<String?>) : super() {
        this.youTubePlayer = youTubePlayer;
        this.idYoutube = idYoutube;
    }

    override fun onReady(player: YouTubePlayer) {
        youTubePlayer.element = player;
        // The id holder must be filled before the player is ready, or this throws.
        youTubePlayer.element!!.cueVideo(idYoutube.element!!, 0.0F)
    }

}
