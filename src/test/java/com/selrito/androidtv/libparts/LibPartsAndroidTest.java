/*
 * Runs library parts on Android types under Robolectric, on a 960x540 dp landscape television
 * screen at xhdpi, each on bytes, cues or views built inside the test. The PGS test joins segments
 * built by segment and concat and checks the bitmap cue the decoder makes. The program-stream test
 * writes clock references with pack and reads them through open, reopening the input each time the
 * reader asks to seek. The remaining tests cover cue timing, QR bitmap sizing and a layer-type
 * switch that depends on static Build fields, which that test saves and restores itself.
 */
package com.selrito.androidtv.libparts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import app.subtitle.SubtitleCueList;
import app.util.GraphicUtil;
import com.cy.encode.EncodeBarcode;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import extractor.ps.PsDurationReader;
import extractor.ps.PsExtractorsFactory;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import subtitle.pgs.PgsDecoder;

/** Library parts on Android/ExoPlayer types, each on input made here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LibPartsAndroidTest {

    @Test
    public void pgsDecoderTurnsSegmentsIntoABitmapCue() throws Exception {
        // The final segment has an empty body, so the helper writes only its type byte and a zero
        // length.
        byte[] data = concat(
                segment(0x16, 0, 100, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 25, 0, 10), // window: video 100x50, at 25,10
                segment(0x14, 0, 0, 1, 76, 255, 85, 255), // palette entry 1: Y 76 Cr 255 Cb 85 = red
                // object 4x1, run-length coded: one red pixel, a run of 2 red, a run of 1 transparent
                segment(0x15, 0, 0, 0, 0x80, 0, 0, 10, 0, 4, 0, 1, 1, 0, 0x82, 1, 0, 0x01),
                segment(0x80));
        // The whole buffer is decoded in one call, and the cues are then asked for at time zero.
        List<Cue> cues = new PgsDecoder().decode(data, data.length, false).getCues(0);
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        assertArrayEquals(new float[]{0.25f, 0.2f, 0.04f, 0.02f}, new float[]{cue.position, cue.line, cue.size, cue.bitmapHeight}, 1e-6f);
        assertEquals(4, cue.bitmap.getWidth());
        // x=0 is the single red pixel and x=1..2 are the run of two, so x=2 is the run's last
        // pixel; a red channel of 0xFE rather than 0xFF is what the decoder's colour conversion of
        // palette entry 1 produces.
        assertEquals(0xFFFE0000, cue.bitmap.getPixel(2, 0));
        // x=3 is the transparent run, so every ARGB channel is zero.
        assertEquals(0, cue.bitmap.getPixel(3, 0));
    }

    @Test
    public void psDurationReaderTakesTheSpanFromFirstToLastClockReference() throws Exception {
        // The bytes between the packs stay zero; the last 13-byte header at 29980 ends at 29993,
        // inside the 30000 bytes.
        byte[] stream = new byte[30000];
        pack(stream, 0, 90000);          // 1 s on the 90 kHz clock
        // This middle pack, at 5 s, lies between the other two, so the asserted span rests on the
        // first and last packs alone.
        pack(stream, 15000, 450000);
        pack(stream, 29980, 990000);     // 11 s
        PsDurationReader reader = new PsDurationReader();
        PositionHolder seek = new PositionHolder();
        ExtractorInput input = open(stream, 0);
        // An ExtractorInput reads only forward, so when the reader returns RESULT_SEEK, a fresh
        // input is opened at seek.position and reading goes on until the reader reports it is
        // finished.
        while (!reader.isFinished()) {
            if (reader.read(input, seek) == Extractor.RESULT_SEEK) {
                input = open(stream, seek.position);
            }
        }
        // (990000 − 90000) / 90000 = 10 s, which is 10,000,000 µs.
        assertEquals(10_000_000, reader.getDurationUs());
        // The factory's first extractor is checked only by its simple class name.
        assertEquals("PsExtractor", PsExtractorsFactory.FACTORY.createExtractors()[0].getClass().getSimpleName());
    }

    @Test
    public void subtitleCueListGivesTheCuesShownAtATime() {
        // Only this cue has an explicit line; the cues made by text() leave the line unset.
        Cue placed = new Cue.Builder().setText("placed").setLine(0.5f, Cue.LINE_TYPE_FRACTION).build();
        SubtitleCueList list = new SubtitleCueList(Arrays.asList(
                new WebvttCueInfo(placed, 0, 5), new WebvttCueInfo(text("later"), 3, 6), new WebvttCueInfo(text("early"), 2, 8)));
        // At 4 all three cues are live: 0–5, 3–6 and 2–8.
        List<Cue> at4 = list.getCues(4);
        assertEquals(Arrays.asList("placed", "early", "later"), Arrays.asList(at4.get(0).text.toString(), at4.get(1).text.toString(), at4.get(2).text.toString()));
        // The placed cue keeps its 0.5 and comes first; the unplaced cues, ordered by start time
        // (early at 2, then later at 3), get lines -1 and -2 in that order.
        assertEquals(Arrays.asList(0.5f, -1f, -2f), Arrays.asList(at4.get(0).line, at4.get(1).line, at4.get(2).line));
        // At 6 the placed cue ended at 5 and later's end at 6 already excludes it, so only early
        // remains.
        assertEquals(Arrays.asList("early"), Arrays.asList(list.getCues(6).get(0).text.toString()));
        // The event times are 0, 2, 3, 5, 6 and 8; the first one after 4 is 5.
        assertEquals(5, list.getEventTime(list.getNextEventTimeIndex(4)));
        // 8 is the last event time, so nothing follows it and the index is -1.
        assertEquals(-1, list.getNextEventTimeIndex(8));
    }

    @Test
    public void encodeBarcodeDrawsAQrCodeSizedToTheScreen() throws Exception {
        Bitmap qr = new EncodeBarcode(ApplicationProvider.getApplicationContext(), "http://host/pay?o=1", 800).get2DCodeBitmap(Color.WHITE);
        // The qualifiers give 960x540 dp at xhdpi (2x), which is 1920x1080 px, so the shorter side
        // is 1080.
        assertEquals(700, qr.getWidth()); // 1080 px screen side, capped at 800, times 7/8
        // The corner pixel is the background colour passed in.
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The ARGB pixels are handed to ZXing's reader, so the assertion proves the bitmap holds
        // the encoded text.
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals("http://host/pay?o=1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // Empty content gives no bitmap at all.
        assertNull(new EncodeBarcode(ApplicationProvider.getApplicationContext(), "", 800).get2DCodeBitmap(Color.WHITE));
    }

    @Test
    public void graphicUtilTurnsOffHardwareLayersOnTheTclBoardOnly() {
        View view = new View(ApplicationProvider.getApplicationContext());
        GraphicUtil.disableHardwareLayer(view);
        // With Robolectric's default Build values, the call leaves the layer type at NONE.
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        String[] fields = {"MANUFACTURER", "BRAND", "MODEL", "BOARD", "HARDWARE"};
        String[] tcl = {"TCL Global Research & Design Center.", "MStar", "TCL Android TV", "coconut_8800", "muji"};
        String[] was = new String[5];
        for (int i = 0; i < 5; i++) {
            // Each old value is kept before it is overwritten, so the finally block can put it
            // back.
            was[i] = ReflectionHelpers.getStaticField(Build.class, fields[i]);
            ReflectionHelpers.setStaticField(Build.class, fields[i], tcl[i]);
        }
        try {
            GraphicUtil.disableHardwareLayer(view);
            assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        } finally {
            for (int i = 0; i < 5; i++) {
                ReflectionHelpers.setStaticField(Build.class, fields[i], was[i]);
            }
        }
    }

    /**
     * The cue has no line set, which is why SubtitleCueList numbers it with the negative lines.
     */
    private static Cue text(String text) {
        return new Cue.Builder().setText(text).build();
    }

    /** One PGS segment: type, 16-bit length, body. */
    private static byte[] segment(int type, int... body) {
        // There are three header bytes (the type and two length bytes) before the body.
        byte[] s = new byte[3 + body.length];
        s[0] = (byte) type;
        // The body length is written big-endian, high byte first; only 16 bits are kept, so a body
        // over 65535 bytes would wrap, and each body int is cut to its low 8 bits.
        s[1] = (byte) (body.length >> 8);
        s[2] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            s[3 + i] = (byte) body[i];
        }
        return s;
    }

    private static byte[] concat(byte[]... parts) {
        // The array grows by one copy per part, keeping the order of the parts; with no parts the
        // result is an empty array.
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
    }

    /** An MPEG-2 pack header (start code 0x000001BA) carrying the 33-bit clock reference scr, marker bits set. */
    private static void pack(byte[] stream, int at, long scr) {
        // The 33 bits of scr are placed as follows: bits 32–30 and 29–28 go into byte 4 beside the
        // 0x44 pattern, 27–20 fill byte 5, 19–15 and 14–13 sit around the 0x04 bit in byte 6, 12–5
        // fill byte 7, and 4–0 sit above the 0x04 bit in byte 8.
        byte[] h = {0, 0, 1, (byte) 0xBA,
                (byte) (0x44 | ((scr >> 27) & 0x38) | ((scr >> 28) & 0x03)), (byte) (scr >> 20),
                (byte) (((scr >> 12) & 0xF8) | 0x04 | ((scr >> 13) & 0x03)), (byte) (scr >> 5),
                (byte) (((scr << 3) & 0xF8) | 0x04), 0x01, 0x01, (byte) 0x89, (byte) 0xC3};
        // The 13 header bytes overwrite the stream at at, so the caller must keep at + 13 within
        // the array, or arraycopy throws.
        System.arraycopy(h, 0, stream, at, h.length);
    }

    /** The stream read from position on, as the player's loader hands it to an extractor after a seek. */
    private static ExtractorInput open(byte[] stream, long position) {
        // The stream is read from position to the end, which mimics a load that starts at the seek
        // target.
        ByteArrayInputStream in = new ByteArrayInputStream(stream, (int) position, stream.length - (int) position);
        // Passing position makes the input report absolute offsets, and stream.length gives the
        // total length; the -1 that ByteArrayInputStream returns at the end is passed on as the
        // end-of-input result.
        return new DefaultExtractorInput((buffer, offset, length) -> {
            int n = in.read(buffer, offset, length);
            return n < 0 ? -1 : n;
        }, position, stream.length);
    }
}
