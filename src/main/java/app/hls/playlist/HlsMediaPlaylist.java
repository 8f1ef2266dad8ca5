package app.hls.playlist;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import com.google.android.exoplayer2.drm.DrmInitData;

import com.google.android.exoplayer2.offline.StreamKey;

/** Represents a hls media playlist. */
public final class HlsMediaPlaylist extends HlsPlaylist {
  /**
   * Target duration in seconds, taken from targetDurationSecs; nothing here checks it against
   * targetDurationUs.
   */
  public final int targetDuration;
  /**
   * Segments in playlist order; the last one sets durationUs when parts is empty.
   */
  public final List<Segment> segments;
  /**
   * Parts in playlist order; when not empty, the last one sets durationUs even if the segments end
   * later.
   */
  public final List<PartSegment> parts;
  /**
   * Encryption keys looked up by their Uri.
   */
  public final Map<Uri, EncryptionKey> encryptionKeys;

  /**
   * The start offset in microseconds. A negative value counts back from the end of the playlist.
   */
  public final long startOffsetUs;

  /** The start time of the playlist in microseconds. */
  public final long startTimeUs;

  /** The server control attributes. */
  public final ServerControl serverControl;

  /**
   * The duration of the playlist in microseconds, up to the end of the last part, or of the last
   * segment if there are no parts.
   */
  public final long durationUs;

  /** The target segment duration in microseconds. */
  public final long targetDurationUs;

  /** The target part duration in microseconds. */
  public final long partTargetDurationUs;

  /** The compatibility version of the playlist. */
  public final int version;

  /** The media sequence number of the playlist. */
  public final long mediaSequence;

  /** The discontinuity sequence number of the playlist. */
  public final int discontinuitySequence;

  /** The DRM init data declared by the playlist, or null if absent. */
  @Nullable public final DrmInitData drmInitData;

  /** Whether the media playlist has an end tag. */
  public final boolean hasEndTag;

  /** Whether the media playlist has a program date time tag. */
  public final boolean hasProgramDateTime;

  /**
   * Whether discontinuitySequence was declared; copyWithPartTimeOffset always sets it to true.
   */
  public final boolean hasDiscontinuitySequence;

