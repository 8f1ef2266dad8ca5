package app.hls.playlist;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Represents the source of HLS playlist data. */
public interface PlaylistSource {
  /**
   * Creates the playlist loader for the initial playlist.
   *
   * @return The playlist loader.
   */
  ParsingLoadable.Parser<HlsPlaylist> createInitialLoader();

  /**
   * Creates the playlist loader for media playlists.
   *
   * @param multiPlaylist The multivariant playlist the loaded playlist has been declared in.
   * @param previousPlaylist The previous loaded playlist, or null.
   * @return The playlist loader.
   */
  ParsingLoadable.Parser<HlsPlaylist> createLoader(
      HlsMultivariantPlaylist multiPlaylist, @Nullable HlsMediaPlaylist previousPlaylist);

}
