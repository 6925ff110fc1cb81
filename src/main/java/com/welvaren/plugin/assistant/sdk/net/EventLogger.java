/*
 * Buffers analytics events as a JSON array held in a static field and mirrored to
 * SharedPreferences, so unsent events survive a restart. logEvent loads the stored array into the
 * cache when the cache is empty, appends one object and commits. sendEvents records the current
 * count and starts one background upload at a time. When the reply's code is "1", dropSent removes
 * that many leading entries. cachedEvents and sendingTask are shared by the caller's thread and
 * the task's onPostExecute callback.
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.assistant.ApiUrls;
import com.welvaren.utils.Ut;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
	private static String eventTableName = "event_log_assi_overseas";
	private static String eventFieldKey = "event_field_overseas";
	
	private static JSONArray cachedEvents;		// 已缓存的事件
	private static JSONArray pendingEvents;
	
	private static long lastSendTime = 0;
	private static EventSendTask sendingTask = null; // 发送任务
	
	public static void logEvent(Context context, String type, String flag, String note) {
		if (context == null) {
			return;
		}
		
		SharedPreferences pref = context.getSharedPreferences(eventTableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// 初始化或插入到缓存中
		if (cachedEvents == null || cachedEvents.length() == 0) {
			// An empty cache triggers a reload, so events stored by an earlier process are kept
			// ahead of new ones. Stored text that fails to parse falls back to a new empty array.
			String cachedStringEvents = pref.getString(eventFieldKey, "");
			try {
				cachedEvents = new JSONArray(cachedStringEvents);
			} catch (JSONException e) {
				cachedEvents = new JSONArray();
			}
		}
		
		// 构造事件对象
		JSONObject item = new JSONObject();
		// When type is empty the object gets no fields, but it is still appended below.
		if (StringUtil.isNotEmpty(type)) {
			try {
				item.put("event", type);
				item.put("eventName", flag);
				item.put("eventValue", note);
				// Time is stored as whole seconds in a string, e.g. 1700000000123 ms becomes
				// "1700000000".
				item.put("eventTime", (System.currentTimeMillis() / 1000) + "");
			} catch (JSONException e1) {}
		}
		
		SdkLogger.debug("EventLog", type + ", " + flag + ", " + note);
		
		if (cachedEvents != null) {
			// Above 1000 entries the oldest is removed before appending, so a full cache holds at
			// most 1001 events.
			if (cachedEvents.length() > 1000) {
				// 限制缓存的事件数量
				cachedEvents.remove(0);
			}
			cachedEvents.put(item);
			// The whole array is rewritten and committed synchronously on every logged event.
			editor.putString(eventFieldKey, cachedEvents.toString());
			editor.commit();
		}
	}
	
	/** Sends the cached events unless a send is running; the server's code "1" drops the sent ones. */
	public static void sendEvents(Context context) {
		// sendingTask is cleared only in handleResult, so a second call during an upload returns
		// here without sending.
		if (context == null || sendingTask != null || cachedEvents == null || cachedEvents.length() == 0) {
			return;
		}
		sendingTask = new EventSendTask();
		// Holding the application context keeps an activity from being retained by the running
		// task.
		sendingTask.context = context.getApplicationContext();
		// The recorded count lets dropSent remove exactly this batch, e.g. 5 sent while 2 more are
		// logged leaves those 2 cached.
		sendingTask.sent = cachedEvents.length();
		sendingTask.execute(cachedEvents.toString());
	}

	/** Events logged while a send ran stay cached for the next one. */
	private static void dropSent(Context context, int sent) {
		JSONArray rest = new JSONArray();
		// Copies entries from index sent onward. If the cache now holds fewer than sent, for
		// example after clearEvents, nothing is copied.
		for (int i = sent; cachedEvents != null && i < cachedEvents.length(); i++) {
			rest.put(cachedEvents.opt(i));
		}
		cachedEvents = rest;
		// An empty remainder is stored as the empty string, the same value clearEvents writes.
		context.getSharedPreferences(eventTableName, Context.MODE_PRIVATE).edit()
				.putString(eventFieldKey, rest.length() == 0 ? "" : rest.toString()).commit();
	}

	/**
	 * Empties both the cache and the stored copy; an upload already running still calls dropSent
	 * when its reply arrives.
	 */
	public static void clearEvents(Context context) {
		cachedEvents = new JSONArray();
		SharedPreferences pref = context.getSharedPreferences(eventTableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(eventFieldKey, "");
		editor.commit();
	}

	/**
	 * context and sent are set by sendEvents before execute. doInBackground runs off the main
	 * thread, and onPostExecute handles the reply back on it.
	 */
	private static class EventSendTask extends AsyncTask<String, Void, String> {
		private Context context;
		private int sent;
		
		@Override
		protected String doInBackground(String... params) {
			// params: json
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		
		protected String doRequest(String... params) {
			try {
				String json = params[0];
				SdkLogger.debug("EventLog", "-- send: " + json);
				// Calls the private static sendEvents(Context, String), not the public overload;
				// any HttpApiException is logged and becomes a null result.
				return sendEvents(context, json);
			} catch (HttpApiException e) {
				e.printStackTrace();
				ErrorLogger.logException(e);
				return null;
			}
		}
		
		protected void handleResult(String result) {
			Ut.logAssistantI("EventLog", "event result = " + result);
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Only a "code" field equal to the string "1" counts as success. A null
					// result, any other code or a parse error keeps the events for the next send.
					if (!json.isNull("code") && "1".equals(json.getString("code"))) {
						EventLogger.dropSent(this.context, sent);
						Ut.logAssistantI("EventLog", "-- send ok...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Reset in every outcome, so the next sendEvents call can start a new task.
			EventLogger.sendingTask = null;
		}
	}
	
	// ---
	
	private static String sendEvents(Context context, String data) throws HttpApiException {
		try {
			// The raw JSON goes through the request parameter builder, and its time, flag and data
			// values become the three multipart fields.
			Bundle paramBundle = com.welvaren.plugin.assistant.RequestParamBuilder.getInstance().buildRequestParams(data);
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("time", paramBundle.getString("time"));
			params.put("flag", paramBundle.getString("flag"));
			params.put("data", paramBundle.getString("data"));
			return HttpUtil.httpPostMultipart(context, ApiUrls.eventLogUrl, params, null);
		} catch (Exception e) {
			e.printStackTrace();
			// An HttpApiException is rethrown as is; anything else is classified by wrap.
			if (e instanceof HttpApiException) {
				throw (HttpApiException)e;
			} else {
				throw HttpApiException.wrap(e);
			}
		}
	}
}
