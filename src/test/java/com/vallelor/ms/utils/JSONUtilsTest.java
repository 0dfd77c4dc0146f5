/*
 * Pins down how JSONUtils reads fields from a reply string or a JSONObject. Nested arrays and
 * objects come back as JSON text that parses again, and getInt reads ret from a number or a
 * numeric string. Null, unparseable, non-object or missing input returns the caller's default.
 */
package com.vallelor.ms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilsTest {

	/** The lawyer and consultation lists read "content" as text and hand it to JsonPaser. */
	@Test
	public void getStringGivesArrayAndObjectValuesAsJsonText() throws Exception {
		String reply = "{\"ret\":0,\"content\":[{\"ThreadID\":\"5\"}],\"CallBack\":{\"callSid\":\"c1\"}}";
		assertEquals("0", JSONUtils.getString(reply, "ret", ""));
		assertEquals(1, new JSONArray(JSONUtils.getString(reply, "content", "")).length());
		assertEquals("c1", new JSONObject(JSONUtils.getString(reply, "CallBack", "")).getString("callSid"));
		// The JSONObject returned by getJSONObject feeds the JSONObject overload of getString.
		assertEquals("c1", JSONUtils.getString(JSONUtils.getJSONObject(reply, "CallBack", null), "callSid", ""));
		assertEquals(1, JSONUtils.getJSONArray(reply, "content", null).length());
		assertEquals(0, JSONUtils.getInt(new JSONObject(reply), "ret", 1));
		assertEquals(0, JSONUtils.getInt(new JSONObject("{\"ret\":\"0\"}"), "ret", 1));
	}

	@Test
	public void nullMalformedOrMissingGiveTheDefault() throws Exception {
		JSONObject def = new JSONObject();
		JSONArray defArray = new JSONArray();
		// "[1,2]" is valid JSON but an array, so it falls back like the broken inputs; assertSame
		// shows the very default instance comes back.
		for (String bad : new String[] { null, "", "<html>", "[1,2]" }) {
			assertEquals("d", JSONUtils.getString(bad, "ret", "d"));
			assertSame(def, JSONUtils.getJSONObject(bad, "templateSMS", def));
			assertSame(defArray, JSONUtils.getJSONArray(bad, "content", defArray));
		}
		JSONObject nul = null;
		assertEquals("d", JSONUtils.getString(nul, "dateCreated", "d"));
		assertEquals(1, JSONUtils.getInt(nul, "ret", 1));
		assertNull(JSONUtils.getJSONObject(nul, "templateSMS", null));
		JSONObject o = new JSONObject("{\"ret\":\"x\",\"msg\":null}");
		// A string that is not a number falls back to the default, unlike "0" above.
		assertEquals(1, JSONUtils.getInt(o, "ret", 1));
		// A JSON null value gives the default, not the text "null".
		assertEquals("网络错误", JSONUtils.getString(o, "msg", "网络错误"));
		assertEquals("d", JSONUtils.getString(o, "absent", "d"));
	}
}
