/*
 * Reads backend replies as JSON objects that keep field order, and turns any parse or lookup
 * failure into null instead of an exception.
 */
package com.example.hssuper.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * 解析后台返回：{"code":200,"msg":"...","data":...}，code 为 200 表示成功
 */
public class ResponseMessage {

	private static final int SUCCESS = 200;

	private static JSONObject parse(String reply) {
		if (reply == null) {
			return null;
		}
		try {
			return JSON.parseObject(reply, Feature.OrderedField);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 成功时返回 data 的 JSON 文本，失败或无法解析时返回 null
	 */
	public static String JsonToString(String reply) {
		JSONObject obj = parse(reply);
		if (obj == null) {
			return null;
		}
		try {
			// Any code other than 200 returns null even when data is present, e.g. a reply with
			// code 500.
			if (obj.getIntValue("code") != SUCCESS) {
				return null;
			}
			// data is turned back into JSON text so callers can parse it into their own types.
			return JSON.toJSONString(obj.get("data"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 返回的提示信息 msg，没有时返回 null
	 */
	public static String getMessage(String reply) {
		JSONObject obj = parse(reply);
		if (obj == null) {
			return null;
		}
		try {
			return obj.getString("msg");
		} catch (Exception e) {
			return null;
		}
	}

}
