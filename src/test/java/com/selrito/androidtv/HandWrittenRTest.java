/*
 * Checks that the hand-written resource class agrees with both the ids the build pins and the
 * class aapt generates. A regex scans the hand-written source into a map from type.field to id.
 * Then every public entry of the merged public.xml must match that map, both as written in the XML
 * and as the compiled R field read by reflection.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * The hand-written com/syvivel/leisureTime/R.java is left out of javac (aapt writes that R); the build pins its
 * id for each resource that src/main/res defines (target/merged-res/values/public.xml). Each such field of aapt's
 * R must equal the hand-written one.
 */
public class HandWrittenRTest {
    @Test
    public void handWrittenIdsEqualAaptIds() throws Exception {
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/com/syvivel/leisureTime/R.java")), "UTF-8");
        Map<String, Integer> hand = new HashMap<>();
        // The first alternative records the nested class that the following constants belong to.
        // For example, "class string" followed by "int app_name = 0x1;" gives the key
        // string.app_name. A constant before any class would be keyed null.app_name.
        Matcher m = Pattern.compile("static final class (\\w+)|static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);").matcher(src);
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) type = m.group(1);
            else hand.put(type + "." + m.group(2), Integer.decode(m.group(3)));
        }
        String pub = new String(Files.readAllBytes(Paths.get("target/merged-res/values/public.xml")), "UTF-8");
        Matcher p = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"(0x[0-9a-fA-F]+)\"/>").matcher(pub);
        int checked = 0;
        while (p.find()) {
            // Dotted resource names become underscores in R's field names, so a.b is looked up as
            // a_b.
            String field = p.group(2).replace('.', '_'), what = p.group(1) + "." + field;
            // A pinned resource missing from the hand-written file makes hand.get return null, and
            // this check fails before the unboxing on the next assertion.
            assertEquals("pinned " + what, hand.get(what), Integer.decode(p.group(3)));
            int aapt = Class.forName("com.syvivel.leisureTime.R$" + p.group(1)).getField(field).getInt(null);
            assertEquals(what, (int) hand.get(what), aapt);
            checked++;
        }
        // Without this, an empty or unmatched public.xml would let the loop pass with nothing
        // compared.
        assertTrue("no resource of res/ is pinned", checked > 0);
    }
}
