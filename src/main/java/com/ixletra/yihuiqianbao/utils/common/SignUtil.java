/*
 * Turns a JSON object's fields into a sorted key=value string and signs it with MD5 and a key.
 */
package com.ixletra.yihuiqianbao.utils.common;

import com.ixletra.yihuiqianbao.utils.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 支付插件下单签名
 */
public class SignUtil {

	/**
	 * 把 JSON 字符串转成待签名串：字段名按字典序排列，拼成 key1=value1&key2=value2，
	 * 跳过空值和 sign 字段。JSON 无法解析时返回空串。
	 */
	public static String toSignContent(String json) {
		StringBuilder content = new StringBuilder();
		try {
			JSONObject object = new JSONObject(json);
			List<String> keys = new ArrayList<String>();
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				keys.add(it.next());
			}
			// Sorting by key makes the result independent of field order: {"b":"2","a":"1"} gives
			// a=1&b=2.
			Collections.sort(keys);
			for (String key : keys) {
				String value = object.optString(key);
				// The sign field and empty values are left out, so adding a field set to ""
				// changes neither the string nor the signature.
				if ("sign".equals(key) || value == null || value.length() == 0) {
					continue;
				}
				if (content.length() > 0) {
					content.append('&');
				}
				content.append(key).append('=').append(value);
			}
		} catch (JSONException e) {
			// On a parse failure the fields read so far are discarded, because only an empty
			// builder is possible here.
			e.printStackTrace();
		}
		return content.toString();
	}

	/**
	 * 签名：MD5(content + "&key=" + key)，大写十六进制
	 */
	public static String sign(String content, String key) {
		// For content a=1 this hashes "a=1&key=" followed by the key, then uppercases the 32 hex
		// characters.
		return Md5Utils.md5(content + "&key=" + key).toUpperCase();
	}
}
