/*
 * Declares the playback operations that BasePlayer engines implement and both player modules call.
 */
package player;

public interface PlayerControl {
    long getDuration();

    long getPosition();

    void pause();

    void release();

    void seekTo(long j);

    void setDataSource(String str);

    void start();

    void stop();
}
