/*
 * Decodes one PGS subtitle sample into bitmap cues. decode wraps the bytes, inflates them first
 * when they look zlib-compressed, then walks type-length segments. Window, palette and object
 * segments fill a PgsCueBuilder, and each end segment turns the collected state into a cue and
 * clears the builder. The builder and buffers are fields reused across calls and cleared per
 * sample, and all cues from one sample go into a single PgsSubtitle.
 */
package subtitle.pgs;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

public final class PgsDecoder extends SimpleSubtitleDecoder {

  public final ParsableByteArray buffer;
  public final ParsableByteArray inflatedBuffer;
  public final PgsCueBuilder cueBuilder;

  @Nullable public Inflater inflater;

  public PgsDecoder() {
    super("PgsDecoder");
    buffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    cueBuilder = new PgsCueBuilder();
  }

  @Override
  public Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
    buffer.reset(data, size);
    maybeInflate(buffer);
    // Each sample starts with empty builder state, so window, palette and object data never carry
    // over from an earlier sample.
    cueBuilder.reset();
    List<Cue> cues = new ArrayList<>();
    // Three bytes is the smallest segment header, one type byte plus a two-byte length. When fewer
    // bytes remain, they are ignored.
    while (buffer.bytesLeft() >= 3) {
      @Nullable Cue cue = readSegment(buffer, cueBuilder);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  public final void maybeInflate(ParsableByteArray buffer) {
    // A leading 0x78 is taken as a zlib header. If inflation fails, the original bytes are decoded
    // as they are.
    if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 0x78) {
      if (inflater == null) {
        inflater = new Inflater();
      }
      if (Util.inflate(buffer, inflatedBuffer, inflater)) {
        buffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
      }
    }
  }

  @Nullable
  public static Cue readSegment(ParsableByteArray buffer, PgsCueBuilder cueBuilder) {
    int limit = buffer.limit();
    int segmentType = buffer.readUnsignedByte();
    int segmentLength = buffer.readUnsignedShort();
    int nextSegmentPosition = buffer.getPosition() + segmentLength;
    @Nullable Cue cue = null;
    // A segment claiming more bytes than remain ends parsing of this sample by moving to the
    // limit.
    if (nextSegmentPosition > limit) {
      buffer.setPosition(limit);
      return null;
    }
    switch (segmentType) {
      case SEGMENT_TYPE_WINDOW:
        PgsCueBuilder.parseWindowSegment(cueBuilder, buffer, segmentLength);
        break;
      case SEGMENT_TYPE_PALETTE:
        PgsCueBuilder.parsePaletteSegment(cueBuilder, buffer, segmentLength);
        break;
      case SEGMENT_TYPE_BITMAP:
        PgsCueBuilder.parseObjectSegment(cueBuilder, buffer, segmentLength);
        break;
      case SEGMENT_TYPE_EPOCH_END:
        // Building must come before reset, because reset wipes the dimensions, palette flag and
        // object data the cue needs.
        cue = cueBuilder.buildCue();
        cueBuilder.reset();
        break;
      default:
        // Do nothing.
        break;
    }
    // Jumping to the declared end skips bytes a parser left unread and segments of unknown types,
    // so a short read never shifts the next header.
    buffer.setPosition(nextSegmentPosition);
    return cue;
  }

  private static final int SEGMENT_TYPE_PALETTE = 0x14;
  private static final int SEGMENT_TYPE_BITMAP = 0x15;
  private static final int SEGMENT_TYPE_WINDOW = 0x16;
  private static final int SEGMENT_TYPE_EPOCH_END = 0x80;

  /** Builder for PGS cues. */
  public static final class PgsCueBuilder {
    public final ParsableByteArray objectBuffer;
    public final int[] colors;
    public int videoWidth;
    public int videoHeight;
    public int objectWidth;
    public int objectHeight;
    public int windowX;
    public int windowY;
    public boolean hasPalette;

    public PgsCueBuilder() {
      objectBuffer = new ParsableByteArray();
      colors = new int[256];
    }

    public void reset() {
      objectBuffer.reset(0);
      videoWidth = 0;
      videoHeight = 0;
      objectWidth = 0;
      objectHeight = 0;
      windowX = 0;
      windowY = 0;
      hasPalette = false;
    }

