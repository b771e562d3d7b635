package com.android.zipingfang.app.util;

import com.google.gson.Gson;

/**
 * json 与实体类转换
 */
public class JsonUtil {

	/**
	 * json 转为 cls 的实例, 调用者自行强转
	 */
	public static Object jsonToEntity(String json, Class<?> cls) {
		// A new Gson each call; malformed JSON throws JsonSyntaxException.
		return new Gson().fromJson(json, cls);
	}
}
