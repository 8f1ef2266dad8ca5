/*
 * Callbacks through which a player reports lifecycle, buffering, progress, seek, speed and error
 * events, plus a static helper that supplies a default buffering progress.
 */
package app.player;

public interface PlaybackListener {
    void onBuffering(int state, float progress);

    void onComplete();

    void onError(int code, String message);

    void onPause();

    void onPrepared();

    void onProgress(long position);

    void onRelease();

    void onResume();

    void onSeekTo(long position);

    void onSpeedChanged(int speed);

    void onStart();

    public final static class PlaybackListenerDefaults {
        public static void onBuffering(PlaybackListener listener, int state, float progress, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: onBuffering");
            }
            // Bit 2 of mask replaces progress with 0.0f; a non-null marker has already been
            // rejected above.
            listener.onBuffering(state, (mask & 2) != 0 ? 0.0f : progress);
        }
    }
}
