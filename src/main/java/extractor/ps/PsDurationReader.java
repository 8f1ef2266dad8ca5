/*
 * Estimates a program stream's duration from the system clock references in its first and last
 * pack headers. An extractor calls read repeatedly, and read acts as a small state machine. It
 * first asks for a seek to the final 20000 bytes and scans backwards for the last SCR, then asks
 * for a seek to offset 0 and scans forwards for the first SCR. Finally it converts both values
 * through the shared TimestampAdjuster and subtracts them. The scans only peek, and finishReading
 * marks the work done whether or not a duration was found.
 */
package extractor.ps;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Reads the duration of a PS stream.
 * 通过扫描首尾固定范围内的 PS 包来计算时长
 * 从文件头部和尾部分别查找第一个和最后一个 SCR（System Clock Reference 时钟参考），
 * 然后通过差值计算出媒体时长。
 */
public final class PsDurationReader {
  /** 时长或时间戳未知 */
  private static final long TIME_UNSET = -9223372036854775807L;
  /** 单次扫描的最大字节数 */
  private static final int TIMESTAMP_SEARCH_BYTES = 20000;
  /** Pack Start Code（0x000001BA） */
  private static final int PACK_START_CODE_PART = 442;

  public final TimestampAdjuster timestampAdjuster;
  public final ParsableByteArray scratch;

  public boolean firstScrFound; // 是否找到了首个 SCR
  public boolean lastScrFound; // 是否找到了最后一个 SCR
  public long firstScrUs; // 首个 SCR 的原始值
  public long lastScrUs; // 最后一个 SCR 的原始值
  public long durationUs; // 媒体总时长（微秒）
  public boolean finished;

  public PsDurationReader() {
    timestampAdjuster = new TimestampAdjuster(0);
    firstScrUs = TIME_UNSET;
    lastScrUs = TIME_UNSET;
    durationUs = TIME_UNSET;
    scratch = new ParsableByteArray();
  }

  public TimestampAdjuster getTimestampAdjuster() {
    return timestampAdjuster;
  }

  /** Returns whether the duration reading process has finished. */
  public boolean isFinished() {
    return finished;
  }

  /** Returns the duration of the PS stream in microseconds, or {@link #TIME_UNSET} if it is unknown. */
  public long getDurationUs() {
    return durationUs;
  }

  /** Reads the duration from the input stream. */
  public int read(ExtractorInput input, PositionHolder seekPositionHolder) throws IOException {
    // Each call handles one phase and returns, so the flags record how far earlier calls got. A
    // missing SCR at either end ends the process with durationUs left as TIME_UNSET.
    if (!lastScrFound) {
      return scanLastScr(input, seekPositionHolder);
    }
    if (lastScrUs == TIME_UNSET) {
      return finishReading(input);
    }
    if (!firstScrFound) {
      return scanFirstScr(input, seekPositionHolder);
    }
    if (firstScrUs == TIME_UNSET) {
      return finishReading(input);
    }
    // Both raw 90 kHz SCR values go through the same adjuster, first then last, and their
    // difference is the duration in microseconds. For example, SCRs 900000 ticks apart give 10
    // seconds.
    long firstScrPositionUs = timestampAdjuster.adjustTsTimestamp(firstScrUs);
    long lastScrPositionUs = timestampAdjuster.adjustTsTimestamp(lastScrUs);
    durationUs = lastScrPositionUs - firstScrPositionUs;
    return finishReading(input);
  }

  public final int scanFirstScr(ExtractorInput input, PositionHolder seekPositionHolder)
      throws IOException {
    int bytesToSearch = (int) Math.min(TIMESTAMP_SEARCH_BYTES, input.getLength()); // 20000 和文件长度取小
    long searchStartPosition = 0;
    if (input.getPosition() != searchStartPosition) { // 必须从文件头开始读取
      seekPositionHolder.position = searchStartPosition;
      // The caller seeks and calls read again, which re-enters here with the position now at 0.
      return Extractor.RESULT_SEEK;
    }
    scratch.reset(bytesToSearch);
    // The peek then starts at the current read position and leaves that position unchanged.
    input.resetPeekPosition();
    input.peekFully(scratch.getData(), 0, bytesToSearch);
    firstScrUs = readFirstScrValueFromBuffer(scratch); // 从数据中查找第一个 SCR
    firstScrFound = true; // 标记为已找到
    return Extractor.RESULT_CONTINUE;
  }

  public final long readFirstScrValueFromBuffer(ParsableByteArray packetBuffer) {
    int searchStartPosition = packetBuffer.getPosition();
    int searchEndPosition = packetBuffer.limit();
    // 遍历每个字节，定位起始码
    for (int searchPosition = searchStartPosition;
        searchPosition < searchEndPosition - 3;
        searchPosition++) {
      // Bytes 00 00 01 BA give 442, the pack start code. The loop bound keeps all four bytes
      // inside the buffer.
      int startCode = readBigEndianInt(packetBuffer.getData(), searchPosition);
      if (startCode == PACK_START_CODE_PART) {
        // 从起始码之后的字节开始读取 SCR 值
        packetBuffer.setPosition(searchPosition + 4);
        // A header cut off by the buffer end, or one failing its marker bits, returns TIME_UNSET
        // and the search moves on to the next byte.
        long scrValue = readScrValueFromPack(packetBuffer);
        if (scrValue != TIME_UNSET) {
          return scrValue;
        }
      }
    }

    return TIME_UNSET;
  }

