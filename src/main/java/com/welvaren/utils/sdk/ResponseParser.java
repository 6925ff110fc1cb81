/*
 * Turns a server's JSON reply into one of three callback outcomes. onSuccess fires when the code
 * matches a success code, onFailed when it doesn't or the reply is empty, and onException when
 * parsing throws. The four parse methods share that flow and differ only in what they hand on:
 * text content, a nested JSONObject, or content converted into a JSONObject or JSONArray by the
 * helpers below. Every helper tries a fixed list of keys in order and keeps the first usable
 * value.
 */
package com.welvaren.utils.sdk;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * Keys tried in order for the result code; "code" wins over "error_code" when both hold usable
	 * values.
	 */
	private static final String[] codeKeys = {"code","error_code"};
	/**
	 * Keys tried in order for message or content, shared by every message and content helper
	 * below.
	 */
	private static final String[] contentKeys = {"content", "result", "error"};
	/**
	 * Defaults used whenever a caller passes no codes; matching ignores case.
	 */
	private static final String[] successCodes = {"0", "1"};
	
	/**
	 * 对接口返回字符串进行解析
	 * 
	 * @param resultString 结果
	 * @param callback 回调
	 * @param successCodes 成功码，可为空
	 */
	public static void parseString(String resultString, ResultCallback<String> callback, String... successCodes) {
		// With no callback there is nobody to inform, so parsing is skipped entirely.
		if (callback == null) {
			return;
		}
		
		if (Ut.isStringEmpty(resultString)) {
			callback.onFailed("result is empty", null);
			return;
		}
		
		try {
			JSONObject jResult = new JSONObject(resultString);
			String code = getCode(jResult);
			// Content is read before the code check because both outcomes use it: onSuccess gets
			// it on a match, onFailed otherwise.
			String content = getContent(jResult);
			
			// Calling with no varargs yields an empty array, not null, so both cases fall back to
			// the defaults; e.g. parseString(s, cb) accepts "0" or "1".
			if (successCodes == null || successCodes.length == 0) {
				successCodes = ResponseParser.successCodes;
			}
			
			// Example: {"code":"1",...} matches the second default and calls onSuccess;
			// {"code":"2",...} matches none and falls through to onFailed with the content and the
			// parsed reply.
			for (String successCode : successCodes) {
				if (successCode.equalsIgnoreCase(code)) {
					callback.onSuccess(content);
					return;
				}
			}
			
			callback.onFailed(content, jResult);
		} catch (Exception e) {
			// Catches invalid JSON from the constructor and also anything thrown by onSuccess or
			// onFailed themselves, which then also gets onException.
			callback.onException(e);
		}
	}
	
	/**
	 * 对接口返回字符串进行解析
	 * 
	 * @param resultString 结果
	 * @param callback 回调
	 * @param successCodes 成功码，可为空
	 */
	public static void parseObject(String resultString, ResultCallback<JSONObject> callback, String... successCodes) {
		if (callback == null) {
			return;
		}
		
		if (Ut.isStringEmpty(resultString)) {
			callback.onFailed("result is empty", null);
			return;
		}
		
		try {
			JSONObject jResult = new JSONObject(resultString);
			String code = getCode(jResult);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = ResponseParser.successCodes;
			}
			
			for (String successCode : successCodes) {
				if (successCode.equalsIgnoreCase(code)) {
					// Here the content must be a nested JSON object under one of the content keys;
					// if no key holds one, onSuccess receives null.
					callback.onSuccess(getContentObject(jResult));
					return;
				}
			}
			
			// Only this method reports failures through getMessage; parseString, parseNestedObject
			// and parseArray use getContent's converted value instead.
			String message = getMessage(jResult);
			callback.onFailed(message, jResult);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
	
	/**
	 * 对接口返回字符串进行解析
	 * 
	 * @param resultString 结果
	 * @param callback 回调
	 * @param successCodes 成功码，可为空
	 */
	public static void parseNestedObject(String resultString, ResultCallback<JSONObject> callback, String... successCodes) {
		if (callback == null) {
			return;
		}
		
		if (Ut.isStringEmpty(resultString)) {
			callback.onFailed("result is empty", null);
			return;
		}
		
		try {
			JSONObject jResult = new JSONObject(resultString);
			String code = getCode(jResult);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = ResponseParser.successCodes;
			}
			
			for (String successCode : successCodes) {
				if (successCode.equalsIgnoreCase(code)) {
					// onSuccess may receive null, since getDecryptedObject returns null when no
					// key produces an object.
					callback.onSuccess(getDecryptedObject(jResult));
					return;
				}
			}
			
			String message = getContent(jResult);
			callback.onFailed(message, jResult);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
	
	/**
	 * 对接口返回字符串进行解析
	 * 
	 * @param resultString 结果
	 * @param callback 回调
	 * @param successCodes 成功码，可为空
	 */
	public static void parseArray(String resultString, ResultCallback<JSONArray> callback, String... successCodes) {
		if (callback == null) {
			return;
		}
		
		if (Ut.isStringEmpty(resultString)) {
			callback.onFailed("result is empty", null);
			return;
		}
		
		try {
			JSONObject jResult = new JSONObject(resultString);
			String code = getCode(jResult);
			
			if (successCodes == null || successCodes.length == 0) {
				successCodes = ResponseParser.successCodes;
			}
			
			for (String successCode : successCodes) {
				if (successCode.equalsIgnoreCase(code)) {
					callback.onSuccess(getDecryptedArray(jResult));
					return;
				}
			}
			
			String message = getContent(jResult);
			callback.onFailed(message, jResult);
		} catch (Exception e) {
			callback.onException(e);
		}
	}
	
	/**
	 * 获取返回码
	 */
	public static String getCode(JSONObject json) {
		// Starts from "" so a reply with neither key gives "", which matches neither default code
		// and leads to onFailed.
		String code = "";
		for (String key : codeKeys) {
			code = Ut.getJsonString(json, key, "");
			if (!Ut.isStringEmpty(code)) {
				break;
			}
		}
		return code;
	}
	
	/**
	 * 获取返回信息
	 */
	public static String getMessage(JSONObject json) {
		String message = "";
		for (String key : contentKeys) {
			message = Ut.getJsonString(json, key, "");
			if (!Ut.isStringEmpty(message)) {
				break;
			}
		}
		return message;
	}
	
	/**
	 * 获取返回内容，并解密
	 */
	public static String getContent(JSONObject json) {
		String content = "";
		for (String key : contentKeys) {
			// Each key's string goes through Ut.randomBase64Decrypt before the test, so a key
			// whose converted value is empty is passed over and the next key is tried.
			content = Ut.randomBase64Decrypt(Ut.getJsonString(json, key, ""));
			if (!Ut.isStringEmpty(content)) {
				break;
			}
		}
		return content;
	}
	
	/**
	 * 获取返回内容，返回JSONObject对象
	 */
	public static JSONObject getContentObject(JSONObject json) {
		JSONObject jContent = null;
		for (String key : contentKeys) {
			jContent = Ut.getJsonObject(json, key);
			if (jContent != null) {
				break;
			}
		}
		// Null when none of content, result or error holds an object.
		return jContent;
	}
	
	/**
	 * 获取返回内容，并解密，最后返回JSONObject对象
	 */
	public static JSONObject getDecryptedObject(JSONObject json) {
		JSONObject jObject = null;
		for (String key : contentKeys) {
			jObject = Ut.newJsonObject(Ut.randomBase64Decrypt(Ut.getJsonString(json, key, "")));
			if (jObject != null) {
				break;
			}
		}
		return jObject;
	}
	
	/**
	 * 获取返回内容，并解密，最后返回JSONArray对象
	 */
	public static JSONArray getDecryptedArray(JSONObject json) {
		JSONArray jArray = null;
		for (String key : contentKeys) {
			jArray = Ut.newJsonArray(Ut.randomBase64Decrypt(Ut.getJsonString(json, key, "")));
			if (jArray != null) {
				break;
			}
		}
		// Null when no key's converted text produces an array.
		return jArray;
	}
	
	/**
	 * 回调接口
	 * 
	 * @param <T> 解析结果类型
	 */
	public interface ResultCallback<T> {
		
		/**
		 * 请求成功
		 * @param result 解析好的对象
		 */
		public void onSuccess(T result);
		
		/**
		 * 请求码为失败
		 * @param msg 返回信息
		 * @param jResult 返回内容
		 */
		public void onFailed(String msg, JSONObject jResult);
		
		/**
		 * 解析结果时发生异常
		 * @param e 异常
		 */
		public void onException(Exception e);
		
	}
	
}
