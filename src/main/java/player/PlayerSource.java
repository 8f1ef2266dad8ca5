/*
 * Describes one playable item for SmallVideoPlayer: its URL, display name, an optional cap on
 * playback position, episode number, starting seek offset, known duration and two optional related
 * objects. Only duration and seekMillis can change after construction. equals and hashCode cover
 * all eight fields, the mutable ones included. So changing duration or seekMillis while an
 * instance is a key in a hash-based map or set changes its hash. Because the class is
 * Serializable, any non-null detail or webObject must itself be serializable for Java
 * serialization to succeed.
 */
package player;

import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.mvp.data.VideoOjb5x;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class PlayerSource implements Serializable {
    public final Video detail;
    /**
     * SmallVideoPlayer's seek handler measures how close a position is to the end against this
     * value. The defaulting constructor sets -1, which keeps that near-end check from firing for
     * non-negative positions.
     */
    public long duration;
    public final int episode;
    /**
     * SmallVideoPlayer.isAtLimit treats only values above zero as a cap, so the defaulting
     * constructor's -1 means no cap.
     */
    public final long limitDuration;
    public final String name;
    public long seekMillis;
    public final String url;
    public final VideoOjb5x webObject;

    public PlayerSource(String url, String name, long limitDuration, int episode, long seekMillis, long duration, Video detail, VideoOjb5x webObject) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(name, "name");
        this.url = url;
        this.name = name;
        this.limitDuration = limitDuration;
        this.episode = episode;
        this.seekMillis = seekMillis;
        this.duration = duration;
        this.detail = detail;
        this.webObject = webObject;
    }

    public final Video getDetail() {
        return this.detail;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final long getLimitDuration() {
        return this.limitDuration;
    }

    public final String getName() {
        return this.name;
    }

    public final long getSeekMillis() {
        return this.seekMillis;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setSeekMillis(long seekMillis) {
        this.seekMillis = seekMillis;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayerSource)) {
            return false;
        }
        PlayerSource that = (PlayerSource) other;
        // Intrinsics.areEqual compares reference fields while tolerating null on either side,
        // which matters for detail and webObject.
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (this.limitDuration != that.limitDuration) {
            return false;
        }
        if (this.episode != that.episode) {
            return false;
        }
        if (this.seekMillis != that.seekMillis) {
            return false;
        }
        if (this.duration != that.duration) {
            return false;
        }
        if (!Intrinsics.areEqual(this.detail, that.detail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webObject, that.webObject)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination; int overflow simply wraps, and a null detail
        // or webObject contributes 0.
        int result = (((((this.url.hashCode() * 31 + this.name.hashCode()) * 31 + Long.hashCode(this.limitDuration)) * 31 + this.episode) * 31 + Long.hashCode(this.seekMillis)) * 31
                + Long.hashCode(this.duration)) * 31;
        Video video = this.detail;
        int withDetail = (result + (video == null ? 0 : video.hashCode())) * 31;
        VideoOjb5x videoOjb5x = this.webObject;
        return withDetail + (videoOjb5x != null ? videoOjb5x.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PlayerSource(url=" + this.url + ", name=" + this.name + ", limitDuration=" + this.limitDuration + ", episode=" + this.episode + ", seekMillis=" + this.seekMillis
                + ", duration=" + this.duration + ", detail=" + this.detail + ", webObject=" + this.webObject + ")";
    }

    /**
     * Mask bits pick defaults: 4 sets limitDuration to -1, 8 sets episode to 0, 16 sets seekMillis
     * to 0, 32 sets duration to -1, and 64 and 128 set detail and webObject to null. url and name
     * have no default. For example, mask 20 (4 + 16) gives no cap and no seek while keeping the
     * other arguments.
     */
    public PlayerSource(String url, String name, long limitDuration, int episode, long seekMillis, long duration, Video detail, VideoOjb5x webObject, int mask, DefaultConstructorMarker marker) {
        this(url, name, (mask & 4) != 0 ? -1L : limitDuration, (mask & 8) != 0 ? 0 : episode, (mask & 16) != 0 ? 0L : seekMillis, (mask & 32) != 0 ? -1L : duration, (mask & 64) != 0 ? null : detail, (mask & 128) != 0 ? null : webObject);
    }
}
