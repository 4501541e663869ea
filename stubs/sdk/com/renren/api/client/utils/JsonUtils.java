// Stand-in for the Renren API client's JsonUtils: getValue reads one member of a parsed JSON object
// as the given type, or null when it is absent.
package com.renren.api.client.utils;

import org.json.simple.JSONObject;

public class JsonUtils {
	public static <T> T getValue(JSONObject json, String key, Class<T> type) {
		return type.cast(json.get(key));
	}
}
