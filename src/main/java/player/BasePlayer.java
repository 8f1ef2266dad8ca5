/*
 * Abstract base for the player engines that the modules build in createPlayer. It adds an integer
 * state and the PlaybackListener that each module installs through setListener to the
 * PlayerControl operations. setListener rejects null, so an engine that has been given a listener
 * keeps a non-null one.
 */
package player;

import android.view.SurfaceView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.player.PlaybackListener;

public abstract class BasePlayer implements PlayerControl {
    public int state;
    public PlaybackListener listener;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final PlaybackListener getListener() {
        return this.listener;
    }

    public final int getState() {
        return this.state;
    }

    public final void setListener(PlaybackListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * This is empty by default, so a surface passed through a module's setSurface only takes
     * effect in subclasses that override it.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
    }

    public final void setState(int i) {
        this.state = i;
    }
}
