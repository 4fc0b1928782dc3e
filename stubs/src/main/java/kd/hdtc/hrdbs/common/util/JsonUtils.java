/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public final class JsonUtils {

	private JsonUtils() {
	}

	/** The object the JSON text describes; text that is no such JSON is an IOException. */
	public static <T> T cast(String json, Class<T> clazz) throws IOException {
		try {
			return JSON.parseObject(json, clazz);
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