  /**
   * Creates an instance.
   *
   * @param targetDurationSecs See {@link #targetDuration}.
   * @param baseUri See {@link #baseUri}.
   * @param tags See {@link #tags}.
   * @param startOffsetUs See {@link #startOffsetUs}.
   * @param startTimeUs See {@link #startTimeUs}.
   * @param hasDiscontinuitySequence See {@link #hasDiscontinuitySequence}.
   * @param discontinuitySequence See {@link #discontinuitySequence}.
   * @param mediaSequence See {@link #mediaSequence}.
   * @param version See {@link #version}.
   * @param targetDurationUs See {@link #targetDurationUs}.
   * @param partTargetDurationUs See {@link #partTargetDurationUs}.
   * @param hasIndependentSegments See {@link #hasIndependentSegments}.
   * @param hasEndTag See {@link #hasEndTag}.
   * @param hasProgramDateTime See {@link #hasProgramDateTime}.
   * @param drmInitData See {@link #drmInitData}.
   * @param segments See {@link #segments}.
   * @param parts See {@link #parts}.
   * @param serverControl See {@link #serverControl}.
   * @param encryptionKeys See {@link #encryptionKeys}.
   */
  public HlsMediaPlaylist(
      int targetDurationSecs,
      String baseUri,
      List<String> tags,
      long startOffsetUs,
      long startTimeUs,
      boolean hasDiscontinuitySequence,
      int discontinuitySequence,
      long mediaSequence,
      int version,
      long targetDurationUs,
      long partTargetDurationUs,
      boolean hasIndependentSegments,
      boolean hasEndTag,
      boolean hasProgramDateTime,
      @Nullable DrmInitData drmInitData,
      List<Segment> segments,
      List<PartSegment> parts,
      ServerControl serverControl,
      Map<Uri, EncryptionKey> encryptionKeys) {
    super(baseUri, tags, hasIndependentSegments);
    this.targetDuration = targetDurationSecs;
    this.startTimeUs = startTimeUs;
    this.hasDiscontinuitySequence = hasDiscontinuitySequence;
    this.discontinuitySequence = discontinuitySequence;
    this.mediaSequence = mediaSequence;
    this.version = version;
    this.targetDurationUs = targetDurationUs;
    this.partTargetDurationUs = partTargetDurationUs;
    this.hasEndTag = hasEndTag;
    this.hasProgramDateTime = hasProgramDateTime;
    this.drmInitData = drmInitData;
    this.segments = ImmutableList.copyOf(segments);
    this.parts = ImmutableList.copyOf(parts);
    this.encryptionKeys = ImmutableMap.copyOf(encryptionKeys);
    // durationUs must be assigned before startOffsetUs, which reads it. Parts take precedence over
    // segments. Example: a last part starting at 6_000_000 with duration 1_000_000 gives
    // durationUs 7_000_000, and an empty playlist gives 0. A negative start offset is then counted
    // back from that end: durationUs 30_000_000 and offset -10_000_000 give 20_000_000.
    if (!parts.isEmpty()) {
      PartSegment last = Iterables.getLast(parts);
      durationUs = last.relativeStartTimeUs + last.durationUs;
    } else if (!segments.isEmpty()) {
      Segment last = Iterables.getLast(segments);
      durationUs = last.relativeStartTimeUs + last.durationUs;
    } else {
      durationUs = 0;
    }

    // -9223372036854775807L marks an unset time and is kept as is.
    this.startOffsetUs =
        startOffsetUs == -9223372036854775807L
            ? -9223372036854775807L
            : (startOffsetUs >= 0 ? startOffsetUs : durationUs + startOffsetUs);
    this.serverControl = serverControl;
  }

  /**
   * Returns this same instance; streamKeys is not read.
   */
  @Override
  public HlsMediaPlaylist copy(List<StreamKey> streamKeys) {
    return this;
  }

  /**
   * Copy where partTimeOffsetUs becomes startTimeUs and segmentSkipCount becomes
   * discontinuitySequence, with hasDiscontinuitySequence forced to true. Every other field is
   * passed on as stored. A non-negative startOffsetUs goes through the constructor unchanged.
   */
  public HlsMediaPlaylist copyWithPartTimeOffset(long partTimeOffsetUs, int segmentSkipCount) {
    return new HlsMediaPlaylist(
        targetDuration,
        baseUri,
        tags,
        startOffsetUs,
        partTimeOffsetUs,
        /* hasDiscontinuitySequence= */ true,
        segmentSkipCount,
        mediaSequence,
        version,
        targetDurationUs,
        partTargetDurationUs,
        hasIndependentSegments,
        hasEndTag,
        hasProgramDateTime,
        drmInitData,
        segments,
        parts,
        serverControl,
        encryptionKeys);
  }

  /**
   * Returns this when the end tag is already set, so callers may get the same instance back.
   * Otherwise it returns a copy that differs only in hasEndTag. durationUs is rebuilt from the
   * same parts and segments and so keeps its value.
   */
  public HlsMediaPlaylist copyWithEndTag() {
    return hasEndTag
        ? this
        : new HlsMediaPlaylist(
            targetDuration,
            baseUri,
            tags,
            startOffsetUs,
            startTimeUs,
            hasDiscontinuitySequence,
            discontinuitySequence,
            mediaSequence,
            version,
            targetDurationUs,
            partTargetDurationUs,
            hasIndependentSegments,
            /* hasEndTag= */ true,
            hasProgramDateTime,
            drmInitData,
            segments,
            parts,
            serverControl,
            encryptionKeys);
  }

  /** Returns the start time plus the duration of the playlist, in microseconds. */
  public long getEndTimeUs() {
    // Example: startTimeUs 5_000_000 and durationUs 20_000_000 give 25_000_000.
    return startTimeUs + durationUs;
  }