    @Nullable
    public Cue buildCue() {
      // A cue needs video and object sizes, a palette, and an object buffer filled exactly to its
      // limit, which means every fragment arrived. Otherwise the epoch produces nothing.
      if (videoWidth == 0
          || videoHeight == 0
          || objectWidth == 0
          || objectHeight == 0
          || objectBuffer.limit() == 0
          || objectBuffer.getPosition() != objectBuffer.limit()
          || !hasPalette) {
        return null;
      }
      // Build the bitmap.
      objectBuffer.setPosition(0);
      int[] bitmapData = new int[objectWidth * objectHeight];
      int bitmapDataIndex = 0;
      while (bitmapDataIndex < bitmapData.length) {
        int colorIndex = objectBuffer.readUnsignedByte();
        // Run-length decoding: a nonzero byte is one pixel of that palette index. After a zero
        // byte, 0x40 selects a 14-bit length that uses the next byte, and 0x80 means a palette
        // index follows; without 0x80 the run is transparent 0. For example, 00 85 03 writes 5
        // pixels of colors[3], and 00 4A 10 writes 2576 transparent pixels.
        if (colorIndex != 0) {
          bitmapData[bitmapDataIndex++] = colors[colorIndex];
        } else {
          int switchBits = objectBuffer.readUnsignedByte();
          // A zero switch byte adds no pixels.
          if (switchBits != 0) {
            int runLength =
                (switchBits & 0x40) == 0
                    ? (switchBits & 0x3F)
                    : (((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte());
            int color = (switchBits & 0x80) == 0 ? 0 : colors[objectBuffer.readUnsignedByte()];
            Arrays.fill(
                bitmapData, bitmapDataIndex, bitmapDataIndex + runLength, /* val= */ color);
            bitmapDataIndex += runLength;
          }
        }
      }
      // The bitmap is ARGB_8888 at object size. The cue's position, line and sizes are fractions
      // of the video frame; for example, windowX 480 in a 1920-wide video gives position 0.25.
      Bitmap bitmap =
          Bitmap.createBitmap(
              bitmapData, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);
      // Build the cue.
      return new Cue.Builder()
          .setBitmap(bitmap)
          .setPosition((float) windowX / videoWidth)
          .setPositionAnchor(Cue.ANCHOR_TYPE_START)
          .setLine((float) windowY / videoHeight, Cue.LINE_TYPE_FRACTION)
          .setLineAnchor(Cue.ANCHOR_TYPE_START)
          .setSize((float) objectWidth / videoWidth)
          .setBitmapHeight((float) objectHeight / videoHeight)
          .build();
    }

    public static void parseWindowSegment(
        PgsCueBuilder cueBuilder, ParsableByteArray buffer, int segmentLength) {
      cueBuilder.parseWindowInfo(buffer, segmentLength);
    }

    public static void parsePaletteSegment(
        PgsCueBuilder cueBuilder, ParsableByteArray buffer, int segmentLength) {
      cueBuilder.parsePaletteEntries(buffer, segmentLength);
    }

    public static void parseObjectSegment(
        PgsCueBuilder cueBuilder, ParsableByteArray buffer, int segmentLength) {
      cueBuilder.appendObjectData(buffer, segmentLength);
    }

    public final void parseWindowInfo(ParsableByteArray buffer, int segmentLength) {
      // Nineteen bytes cover width, height, eleven skipped bytes and the window x and y. Shorter
      // segments leave the builder unchanged.
      if (segmentLength < 19) {
        return;
      }
      videoWidth = buffer.readUnsignedShort();
      videoHeight = buffer.readUnsignedShort();
      buffer.skipBytes(11);
      windowX = buffer.readUnsignedShort();
      windowY = buffer.readUnsignedShort();
    }

    public final void parsePaletteEntries(ParsableByteArray buffer, int segmentLength) {
      // The segment holds two header bytes plus five bytes per entry. For a length of 12, 12 % 5
      // is 2 and 12 / 5 gives two entries.
      if (segmentLength % 5 != 2) {
        return;
      }
      buffer.skipBytes(2);
      // Clearing first means indices absent from this palette map to transparent 0.
      Arrays.fill(colors, 0);
      int entryCount = segmentLength / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int cr = buffer.readUnsignedByte();
        int cb = buffer.readUnsignedByte();
        int a = buffer.readUnsignedByte();
        // R = Y + 1.40200 * (Cr - 128)
        // G = Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128)
        // B = Y + 1.77200 * (Cb - 128)
        double r = y + (cr - 128) * 1.40200;
        double g = y - (cb - 128) * 0.34414 - (cr - 128) * 0.71414;
        double b = y + (cb - 128) * 1.77200;
        // Packs alpha, red, green and blue into ARGB after clamping each channel. Y 235 with Cr
        // and Cb at 128 gives grey 235, 235, 235.
        colors[index] =
            (Util.constrainValue((int) b, /* min= */ 0, /* max= */ 255) << 0)
                | (Util.constrainValue((int) g, /* min= */ 0, /* max= */ 255) << 8)
                | (Util.constrainValue((int) r, /* min= */ 0, /* max= */ 255) << 16)
                | (a << 24);
      }
      hasPalette = true;
    }

    public final void appendObjectData(ParsableByteArray buffer, int segmentLength) {
      if (segmentLength < 4) {
        return;
      }
      buffer.skipBytes(3);
      // Bit 0x80 marks the first fragment, which carries the total data length and the object's
      // width and height.
      boolean isBaseFragment = (buffer.readUnsignedByte() & 0x80) != 0;
      int remainingSegmentLength = segmentLength - 4;
      if (isBaseFragment) {
        if (remainingSegmentLength < 7) { // dataLength (3), width (2), height (2).
          return;
        }
        int dataLength = buffer.readUnsignedInt24();
        if (dataLength < 4) {
          return;
        }
        // dataLength counts these four bytes, so pixel data gets dataLength minus 4. For example,
        // 1004 gives a 1000-byte buffer. A first segment of length 511 copies 500 bytes, and a
        // following fragment of length 504 appends the last 500, filling it.
        objectWidth = buffer.readUnsignedShort();
        objectHeight = buffer.readUnsignedShort();
        // Subtract size of width (2 bytes) and height (2 bytes).
        objectBuffer.reset(dataLength - 4);
        remainingSegmentLength -= 7;
      }
      int position = objectBuffer.getPosition();
      int limit = objectBuffer.limit();
      if (position < limit && remainingSegmentLength > 0) {
        int bytesToRead = Math.min(remainingSegmentLength, limit - position);
        buffer.readBytes(objectBuffer.getData(), position, bytesToRead);
        objectBuffer.setPosition(position + bytesToRead);
      }
    }
  }
}
