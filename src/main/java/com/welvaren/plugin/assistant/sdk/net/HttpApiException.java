/*
 * Carries the kind of failure behind an HTTP call, with an optional status code and cause.
 * Instances come only from the static factories: fromStatusCode marks a non-OK status with no
 * cause, and wrap sorts thrown exceptions into type codes for callers such as HttpUtil.
 */
package com.welvaren.plugin.assistant.sdk.net;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HttpException;

/**
 * Http 请求异常
 */
public class HttpApiException extends Exception {
	// 1:connect, 2:socket, 3:http status, 4:other
	private byte errorType ;		// 异常类型
	private int code;				// 状态码
	
	private HttpApiException(byte errorType, int code, Exception e) {
		super(e);
		this.errorType = errorType;
		this.code = code;
	}
	
	public static HttpApiException fromStatusCode(int statusCode) {
		return new HttpApiException((byte) 3, statusCode, null);
	}
	
	public static HttpApiException fromOther(Exception e) {
		return new HttpApiException((byte) 4, 0, e);
	}
	
	public static HttpApiException fromSocket(Exception e) {
		return new HttpApiException((byte) 2, 0, e);
	}
	
	public static HttpApiException wrap(Exception e) {
		// ConnectException is a subclass of SocketException, so it is tested first to get type 1
		// rather than 2. HttpException and unlisted exceptions get type 4.
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new HttpApiException((byte) 1, 0, e);
		} else {
			if (e instanceof HttpException) {
				return fromOther(e);
			} else if (e instanceof SocketException) {
				return fromSocket(e);
			}
			return fromOther(e);
		}
	}
}
