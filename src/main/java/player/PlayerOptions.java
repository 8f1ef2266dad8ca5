/*
 * Holds three integer settings for building an engine: decode mode, player type and loop. The
 * player modules read the player type to choose between MediaPlayerModule and ExoPlayerModule.
 * equals, hashCode and toString all cover all three fields.
 */
package player;

import com.selrito.androidtv.App;

import app.prefs.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;

/*播放配置*/
public final class PlayerOptions {
    public  static final Companion companion;
    public  int decodeMode;
    public  int playerType;
    public  int isLoop;

    static {
        companion = new Companion(null);
    }

    public PlayerOptions() {
        this(0, 0, 0, 7, null);
    }

    public PlayerOptions(int i, int i2, int i3) {
        this.decodeMode = i;
        this.playerType = i2;
        this.isLoop = i3;
    }

    /**
     * Bits 1, 2 and 4 of the fourth argument replace the first three arguments with defaults. Bit
     * 1 sets decode mode 0, bit 2 reads the player type from the app settings, and bit 4 sets loop
     * 0. Example: (0, 0, 0, 7, null) yields decode mode 0, the settings' player type and loop 0.
     */
    public PlayerOptions(int i, int i2, int i3, int i4, DefaultConstructorMarker defaultConstructorMarker) {
        this((i4 & 1) != 0 ? 0 : i, (i4 & 2) != 0 ? AppSettings.Companion.getInstance(App.Companion.getInstance()).getPlayerType() : i2, (i4 & 4) != 0 ? 0 : i3);
    }


    public final int getPlayerType() {
        return this.playerType;
    }

    public final int getLoop() {
        return this.isLoop;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerOptions)) {
            return false;
        }
        PlayerOptions playerOptions = (PlayerOptions) obj;
        if (this.decodeMode != playerOptions.decodeMode) {
            return false;
        }
        if (this.playerType != playerOptions.playerType) {
            return false;
        }
        return this.isLoop == playerOptions.isLoop;
    }

    /**
     * This combines the fields in declaration order with multiplier 31, so options that are equal
     * under equals always hash alike.
     */
    @Override
    public int hashCode() {
        return ((((0 + this.decodeMode) * 31) + this.playerType) * 31) + this.isLoop;
    }

    @Override
    public String toString() {
        return "PlayerOptions(decode=" + this.decodeMode + ", player=" + this.playerType + ", isLoop=" + this.isLoop + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
