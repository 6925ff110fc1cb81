/*
 * Holds two insertion-ordered string maps, header entries and request fields, that callers fill
 * and RequestSender copies into a Request. Each put method skips keys that Ut.isStringEmpty flags
 * and stores a null value as "". buildUrl appends the fields to a URL as an encoded query string.
 */
package com.welvaren.utils.sdk.request;

import com.welvaren.utils.Ut;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * params: header entries (HttpRequest sends them as HTTP headers; a "Name:Prefix" key as header
 * Name with value "Prefix value"). queryParams: the request's fields.
 */
public class RequestParams {
	private final Map<String, String> params;
	private final Map<String, String> queryParams;
	
	public RequestParams() {
		// LinkedHashMap iterates in the order keys were first put; putting an existing key
		// replaces its value but keeps its position.
		params = new LinkedHashMap<String, String>();
		queryParams = new LinkedHashMap<String, String>();
	}
	
	/**
	 * Returns the live map, so a caller's changes alter this object.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}
	
	public void putParam(String key, String value) {
		if (!Ut.isStringEmpty(key)) {
			params.put(key, value == null ? "" : value);
		}
	}
	
	public void putQueryParam(String key, String value) {
		if (!Ut.isStringEmpty(key)) {
			queryParams.put(key, value == null ? "" : value);
		}
	}
	
	public void putQueryParams(Map<String, String> maps) {
		if (maps != null && maps.size() > 0) {
			Iterator<String> iterator = maps.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!Ut.isStringEmpty(key)) {
					String value = maps.get(key) == null ? "" : maps.get(key);
					queryParams.put(key, value);
				}
			}
		}
	}
	
	public String buildUrl(String url) {
		// An empty url gives "" rather than a bare query string.
		if (Ut.isStringEmpty(url)) {
			return "";
		}
		// A URL that already has a query gets "&" instead of "?"; e.g. "a?x=1" becomes "a?x=1&"
		// followed by the encoded fields.
		if (url.contains("?")) {
			return url + "&" + Ut.encodeUrl(queryParams);
		} else {
			return url + "?" + Ut.encodeUrl(queryParams);
		}
	}
}