  /**
   * Returns whether this playlist is newer than {@code other}.
   *
   * @param other The other {@link HlsMediaPlaylist}, or null.
   * @return Whether this playlist is newer than {@code other}.
   */
  public boolean isNewerThan(@Nullable HlsMediaPlaylist other) {
    // A null other always counts as older. A higher media sequence decides the result before
    // anything else is compared.
    if (other == null || mediaSequence > other.mediaSequence) {
      return true;
    }
    if (mediaSequence < other.mediaSequence) {
      return false;
    }

    // The media sequence of the two playlists is the same.
    int segmentCountDiff = segments.size() - other.segments.size();

    // The playlist with more segments is the newest of the two.
    if (segmentCountDiff != 0) {
      // With equal media sequences, more segments means newer, whatever the parts or end tags.
      return segmentCountDiff > 0;
    }

    // The mediaSequence and segment count are the same. Compare the part counts.
    int partCountDiff = parts.size();
    // These are raw part counts. On equal counts, this playlist is newer only if it has the end
    // tag and other lacks it. Two playlists that are equal in every check return false, so
    // isNewerThan is never true in both directions.
    int otherPartCountDiff = other.parts.size();
    return partCountDiff > otherPartCountDiff
        || partCountDiff == otherPartCountDiff && hasEndTag && !other.hasEndTag;
  }

  /** Media segment reference. */
  public static final class Segment extends BaseSegment {
    /** The segment title. */
    public final String title;

    /**
     * Parts of this segment in order; copyWithStartTimeUs lays them out back to back from the
     * segment start.
     */
    public final List<PartSegment> parts;

    /**
     * Creates an instance with an empty title, no parts and an unset start time.
     *
     * @param uri See {@link #url}.
     * @param byteRangeOffset See {@link #byteRangeOffset}.
     * @param byteRangeLength See {@link #byteRangeLength}.
     * @param fullSegmentEncryptionKeyUri See {@link #fullSegmentEncryptionKeyUri}.
     * @param encryptionIV See {@link #encryptionIV}.
     */
    public Segment(
        String uri,
        long byteRangeOffset,
        long byteRangeLength,
        @Nullable String fullSegmentEncryptionKeyUri,
        @Nullable String encryptionIV) {
      // Also uses durationUs 0 and relativeDiscontinuitySequence -1.
      this(
          uri,
          /* initSegment= */ null,
          /* title= */ "",
          /* durationUs= */ 0,
          /* relativeDiscontinuitySequence= */ -1,
          /* relativeStartTimeUs= */ -9223372036854775807L,
          /* drmInitData= */ null,
          /* fullSegmentEncryptionKeyUri= */ fullSegmentEncryptionKeyUri,
          /* encryptionIV= */ encryptionIV,
          byteRangeOffset,
          byteRangeLength,
          /* hasGapTag= */ false,
          /* parts= */ ImmutableList.of());
    }

    /**
     * Creates an instance.
     *
     * @param url See {@link #url}.
     * @param initSegment See {@link #initSegment}.
     * @param title See {@link #title}.
     * @param durationUs See {@link #durationUs}.
     * @param relativeDiscontinuitySequence See {@link #relativeDiscontinuitySequence}.
     * @param relativeStartTimeUs See {@link #relativeStartTimeUs}.
     * @param drmInitData See {@link #drmInitData}.
     * @param fullSegmentEncryptionKeyUri See {@link #fullSegmentEncryptionKeyUri}.
     * @param encryptionIV See {@link #encryptionIV}.
     * @param byteRangeOffset See {@link #byteRangeOffset}.
     * @param byteRangeLength See {@link #byteRangeLength}.
     * @param hasGapTag See {@link #hasGapTag}.
     */
    public Segment(
        String uri,
        @Nullable Segment initSegment,
        String title,
        long durationUs,
        int relativeDiscontinuitySequence,
        long relativeStartTimeUs,
        @Nullable DrmInitData drmInitData,
        @Nullable String fullSegmentEncryptionKeyUri,
        @Nullable String encryptionIV,
        long byteRangeOffset,
        long byteRangeLength,
        boolean hasGapTag,
        List<PartSegment> parts) {
      super(
          uri,
          initSegment,
          durationUs,
          relativeDiscontinuitySequence,
          relativeStartTimeUs,
          drmInitData,
          fullSegmentEncryptionKeyUri,
          encryptionIV,
          byteRangeOffset,
          byteRangeLength,
          hasGapTag);
      this.title = title;
      this.parts = ImmutableList.copyOf(parts);
    }

