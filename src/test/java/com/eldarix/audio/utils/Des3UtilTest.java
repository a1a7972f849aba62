/*
 * Checks that Des3Util.encode turns JSON containing non-ASCII characters into Base64 that hides
 * the plain values, and that decode gives back the same text. It also checks that decode gives
 * null for Base64 it did not produce.
 */
package com.eldarix.audio.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Des3UtilTest {

    @Test
    public void encodeDecodeRoundTrip() {
        String json = "{\"phone\":\"13800000000\",\"password\":\"密码123\"}";
        String cipher = Des3Util.encode(json);
        // Only the standard Base64 alphabet may appear, followed by optional padding.
        assertTrue(cipher.matches("[A-Za-z0-9+/]+=*"));
        assertFalse(cipher.contains("13800000000"));
        assertEquals(json, Des3Util.decode(cipher));
    }

    @Test
    public void decodeOfForeignTextIsNull() {
        assertNull(Des3Util.decode("bm90IGVuY3J5cHRlZA=="));
    }
}
