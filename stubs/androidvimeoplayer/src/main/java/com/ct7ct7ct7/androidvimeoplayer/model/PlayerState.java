// Stand-in for the unserved ct7ct7ct7 Android-VimeoPlayer library: the player states the app
// compares against. Not the library's code.
package com.ct7ct7ct7.androidvimeoplayer.model;

public enum PlayerState { UNKNOWN, READY, PLAYING, PAUSED, ENDED }
