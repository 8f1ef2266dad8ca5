package app.hls.playlist;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

import com.google.android.exoplayer2.source.MediaSourceEventListener;

/** Tracks multivariant playlists and media playlists. */
public interface HlsPlaylistTracker {

  /** Factory for {@link HlsPlaylistTracker} instances. */
  interface TrackerFactory {

    /**
     * Creates a new {@link HlsPlaylistTracker} instance.
     *
     * @param rexBox The data source factory.
     * @param loadErrorPolicy The load error handling policy.
     * @param playlistSource The source for loading playlists.
     * @return A new instance.
     */
    HlsPlaylistTracker createTracker(
        HlsDataSourceFactory rexBox,
        LoadErrorHandlingPolicy loadErrorPolicy,
        PlaylistSource playlistSource);
  }

  /** Receives playlist updates. */
  interface PlaylistUpdateListener {

    /**
     * Called when a media playlist is updated.
     *
     * @param mediaPlaylist Loaded media playlist.
     */
    void onPlaylistUpdated(HlsMediaPlaylist mediaPlaylist);
  }

  /** Receives playlist events. */
  interface PlaylistEventListener {

    /**
     * Reports an error of a playlist.
     *
     * @param mediaPlaylistUrl The url of the playlist.
     * @param exclusionDurationMs The exclusion duration in milliseconds.
     * @return Whether the error was handled.
     */
    boolean onPlaylistError(Uri mediaPlaylistUrl, long exclusionDurationMs);

    /** Called when the playlists change. */
    void onPlaylistChanged();
  }

  /** Thrown when a playlist is stuck. */
  final class PlaylistStuckException extends IOException {

    /**
     * URL of the playlist, as given to the constructor.
     */
    public final Uri url;

    /**
     * Built with no message and no cause, so getMessage() returns null and url is the only detail
     * carried. Being an IOException, it is also caught by any catch of IOException.
     */
    public PlaylistStuckException(Uri mediaPlaylistUrl) {
      url = mediaPlaylistUrl;
    }
  }

  /** Thrown when the playlist can't be found */
  final class PlaylistNotFoundException extends IOException {

    /**
     * URL of the playlist that could not be found.
     */
    public final Uri url;

    /**
     * Like PlaylistStuckException, sets no message; callers read url to tell which playlist
     * failed.
     */
    public PlaylistNotFoundException(Uri mediaPlaylistUrl) {
      url = mediaPlaylistUrl;
    }
  }

  /**
   * Registers a listener to receive playlist events.
   *
   * @param listener The listener.
   */
  void addEventListener(PlaylistEventListener listener);

  /**
   * Unregisters a listener from receiving playlist events.
   *
   * @param listener The listener.
   */
  void removeEventListener(PlaylistEventListener listener);

  /** Returns the initial start time in microseconds. */
  long getInitialStartTimeUs();

  /**
   * Configures the instance to track a new playlist.
   *
   * @param initialPlaylistUri The url of the playlist.
   * @param eventDispatcher An event dispatcher to notify of playlist load events.
   * @param listener A listener for playlist updates.
   */
  void start(
      Uri initialPlaylistUri,
      MediaSourceEventListener.EventDispatcher eventDispatcher,
      PlaylistUpdateListener listener);

  /** Stops the tracker. */
  void stop();

  /**
   * Stops refreshing the given playlist.
   *
   * @param url The url of the playlist.
   */
  void stopPlaylistRefresh(Uri url);

  /** Returns the multivariant playlist, or null. */
  @Nullable
  HlsMultivariantPlaylist getMultivariantPlaylist();

  /**
   * Returns the most recent snapshot of the playlist referenced by the provided {@link Uri}.
   *
   * @param url The url of the playlist.
   * @param isForPlayback Whether the caller might use the snapshot for playback.
   * @return The most recent snapshot of the playlist, or null.
   */
  @Nullable
  HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback);

  /**
   * Whether the snapshot of the playlist referenced by the provided {@link Uri} is valid.
   *
   * @param url The {@link Uri} of the playlist to check.
   * @return Whether the snapshot of the playlist is valid.
   */
  boolean isSnapshotValid(Uri url);

  /** Returns whether the tracker is used for live content. */
  boolean isLive();

  /** If the primary playlist couldn't be loaded, throws the exception that caused the failure. */
  void maybeThrowPrimaryPlaylistRefreshError() throws IOException;

  /** If the playlist couldn't be loaded, throws the exception that caused the failure. */
  void maybeThrowPlaylistRefreshError(Uri url) throws IOException;
}
