/*
 * Names the player state whose name AdsTest sends in a paused broadcast.
 */
package com.mivorio.dev680484.app770773;

/**
 * The app plays no audio; only the player's states that are broadcast are named here.
 */
public final class AudioPlayer {
    public enum State {
        Paused
    }

    private AudioPlayer() {
    }
}