    /**
     * Copy at a new start time. Part start times are rebuilt from the part durations rather than
     * kept. Example: start 10_000_000 with parts of 2_000_000 and 3_000_000 gives part starts
     * 10_000_000 and 12_000_000. Every part gets the given relativeDiscontinuitySequence, and a
     * segment with no parts gets an empty list.
     */
    public Segment copyWithStartTimeUs(long relativeStartTimeUs, int relativeDiscontinuitySequence) {
      List<PartSegment> toBeCopied = new ArrayList<>();
      long partRelativeStartTimeUs = relativeStartTimeUs;
      for (int i = 0; i < this.parts.size(); i++) {
        PartSegment part = this.parts.get(i);
        toBeCopied.add(part.copyWithStartTimeUs(partRelativeStartTimeUs, relativeDiscontinuitySequence));
        partRelativeStartTimeUs += part.durationUs;
      }
      return new Segment(
          url,
          initSegment,
          title,
          durationUs,
          relativeDiscontinuitySequence,
          relativeStartTimeUs,
          drmInitData,
          fullSegmentEncryptionKeyUri,
          encryptionIV,
          byteRangeOffset,
          byteRangeLength,
          hasGapTag,
          toBeCopied);
    }
  }

  /** A media part. */
  public static final class PartSegment extends BaseSegment {

    public final boolean isIndependent;
    /** Whether the part is a preload part. */
    public final boolean isPreload;

    /**
     * Creates an instance.
     *
     * @param url See {@link #url}.
     * @param initSegment See {@link #initSegment}.
     * @param durationUs See {@link #durationUs}.
     * @param relativeDiscontinuitySequence See {@link #relativeDiscontinuitySequence}.
     * @param relativeStartTimeUs See {@link #relativeStartTimeUs}.
     * @param drmInitData See {@link #drmInitData}.
     * @param fullSegmentEncryptionKeyUri See {@link #fullSegmentEncryptionKeyUri}.
     * @param encryptionIV See {@link #encryptionIV}.
     * @param byteRangeOffset See {@link #byteRangeOffset}.
     * @param byteRangeLength See {@link #byteRangeLength}.
     * @param hasGapTag See {@link #hasGapTag}.
     */
    public PartSegment(
        String url,
        @Nullable Segment initSegment,
        long durationUs,
        int relativeDiscontinuitySequence,
        long relativeStartTimeUs,
        @Nullable DrmInitData drmInitData,
        @Nullable String fullSegmentEncryptionKeyUri,
        @Nullable String encryptionIV,
        long byteRangeOffset,
        long byteRangeLength,
        boolean hasGapTag,
        boolean isIndependent,
        boolean isPreload) {
      super(
          url,
          initSegment,
          durationUs,
          relativeDiscontinuitySequence,
          relativeStartTimeUs,
          drmInitData,
          fullSegmentEncryptionKeyUri,
          encryptionIV,
          byteRangeOffset,
          byteRangeLength,
          hasGapTag);
      this.isIndependent = isIndependent;
      this.isPreload = isPreload;
    }

    /**
     * Copy that changes only the start time and the discontinuity sequence.
     */
    public PartSegment copyWithStartTimeUs(
        long relativeStartTimeUs, int relativeDiscontinuitySequence) {
      return new PartSegment(
          url,
          initSegment,
          durationUs,
          relativeDiscontinuitySequence,
          relativeStartTimeUs,
          drmInitData,
          fullSegmentEncryptionKeyUri,
          encryptionIV,
          byteRangeOffset,
          byteRangeLength,
          hasGapTag,
          isIndependent,
          isPreload);
    }
  }

