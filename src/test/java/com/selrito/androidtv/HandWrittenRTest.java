package com.selrito.androidtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * The hand-written com/syvivel/leisureTime/R.java is left out of javac (aapt writes that R); each of its
 * fields that aapt's R holds (a resource res/ defines) must keep its hand-written value.
 */
public class HandWrittenRTest {
    @Test
    public void handWrittenIdsEqualAaptIds() throws Exception {
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/com/syvivel/leisureTime/R.java")), "UTF-8");
        Matcher m = Pattern.compile("static final class (\\w+)|static final int(\\[\\])? (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\{[^}]*\\})")
                .matcher(src);
        String type = null;
        int checked = 0;
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            Field aapt;
            try {
                aapt = Class.forName("com.syvivel.leisureTime.R$" + type).getField(m.group(3));
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                continue;   // a resource res/ does not define
            }
            String what = type + "." + m.group(3), value = m.group(4);
            if (m.group(2) != null) {
                String[] parts = value.replaceAll("[{}\\s]", "").split(",");
                int[] hand = new int[parts.length];
                for (int i = 0; i < parts.length; i++) hand[i] = Integer.decode(parts[i]);
                assertArrayEquals(what, hand, (int[]) aapt.get(null));
            } else {
                assertEquals(what, (long) Integer.decode(value), aapt.getInt(null));
            }
            checked++;
        }
        System.out.println("[HandWrittenRTest] fields compared: " + checked);
    }
}