  public final int scanLastScr(ExtractorInput input, PositionHolder seekPositionHolder)
      throws IOException {
    long inputLength = input.getLength();

    // 根据文件的长度来确定从多少的位置开始遍历
    // 最多读取 20000 个字节
    int bytesToSearch = (int) Math.min(TIMESTAMP_SEARCH_BYTES, inputLength);
    // For a 100000-byte input this is 80000, so only the tail is peeked. An input shorter than
    // 20000 bytes is scanned from 0.
    long searchStartPosition = inputLength - bytesToSearch;
    if (input.getPosition() != searchStartPosition) {
      seekPositionHolder.position = searchStartPosition;
      return Extractor.RESULT_SEEK;
    }

    scratch.reset(bytesToSearch);
    input.resetPeekPosition();
    input.peekFully(scratch.getData(), 0, bytesToSearch);
    lastScrUs = readLastScrValueFromBuffer(scratch);
    lastScrFound = true; // 标记为已找到
    return Extractor.RESULT_CONTINUE;
  }

  public final long readLastScrValueFromBuffer(ParsableByteArray packetBuffer) {
    int searchStartPosition = packetBuffer.getPosition();
    int searchEndPosition = packetBuffer.limit();
    // 从后往前遍历，返回最后一个有效的 SCR
    for (int searchPosition = searchEndPosition - 4;
        searchPosition >= searchStartPosition;
        searchPosition--) {
      // Starting at limit minus 4 and walking back returns the pack header nearest the end that
      // has nine readable bytes and valid markers.
      int startCode = readBigEndianInt(packetBuffer.getData(), searchPosition);
      if (startCode == PACK_START_CODE_PART) {
        packetBuffer.setPosition(searchPosition + 4);
        long scrValue = readScrValueFromPack(packetBuffer);
        if (scrValue != TIME_UNSET) {
          return scrValue;
        }
      }
    }

    return TIME_UNSET;
  }

  // 从字节数组的指定位置读取 4 个字节（大端序），并转为 int
  public final int readBigEndianInt(byte[] packetBuffer, int searchPosition) {
    return (packetBuffer[searchPosition] & 0xFF) << 24
        | (packetBuffer[searchPosition + 1] & 0xFF) << 16
        | (packetBuffer[searchPosition + 2] & 0xFF) << 8
        | (packetBuffer[searchPosition + 3] & 0xFF);
  }

  // 读取紧跟在起始码之后的 SCR，读取后位置不变
  public static long readScrValueFromPack(ParsableByteArray packetBuffer) {
    int originalPosition = packetBuffer.getPosition();

    // Nine bytes cover the SCR base and extension fields plus the mux-rate bytes whose markers
    // checkMarkerBits tests.
    if (packetBuffer.bytesLeft() < 9) {
      return TIME_UNSET;
    }

    byte[] scrBytes = new byte[9];
    packetBuffer.readBytes(scrBytes, 0, scrBytes.length);
    // 恢复读取起始位置
    packetBuffer.setPosition(originalPosition);

    if (!checkMarkerBits(scrBytes)) { // 校验 marker bit
      return TIME_UNSET;
    }

    return parseScrValue(scrBytes);
  }

  // 从 pack header 的字节中拼出 33 位的 SCR 基值
  public static long parseScrValue(byte[] scrBytes) {
    long value = 0;
    // Rebuilds the 33-bit base from pieces separated by marker bits. Byte 0 bits 5-3 become bits
    // 32-30. Byte 0 bits 1-0 and byte 1 give bits 29-20. Byte 2 gives bits 19-13, and byte 3 with
    // the top five bits of byte 4 gives bits 12-0. The extension is ignored.
    value |= (scrBytes[0] & 0x38L) << 27;
    value |= (scrBytes[0] & 0x03L) << 28;
    value |= (scrBytes[1] & 0xFFL) << 20;
    value |= (scrBytes[2] & 0xF8L) << 12;
    value |= (scrBytes[2] & 0x03L) << 13;
    value |= (scrBytes[3] & 0xFFL) << 5;
    value |= (scrBytes[4] & 0xF8L) >> 3;
    return value;
  }

  public static boolean checkMarkerBits(byte[] data) {
    // The top two bits of byte 0 must be 01, as in MPEG-2 pack headers, and every marker bit must
    // be 1. Any other pattern rejects the match as a false start code.
    return (data[0] & 0xC4) == 0x44
        && (data[2] & 0x04) == 0x04
        && (data[4] & 0x04) == 0x04
        && (data[5] & 0x01) == 0x01
        && (data[8] & 0x03) == 0x03;
  }

  public final int finishReading(ExtractorInput input) {
    // Drops the scan buffer and resets the peek position, so the extractor resumes reading from
    // the input's real position.
    scratch.reset(Util.EMPTY_BYTE_ARRAY);
    finished = true;
    input.resetPeekPosition();
    return Extractor.RESULT_CONTINUE;
  }
}