  /**
   * Holder of a key location: a Uri with a long offset and an int length, all set once.
   */
  public static final class EncryptionKey {

    public final Uri uri;

    public final long offset;

    public final int length;
    public EncryptionKey(
        Uri uri,
        long offset,int length) {
      this.uri = uri;
      this.offset = offset;
      this.length = length;

    }
  }

  /**
   * Comparable with Long instead of with another segment, so a segment can be compared directly
   * against a start time in microseconds, for example when searching a list ordered by start time.
   */
  public static class BaseSegment implements Comparable<Long> {

    /** The url of the segment. */
    public final String url;
    /** The initialization segment for this segment. May be null. */
    @Nullable public final Segment initSegment;
    /** The duration of the segment in microseconds. */
    public final long durationUs;
    /** The number of discontinuities between the start of the playlist and this segment. */
    public final int relativeDiscontinuitySequence;

    /** The start time of the segment in microseconds, relative to the start of the playlist. */
    public final long relativeStartTimeUs;

    /** The DRM init data for the segment, or null. */
    @Nullable public final DrmInitData drmInitData;

    /** The encryption key uri, or null. */
    @Nullable public final String fullSegmentEncryptionKeyUri;

    /** The encryption initialization vector, or null. */
    @Nullable public final String encryptionIV;

    /** The segment's byte range offset. */
    public final long byteRangeOffset;

    /** The segment's byte range length. */
    public final long byteRangeLength;

    /** Whether the segment has a gap tag. */
    public final boolean hasGapTag;

    public BaseSegment(
        String url,
        @Nullable Segment initSegment,
        long durationUs,
        int relativeDiscontinuitySequence,
        long relativeStartTimeUs,
        @Nullable DrmInitData drmInitData,
        @Nullable String fullSegmentEncryptionKeyUri,
        @Nullable String encryptionIV,
        long byteRangeOffset,
        long byteRangeLength,
        boolean hasGapTag) {
      this.url = url;
      this.initSegment = initSegment;
      this.durationUs = durationUs;
      this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
      this.relativeStartTimeUs = relativeStartTimeUs;
      this.drmInitData = drmInitData;
      this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
      this.encryptionIV = encryptionIV;
      this.byteRangeOffset = byteRangeOffset;
      this.byteRangeLength = byteRangeLength;
      this.hasGapTag = hasGapTag;
    }

    @Override
    public int compareTo(Long relativeStartTimeUs) {
      // Compares explicitly instead of subtracting, so extreme values such as
      // -9223372036854775807L cannot overflow the result. Equal times give 0.
      return this.relativeStartTimeUs > relativeStartTimeUs ? 1 :
          (this.relativeStartTimeUs < relativeStartTimeUs ? -1 : 0);
    }
  }

  /** Server control attributes. */
  public static final class ServerControl {

    /** The skip boundary in microseconds. */
    public final long skipUntilUs;

    /** Whether date ranges can be skipped. */
    public final boolean canSkipDateRanges;

    /** The hold back in microseconds. */
    public final long holdBackUs;

    /** The part hold back in microseconds. */
    public final long partHoldBackUs;

    /** Whether blocking playlist reload is supported or not. */
    public final boolean canBlockReload;

    /** Creates a new instance with the given server control attributes. */
    public ServerControl(
        long skipUntilUs,
        boolean canSkipDateRanges,
        long holdBackUs,
        long partHoldBackUs,
        boolean canBlockReload) {
      this.skipUntilUs = skipUntilUs;
      this.canSkipDateRanges = canSkipDateRanges;
      this.holdBackUs = holdBackUs;
      this.partHoldBackUs = partHoldBackUs;
      this.canBlockReload = canBlockReload;
    }
  }
}
