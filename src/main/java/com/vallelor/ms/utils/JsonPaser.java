package com.vallelor.ms.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Maps JSON onto entities whose field names are the JSON keys. A String field takes any value:
 * a nested object or array is kept as its JSON text, to be parsed again later.
 */
public class JsonPaser {

	/**
	 * Registered for String.class, so it covers every String field at any depth.
	 */
	private static final TypeAdapter<String> ANY_AS_STRING = new TypeAdapter<String>() {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			// Writes plain JSON strings, so a field read from a nested object is written back as a
			// quoted string.
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
				// Re-serializes the whole nested value in compact form, consuming it from the
				// reader.
				return JsonParser.parseReader(in).toString();
			}
			if (token == JsonToken.BOOLEAN) {
				// nextString rejects booleans, so they are read and turned into "true" or "false".
				return String.valueOf(in.nextBoolean());
			}
			// Numbers keep their source text, so 1.50 stays "1.50".
			return in.nextString();
		}
	};

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(String.class, ANY_AS_STRING).create();

	/** The object of type cls, or null when json is not a JSON object of that shape. */
	public static <T> T getObjectDatas(Class<T> cls, String json) {
		try {
			// Empty text also yields null.
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The items of a JSON array; an empty list for bad or empty input, never null. */
	public static <T> List<T> getArrayDatas(Class<T> cls, String json) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			JsonArray array = JsonParser.parseString(json).getAsJsonArray();
			for (JsonElement e : array) {
				// A JSON null element adds null. A failure midway keeps the items read before it.
				list.add(GSON.fromJson(e, cls));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
