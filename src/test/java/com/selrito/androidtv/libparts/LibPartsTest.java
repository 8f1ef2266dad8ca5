/*
 * Checks small helper classes one at a time on values built inside each test: numeric compare,
 * hash and conversion helpers, Kotlin class and collection-to-array helpers, text masking and
 * duration formatting, a QR matrix writer, HLS media playlist timing and ordering, and HTTP
 * response byte decoding. No test shares state with another. The two private builders fill the
 * long HlsMediaPlaylist and Segment constructors, so each HLS case varies only the start time,
 * duration, media sequence and end flag.
 */
package com.selrito.androidtv.libparts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alipay.util.httpClient.HttpResponse;
import app.hls.playlist.HlsMediaPlaylist;
import app.numeric.Booleans;
import app.numeric.Floats;
import app.numeric.Ints;
import app.numeric.Longs;
import app.pairs.StringPair;
import app.qrcode2.QrCodeWriter;
import app.util.TextFormatter;
import collections.CollectionArraysKt;
import com.google.common.collect.ImmutableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.internal.Reflection;
import org.junit.Test;
import reflect.ClassMappingKt;

/** Library parts nothing in the app calls yet: each part's job on input made here. */
public class LibPartsTest {

    @Test
    public void numericHelpersCompareHashAndConvert() {
        assertEquals(-1, Booleans.compare(false, true));
        // +0 and -0 have different bit patterns, so their hashes differ even though == treats them
        // as equal.
        assertNotEquals(Floats.hashFloat(0f), Floats.hashFloat(-0f));
        // Plain subtraction MIN_VALUE − 1 would overflow to a positive number; the result must
        // still be -1.
        assertEquals(-1, Ints.compareInts(Integer.MIN_VALUE, 1));
        // The view spans indices 1 to 3 of the backing array (end exclusive), which gives 6, 7, 6.
        List<Integer> view = new Ints.IntArrayView(new int[]{5, 6, 7, 6, 9}, 1, 4);
        assertEquals(Arrays.asList(6, 7, 6), view);
        // equals and hashCode follow the List contract, so the view matches an ordinary list with
        // the same elements.
        assertEquals(Arrays.asList(6, 7, 6).hashCode(), view.hashCode());
        // The index counts from the start of the view: 6 sits at view positions 0 and 2.
        assertEquals(2, view.lastIndexOf(6));
        assertEquals(Arrays.asList(7, 6), view.subList(1, 3));
        assertArrayEquals(new int[]{6, 7, 6}, Ints.toIntArray(view));
        // A Number element is converted by truncation, so 3.9 becomes 3.
        assertArrayEquals(new int[]{3}, Ints.toIntArray(Collections.singletonList(3.9)));
        // 2^31 is one above Integer.MAX_VALUE, so the checked conversion throws instead of
        // wrapping.
        assertThrows(IllegalArgumentException.class, () -> Ints.toIntChecked(1L << 31));
        // For 2^32 the high word is 1 and the low word is 0, and 1 XOR 0 gives 1.
        assertEquals(1, Longs.hashLong(1L << 32));
        assertEquals(9, Longs.maxOf(3, 9, 2));
        // Both halves are joined with ", ", and a null half prints as "null".
        assertEquals("a, null", new StringPair("a", null).toString());
    }

