/*
 * Tests JsonUtils lookups against one nested JSON object built in the constructor. JUnit makes a
 * new instance per test, so no test sees another's object. The tests cover dotted paths, the
 * different empty results for missing and null keys, and numeric parsing of string values.
 */
package com.ixletra.yihuiqianbao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    private final JSONObject json;

    public JsonUtilsTest() throws Exception {
        // "c" and "num" are JSON strings, so the numeric getters must parse text. "n" is a JSON
        // null, and "list" is an array holding one object.
        json = new JSONObject("{\"a\":{\"b\":{\"c\":\"7\",\"n\":null}},\"top\":\"x\",\"num\":\"12.5\",\"list\":[{\"k\":1}]}");
    }

    @Test
    public void dottedKeysWalkNestedObjects() {
        assertEquals("7", JsonUtils.getString(json, "a.b.c"));
        // The string "7" comes back as the Integer 7, so getInteger parses text values.
        assertEquals(Integer.valueOf(7), JsonUtils.getInteger(json, "a.b.c"));
        assertEquals("7", JsonUtils.getJSONObject(json, "a.b").optString("c"));
        // A missing segment of a dotted key gives "", a missing plain key null, a JSON null "".
        assertEquals("", JsonUtils.getString(json, "a.x.c"));
        assertNull(JsonUtils.getString(json, "missing"));
        assertEquals("", JsonUtils.getString(json, "a.b.n"));
        // A null root object gives null instead of throwing.
        assertNull(JsonUtils.getString(null, "top"));
    }

    @Test
    public void numbersAndArraysFallBack() {
        // parseInt rejects decimals, so "12.5" reads as 0 but as 12.5 through getDouble.
        assertEquals(Integer.valueOf(0), JsonUtils.getInteger(json, "num"));
        assertEquals(12.5, JsonUtils.getDouble(json, "num"), 0);
        assertEquals(0, JsonUtils.getJSONArray(json, "absent").length());
        // Unlike the plain key above, which gives an empty array, a dotted key with a missing
        // segment gives null.
        assertNull(JsonUtils.getJSONArray(json, "a.absent"));
        assertEquals(1, JsonUtils.getJSONObjectAt(JsonUtils.getJSONArray(json, "list"), 0).optInt("k"));
        // Index 3 is past the single element, so the result is null rather than an exception.
        assertNull(JsonUtils.getJSONObjectAt(JsonUtils.getJSONArray(json, "list"), 3));
    }
}
