/*
 * Tests three helpers in one class. TlvParser.findTagValue is checked on TLV bytes with nested
 * constructed tags, two-byte tags, long-form lengths and truncated input. UrlBuilder.buildUrl is
 * checked appending a query, and ImageUtils.loadScaledBitmap choosing a whole-number sample size.
 * Images are PNGs written to a temporary folder that the rule deletes after each test.
 */
package com.ixletra.yihuiqianbao.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvUrlImageRulesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static String repeat(String s, int n) {
        // new char[n] is n NUL characters; replacing each with s gives s repeated n times, and n =
        // 0 gives "".
        return new String(new char[n]).replace("\0", s);
    }

    @Test
    public void tlvFindsNestedLongAndTruncatedValues() {
        // 70 (constructed) holding 5A and the two-byte tag 9F02
        byte[] nested = TlvParser.hexToBytes("700B5A03a1b2c39F0203000100");
        assertEquals("A1B2C3", TlvParser.findTagValue(nested, "5a"));
        assertEquals("000100", TlvParser.findTagValue(nested, "9F02"));
        // Tag 70's value is everything after its two-byte header, hence substring(4). Results come
        // back as uppercase hex, even from lowercase input or a lowercase tag such as "5a".
        assertEquals(TlvParser.bytesToHex(nested).substring(4).toUpperCase(), TlvParser.findTagValue(nested, "70"));
        // An absent tag gives "", not null.
        assertEquals("", TlvParser.findTagValue(nested, "5F20"));

        // long lengths: 81 80 = 128 bytes, 82 01 00 = 256 bytes
        String v128 = repeat("AB", 128), v256 = repeat("CD", 256);
        // 81 means one length byte follows (80 = 128), and 82 means two follow (0100 = 256).
        // Finding 5A at the end shows the parse got past both.
        byte[] longForm = TlvParser.hexToBytes("5F2D8180" + v128 + "5F2E820100" + v256 + "5A0111");
        assertEquals(v128, TlvParser.findTagValue(longForm, "5F2D"));
        assertEquals(v256, TlvParser.findTagValue(longForm, "5F2E"));
        assertEquals("11", TlvParser.findTagValue(longForm, "5A"));

        // truncated: a value past the end is clipped, a cut-off tag ends the parse, 00 padding ends it too
        assertEquals("1122", TlvParser.findTagValue(TlvParser.hexToBytes("5A051122"), "5A"));
        // The trailing 9F starts a two-byte tag with nothing after it; the parse stops there
        // without losing the 5A already read.
        assertEquals("AA", TlvParser.findTagValue(TlvParser.hexToBytes("5A01AA9F"), "5A"));
        // The 00 after AA is taken as padding, so 5B behind it is never reached.
        assertEquals("", TlvParser.findTagValue(TlvParser.hexToBytes("5A01AA005B01BB"), "5B"));
    }

    @Test
    public void urlBuilderAppendsTheQuery() {
        Map<String, String> one = new LinkedHashMap<>();
        one.put("tel", "13812345678");
        assertEquals("http://h/seg.htm?tel=13812345678", UrlBuilder.buildUrl("http://h/seg.htm", one));
        Map<String, String> two = new LinkedHashMap<>(one);
        two.put("q", "a b");
        // Entries are joined with "&" in the LinkedHashMap's insertion order, and the space in "a
        // b" is appended as it is, not encoded.
        assertEquals("http://h/seg.htm?tel=13812345678&q=a b", UrlBuilder.buildUrl("http://h/seg.htm", two));
    }

    private String png(int w, int h) throws Exception {
        File file = dir.newFile(w + "x" + h + ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void scaledBitmapUsesAWholeSampleSize() throws Exception {
        // 3000/720 truncates to 4 -> sample size 4
        Bitmap wide = ImageUtils.loadScaledBitmap(png(3000, 800), 720, 720);
        assertEquals(750, wide.getWidth());
        assertEquals(200, wide.getHeight());
        // 1600/720 truncates to 2 -> sample size 2 (the taller side decides)
        Bitmap tall = ImageUtils.loadScaledBitmap(png(400, 1600), 720, 720);
        assertEquals(200, tall.getWidth());
        assertEquals(800, tall.getHeight());
        // smaller than the target: scale 0, kept as it is
        assertEquals(300, ImageUtils.loadScaledBitmap(png(300, 200), 720, 720).getWidth());
    }
}