    @Test
    public void kotlinHelpersMapClassesAndCopyCollections() {
        // The Kotlin class of primitive int maps to the boxed Integer class.
        assertSame(Integer.class, ClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
        assertSame(String.class, ClassMappingKt.getJavaClass(Reflection.getOrCreateKotlinClass(String.class)));
        assertArrayEquals(new Object[]{"x", "y"}, CollectionArraysKt.toArray(Arrays.asList("x", "y")));
        String[] into = {"old", "old", "old"};
        // When the target array is larger than the list, it is filled from the start, the slot
        // right after the last element is set to null, and the same array is returned.
        assertSame(into, CollectionArraysKt.toArray(Arrays.asList("x", "y"), into));
        assertArrayEquals(new String[]{"x", "y", null}, into);
    }

    @Test
    public void textFormatterMasksNamesAndFormatsDurations() {
        // With 11 characters, the first 3 and last 4 are kept and the 4 in between become stars.
        assertEquals("138****5678", TextFormatter.instance.maskMiddle("13812345678"));
        // With 10 characters, the result is 9 long: abc, three stars, then hij.
        assertEquals("abc***hij", TextFormatter.instance.maskMiddle("abcdefghij"));
        // Blank input gives an empty string.
        assertEquals("", TextFormatter.instance.maskMiddle("  "));
        String shortMasked = TextFormatter.instance.maskMiddle("abcd"); // a random span of it starred
        // The starred span is random, so only its shape is checked: the length stays 4, the stars
        // form one block, and every position is either a star or the original letter.
        assertTrue(shortMasked, shortMasked.length() == 4 && shortMasked.matches("[a-d]*\\**[a-d]*"));
        for (int i = 0; i < 4; i++) {
            assertTrue(shortMasked, shortMasked.charAt(i) == '*' || shortMasked.charAt(i) == "abcd".charAt(i));
        }
        // 3725000 ms is 1 h 2 min 5 s; 65000 ms is 1 min 5 s, and below an hour the hour field is
        // left out.
        assertEquals("01:02:05", TextFormatter.instance.formatDuration(3725000));
        assertEquals("01:05", TextFormatter.instance.formatDuration(65000));
    }

    @Test
    public void qrCodeWriterEncodesAMatrixThatDecodesBack() throws Exception {
        BitMatrix matrix = new QrCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 100, 100, null);
        // 21 modules + 2 x 4 quiet zone at 3 px each, centred: the finder pattern starts at 18
        assertEquals(100, matrix.getWidth());
        // 21 + 8 = 29 modules; 100 / 29 rounds down to 3 px, which uses 87 px; the 13 spare pixels
        // give a 6 px left margin, and 6 + 12 px of quiet zone = 18.
        assertTrue(matrix.get(18, 18));
        // (17,17) lies in the quiet zone, so it is unset.
        assertFalse(matrix.get(17, 17));
        int[] pixels = new int[100 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // Index i is row-major, with x = i % 100 and y = i / 100; set modules become black and
            // the rest white.
            pixels[i] = matrix.get(i % 100, i / 100) ? 0xff000000 : 0xffffffff;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(100, 100, pixels);
        assertEquals("hello", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void hlsMediaPlaylistTimesItsSegmentsAndOrdersReloads() {
        // The two segments are contiguous: 0–6 s, then 6–10 s.
        List<HlsMediaPlaylist.Segment> segments = Arrays.asList(segment(0, 6_000_000), segment(6_000_000, 4_000_000));
        HlsMediaPlaylist live = playlist(7, segments, false);
        // The duration is the sum of the segment durations: 6 + 4 = 10 s.
        assertEquals(10_000_000, live.durationUs);
        // The negative offset is resolved from the end: 10 − 4 = 6 s.
        assertEquals(6_000_000, live.startOffsetUs); // -4 s counted back from the end
        // The playlist's 5 s start time plus its 10 s duration gives 15 s.
        assertEquals(15_000_000, live.getEndTimeUs());
        HlsMediaPlaylist ended = live.copyWithEndTag();
        // With the same media sequence and segments, the copy that carries the end tag counts as
        // newer, and not the other way round.
        assertTrue(ended.hasEndTag && ended.isNewerThan(live) && !live.isNewerThan(ended));
        // Media sequence 8 beats 7 even though the playlist holds fewer segments.
        assertTrue(playlist(8, segments.subList(0, 1), false).isNewerThan(ended));
    }

    @Test
    public void httpResponseDecodesBytesWithTheAlipayCharset() throws Exception {
        HttpResponse response = new HttpResponse();
        // The UTF-8 bytes of the text must come back unchanged, so the response decodes these
        // bytes as UTF-8.
        response.setByteResult("支付宝".getBytes(StandardCharsets.UTF_8));
        assertEquals("支付宝", response.getStringResult());
    }

    private static HlsMediaPlaylist.Segment segment(long startUs, long durationUs) {
        // The URI is "s" plus the start time; startUs is passed as the segment's relative start
        // time and durationUs as its duration.
        return new HlsMediaPlaylist.Segment("s" + startUs + ".ts", null, "", durationUs, 0, startUs, null, null, null, 0, -1, false,
                Collections.emptyList());
    }

    private static HlsMediaPlaylist playlist(long mediaSequence, List<HlsMediaPlaylist.Segment> segments, boolean ended) {
        // Only the media sequence, the segment list and the end-tag flag vary between calls; the
        // rest is fixed.
        return new HlsMediaPlaylist(6, "http://host/", Collections.emptyList(), -4_000_000, 5_000_000, false, 0, mediaSequence, 3,
                6_000_000, -9223372036854775807L, false, ended, false, null, segments, Collections.emptyList(),
                new HlsMediaPlaylist.ServerControl(-9223372036854775807L, false, -9223372036854775807L, -9223372036854775807L, false),
                ImmutableMap.of());
    }
}
