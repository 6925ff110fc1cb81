/*
 * Shared HTTP and network helpers built on Apache Commons HttpClient. GET, multipart POST and file
 * download each build a fresh client with 20-second timeouts. Each makes at most three attempts,
 * pausing one second after a transport error, while a non-200 status fails at once with
 * HttpApiException. Requests send a cookie string kept in a static field and saved in the
 * "ssjjsdknet" preferences; only the POST path refreshes it from the response. The class also
 * parses and builds URL query strings and classifies the active network as WIFI, 2G, 3G, 4G or
 * none.
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * api 请求工具类
 *
 */
public class HttpUtil {
	private static long startTime = System.currentTimeMillis();
	private static int requestCount = 0;
	
	/**
	 * Every helper here uses this one private preferences file, and savePref commits
	 * synchronously.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("ssjjsdknet", Context.MODE_PRIVATE);
	}
	
	public static void savePref(Context context, String name, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public static String getPref(Context context, String name, String defaultValue) {
		return getPreferences(context)
				.getString(name, defaultValue);
	}
	
	// -------------------
	// -- cookie
	private static String cachedCookie;
	private static String getCachedCookie(Context context) {
		// When nothing is cached, the saved "cookie" value is read, defaulting to the empty string
		// if none was stored.
		if (null == cachedCookie || cachedCookie == ""){
			// read cookie from preference
			cachedCookie = getPref(context, "cookie", "");
		}
		return cachedCookie;
	}
	
	private static void saveCookie(Context context, String cookie) {
		savePref(context, "cookie", cookie);
	}
	
	// -----------
	// User-Agent
	private static String userAgent;
	private static String getUserAgent(Context context) {
		// The agent string is built once per process from the OS release and device model, for
		// example "WelvarenAssistant/Android/4.4.2/Nexus 5".
		if (userAgent == null || userAgent == "") {
			userAgent = "WelvarenAssistant/Android/" + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.MODEL;
		}
		return userAgent;
	}
	
	/**
	 * 解析url参数至指定bundle.
	 */
	public static Bundle parseParams(String s) {
		Bundle params = new Bundle();
		if (s != null && s.length() > 0) {
			// Splits on "&", then on "=", taking only the first value, so "a=b=c" gives a -> b and
			// a bare "a" gives a -> "". A repeated key keeps its last value.
			String array[] = s.split("&");
			for (int index = 0; index < array.length; index++) {
				String v[] = array[index].split("=");
				params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v.length < 2 ? "" : v[1]));
			}
		}
		return params;
	}

	/**
	 * 将URL中的参数和#后面的参数全部解析放在指定bundle中.
	 * 
	 * @param url
	 *            输入URL
	 * @return Bundle
	 */
	public static Bundle parseUrl(String url) {
		// hack to prevent MalformedURLException
		url = url.replace("ssjjsyconnect", "http");
		// Replacement order matters: "ssjjsyconnect" and "ssjjsdk" both contain "welvaren", so the
		// longer schemes must be replaced first or they would turn into "httpconnect" and
		// "httpsdk".
		url = url.replace("ssjjsdk", "http");
		url = url.replace("welvaren", "http");
		try {
			URL u = new URL(url);
			// Query pairs go in first and fragment pairs after, so a key in both takes the
			// fragment value, e.g. "?a=1#a=2" gives a = "2".
			Bundle b = parseParams(u.getQuery());
			b.putAll(parseParams(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			// A URL that still fails to parse yields an empty Bundle instead of an exception.
			return new Bundle();
		}
	}
	
	/**
	 * 重构url地址
	 */
	public static String buildQuery(Bundle params) {
		if (params == null) {
			return "";
		}
        boolean first = true;

        StringBuilder builder = new StringBuilder();
    	// Pairs follow the Bundle's key-set order and are URL-encoded, e.g. {q: "a b"} gives
    	// "q=a+b". A value getString cannot return comes out as "null" through the "" +
    	// concatenation.
    	for (String key : params.keySet()) {
    		if (first) {
    			first = false;
    		} else {
    			builder.append("&");
    		}
			builder.append(URLEncoder.encode("" + key) + "=" + URLEncoder.encode("" + params.getString(key)));
    	}
    	
        return builder.toString();
    }
	
	// ------------
	// Http Method
	
	/**
	 * 创建HttpClient并初始化一些参数
	 */
	private static HttpClient createClient() {
		HttpClient client = new HttpClient();
		// The compatibility cookie policy and default retry handler are set on each new client,
		// and connect and read timeouts are both 20000 ms.
		client.getParams().setCookiePolicy("compatibility");
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());

		client.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
		client.getHttpConnectionManager().getParams().setSoTimeout(20000);
		
		client.getParams().setContentCharset("UTF-8");
		return client;
	}
	
	private static GetMethod createGetMethod(String url, String cookie, String userAgent) {
		GetMethod getMethod = new GetMethod(url);
		getMethod.getParams().setSoTimeout(20000);
		getMethod.setRequestHeader("Connection", "Keep-Alive");
		getMethod.setRequestHeader("Cookie", cookie);
		getMethod.setRequestHeader("User-Agent", userAgent);
		
		return getMethod;
	}
	
	private static PostMethod createPostMethod(String url, String cookie, String userAgent) {
		PostMethod postMethod = new PostMethod(url);
		postMethod.getParams().setSoTimeout(20000);
		postMethod.setRequestHeader("Connection", "Keep-Alive");
		postMethod.setRequestHeader("Cookie", cookie);
		postMethod.setRequestHeader("User-Agent", userAgent);
		
		return postMethod;
	}
	
	public static String httpGet(Context context, String url) throws HttpApiException {
		String cookie = getCachedCookie(context);
		String userAgent = getUserAgent(context);
		
		// A transport error on the first two attempts waits 1000 ms and loops; the third is logged
		// to ErrorLogger and rethrown as HttpApiException.
		int retryCount = 0;
		GetMethod getMethod = null;
		
		while (retryCount < 3) {
			try {
				HttpClient client = createClient();
				
				getMethod = createGetMethod(url, cookie, userAgent);
				int statusCode = client.executeMethod(getMethod);
				if (statusCode != HttpStatus.SC_OK) {
					Log.e("sdk", "http statusCode = " + statusCode + ",url:" + url);
					// A bad status is not retried: HttpApiException is not an IOException, so it
					// passes both catch blocks and leaves through finally.
					throw HttpApiException.fromStatusCode(statusCode);
				}
				
				String result = getMethod.getResponseBodyAsString();
				return result;
			} catch (HttpException e) {
				retryCount++;
				if (retryCount >= 3) {
					e.printStackTrace();
					ErrorLogger.logException(e);
					throw HttpApiException.fromOther(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				retryCount++;
				if (retryCount >= 3) {
					e.printStackTrace();
					ErrorLogger.logException(e);
					throw HttpApiException.wrap(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} finally {
				// Runs after every attempt, including the successful one, because the return value
				// has already been read from the body.
				getMethod.releaseConnection();
			}
		}
		
		return "";
	}
	
	/**
	 * 用POST方式向服务器请求数据，返回响应内容
	 * 
	 * @param context 上下文对象
	 * @param url 服务地址
	 * @param params 普通参数
	 * @param files 文件参数
	 * @return 服务响应内容
	 */
	public static String httpPostMultipart(Context context, String url, Map<String, Object> params, Map<String, File> files) throws HttpApiException {
		String serverResponse = "";
		
		String cookie = getCachedCookie(context);
		String userAgent = getUserAgent(context);
		
		int retryCount = 0;
		PostMethod postMethod = null;
		
		// The parts array is sized from both maps; a missing file ends the call with an exception.
		int paramCount = (params == null ? 0 : params.size());
		int fileCount = (files == null ? 0 : files.size());
		
		// Parts are built once, before the retry loop, and reused by every attempt, e.g. 3 params
		// and 1 file give 4 parts with the file at index 3.
		Part[] parts = new Part[paramCount + fileCount];
		int n = 0;
		// 添加参数
		if (params != null) {
			for (String key : params.keySet()) {
				// Values are converted with String.valueOf, so a null value is sent as "null";
				// each text part is encoded as UTF-8.
				parts[n] = new StringPart(key, String.valueOf(params.get(key)), "UTF-8");
				n++;
			}
		}
		// 添加文件
		if (files != null) {
			for (String key : files.keySet()) {
				try {
					parts[n] = new FilePart(key, files.get(key));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ErrorLogger.logException(e);
					throw HttpApiException.wrap(e);
				}
				n++;
			}
		}
		
		while (retryCount < 3) {
			try {
				HttpClient client = createClient();
				
				postMethod = createPostMethod(url, cookie, userAgent);
				// Each attempt uses a new PostMethod, so the same parts are wrapped in a new
				// request entity every time.
				postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));
				int statusCode = client.executeMethod(postMethod);
				
				if (statusCode != HttpStatus.SC_OK) {
					Log.e("sdk", "http statusCode = " + statusCode);
					throw HttpApiException.fromStatusCode(statusCode);
				}
				
				if (statusCode == HttpStatus.SC_OK) {
					// read cookie from client, and save
					Cookie[] cs = client.getState().getCookies();
					String c = "";
					for (int i=0,len=cs.length; i<len; ++i) {
						c += cs[i].toString() + ";";
					}
					// With a null context the collected cookies are neither saved nor cached.
					if (context != null && c != "") {
						saveCookie(context, c);
						cachedCookie = c;
					}
				}
				
				serverResponse = postMethod.getResponseBodyAsString();
				// Leaves the retry loop, with finally still releasing the connection first.
				break;
				
			} catch (HttpException e) {
				retryCount++;
				if (retryCount >= 3) {
					e.printStackTrace();
					ErrorLogger.logException(e);
					throw HttpApiException.fromOther(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} catch (IOException e) {
				retryCount++;
				if (retryCount >= 3) {
					e.printStackTrace();
					ErrorLogger.logException(e);
					throw HttpApiException.wrap(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				postMethod.releaseConnection();
			}
		} // end while
		
		return serverResponse;
	}
	
	// 用于记录下载进度等
	public static abstract class ProgressListener {
		boolean cancelled = false;
		
		/**
		 * Gets the running byte total and the content length the server reported.
		 */
		public abstract void onProgress(int downloadedBytes, int totalBytes);
		public abstract void onFinished(int totalBytes);
	}
	
	/**
	 * 下载某个文件并保存为指定名字
	 * @param url 下载地址
	 * @param fileName 保存的文件路径
	 * @param listener 进度监听，可为null
	 * @return 下载总字节数
	 */
	public static int downloadFile(String url, String fileName, ProgressListener listener) throws HttpApiException {
		int retryCount = 0;
		
		int totalBytes = 0;
		GetMethod getMethod = null;
		
		while (retryCount < 3) {
			RandomAccessFile output = null;
			try {
				HttpClient client = createClient();
				getMethod = createGetMethod(url, null, null);
				
				int statusCode = client.executeMethod(getMethod);
				if (statusCode != HttpStatus.SC_OK) {
					throw HttpApiException.fromStatusCode(statusCode);
				}
				
				File f = new File(fileName);
				
				// The old file is deleted and recreated, so the download starts from an empty file
				// rather than resuming.
				if (f.exists()) {
					f.delete();
					
				}
				f.createNewFile();
				output = new RandomAccessFile(f, "rw");
				
				// 得到已经下载的字节数和下载总字节数
				long downloadedBytes = output.length();
				// The length comes from the response header, is -1 when the server sends none, and
				// is narrowed to int.
				totalBytes = (int)getMethod.getResponseContentLength();
				
				// 设置http头
				getMethod.addRequestHeader("RANGE", "bytes=" + downloadedBytes+"-" + totalBytes);
				
				InputStream in = getMethod.getResponseBodyAsStream();
				
				// 检查是否已经下载
				if (downloadedBytes == totalBytes) {
					if (listener != null) {
						listener.onFinished(totalBytes);
					}
					return totalBytes;
				}
				
				output.seek(downloadedBytes);
				
				byte buffer[] = new byte[8192];
				// offset is the total that onProgress reports, e.g. chunks of 8192 and 500 bytes
				// report 8192, then 8692.
				int offset = (int)downloadedBytes;
				
				while (true) {
					int got = in.read(buffer);
					offset += got;
					
					if (listener != null && got >= 0) {
						listener.onProgress(offset, totalBytes);
					}
					
					// read returns -1 at end of stream; onFinished then gets the header length,
					// not a count of bytes written.
					if (got <= 0) {
						if (listener != null) {
							listener.onFinished(totalBytes);
						}
						break;
					}
					output.write(buffer, 0, got);
					
					if (listener != null) {
						// 支持取消操作
						if (listener == null || (listener != null && listener.cancelled)) {
							break;
						}
					}
				}
				
				output.close();
				in.close();
				
				// 下载成功
				break;
				
			} catch (HttpException e) {
				// Unlike httpGet, every failed attempt is logged here, not just the last.
				e.printStackTrace();
				ErrorLogger.logException(e);
				retryCount++;
				if (retryCount >= 3) {
					throw HttpApiException.fromOther(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} catch (IOException e) {
				e.printStackTrace();
				ErrorLogger.logException(e);
				retryCount++;
				if (retryCount >= 3) {
					throw HttpApiException.wrap(e);
				}
				
				// 尝试等待1000ms
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				getMethod.releaseConnection();
			}
		}
		
		// The result is the header's content length from the last response, not the number of
		// bytes written.
		return totalBytes;
	}
	
	// ------------------
	// Network State
	public static String getNetworkTypeName(Context context) {
		return networkTypeName(getNetworkTypeCode(context));
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2, 4 or 8 for mobile generations, -1 for no usable network, and 0 for
	 * any other case or failure.
	 */
	public static int getNetworkTypeCode(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			// A missing or unavailable network gives -1; other connection types, such as Ethernet,
			// fall through to 0.
			if (info != null && info.isAvailable()) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					return 1;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    try
                    {
            			// Radio types map to the codes networkTypeName reads: 2 for 2G, 4 for 3G,
            			// 8 for LTE. Unlisted types and lookup errors give 0.
            			switch(mgr.getNetworkType()) {
            			case TelephonyManager.NETWORK_TYPE_CDMA:
            			case TelephonyManager.NETWORK_TYPE_EDGE:
            			case TelephonyManager.NETWORK_TYPE_GPRS:
            			case TelephonyManager.NETWORK_TYPE_IDEN:
            			case TelephonyManager.NETWORK_TYPE_1xRTT:
            				return 2;
            			case TelephonyManager.NETWORK_TYPE_EVDO_0:
            			case TelephonyManager.NETWORK_TYPE_EVDO_A:
            			case TelephonyManager.NETWORK_TYPE_EVDO_B:
            			case TelephonyManager.NETWORK_TYPE_HSPA:
            			case TelephonyManager.NETWORK_TYPE_HSDPA:
            			case TelephonyManager.NETWORK_TYPE_HSUPA:
            			case TelephonyManager.NETWORK_TYPE_UMTS:
            			case TelephonyManager.NETWORK_TYPE_EHRPD:
            			case TelephonyManager.NETWORK_TYPE_HSPAP:
            				return 4;
            			case TelephonyManager.NETWORK_TYPE_LTE:
            				return 8;
            			}
                        return 0;
                    }
                    catch (Exception e)
                    {
            			return 0;
                    }
				}
			} else {
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public static String getOperatorName(Context context) {
		String providerName = "";
		try {
			TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			providerName = mgr.getSimOperatorName();
			// A non-empty SIM operator name is returned first. Otherwise the subscriber ID is
			// matched against fixed prefixes, and an unmatched or missing ID gives "".
			if (null != providerName && !"".equals(providerName)) {
				return providerName;
			}
			
			String subid = mgr.getSubscriberId();
			if (null == subid) {
				return "";
			}
			
			if (subid.startsWith("46000") || subid.startsWith("46002")) {
				providerName = "中国移动";
			} else if (subid.startsWith("46001")) {
				providerName = "中国联通";
			} else if (subid.startsWith("46003")) {
				providerName = "中国电信";
			}
		} catch (Exception e) { }
		return providerName;
	}
	
	public static String networkTypeName(int code) {
		// Codes match getNetworkTypeCode, and 0 or any other value maps to UNKNOWN.
		switch (code) {
		case 1:
			return "WIFI";
		case 2:
			return "2G";
		case 4:
			return "3G";
		case 8:
			return "4G";
		case -1:
			return "NO_NET";
		default:
			return "UNKNOWN";
		}
	}
}
