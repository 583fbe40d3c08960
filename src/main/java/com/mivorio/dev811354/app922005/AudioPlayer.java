/*
 * Names the audio service's four playback states; the holder class cannot be instantiated.
 */
package com.mivorio.dev811354.app922005;

/** The playback states that the audio service broadcasts. */
public final class AudioPlayer {
    public enum State {
        Preparing, Stopped, Playing, Paused
    }

    private AudioPlayer() {
    }
}
