// Stand-in for the unserved ct7ct7ct7 Android-VimeoPlayer library's VimeoPlayerView: a plain view
// that records the video id it was given and its state; it plays nothing. Only the members the app
// calls. Not the library's code.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.widget.FrameLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;

public class VimeoPlayerView extends FrameLayout implements DefaultLifecycleObserver {
    private PlayerState state = PlayerState.UNKNOWN;
    private int videoId;

    public VimeoPlayerView(Context context) { super(context); }

    public void initialize(boolean hideControls, int videoId) {
        this.videoId = videoId;
        state = PlayerState.READY;
    }

    public int getVideoId() { return videoId; }

    public PlayerState getPlayerState() { return state; }

    public void pause() { if (state == PlayerState.PLAYING) state = PlayerState.PAUSED; }

    public void reset() { state = PlayerState.READY; }
}
