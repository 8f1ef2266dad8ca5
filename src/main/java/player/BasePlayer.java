package player;

import android.view.SurfaceView;

import h5.l_2;

import app.player.PlaybackListener;

/**
 * Shared state and listener holder for the concrete players; the state value is only stored here
 * and given meaning by the subclasses that set it.
 */
public abstract class BasePlayer implements PlayerControl {
    public int state;
    public PlaybackListener listener;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(h5.g_2 marker) {
            this();
        }
    }

    public final PlaybackListener getListener() {
        return this.listener;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Replacing the listener drops the previous one, so only one PlaybackListener receives player
     * events at a time.
     */
    public final void setListener(PlaybackListener listener) {
        l_2.e(listener, "listener");
        this.listener = listener;
    }

    /**
     * Does nothing by default; subclasses that render video override it.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
    }

    public final void setState(int i) {
        this.state = i;
    }
}
