/*
 * Runs HTTP sends on an engine's executor. create() makes a sender with no engine; the first
 * getEngine() call installs a DefaultHttpEngine, which is reused after that. send() wraps building
 * and running each Request in a Runnable on that executor. close() only drops the Context and
 * keeps the engine.
 */
package com.welvaren.utils.net;

import android.content.Context;

import com.welvaren.utils.net.engine.base.HttpMethod;
import com.welvaren.utils.net.engine.base.Request;
import com.welvaren.utils.net.engine.base.RequestCallback;
import com.welvaren.utils.net.engine.core.HttpEngine;
import com.welvaren.utils.net.engine.core.impl.DefaultHttpEngine;
import com.welvaren.utils.sdk.request.RequestParams;

public class RequestSender {
	
	private Context context;
	private HttpEngine engine;
	
	private RequestSender(Context context, HttpEngine engine) {
		this.context = context;
		this.engine = engine;
	}
	
	public static RequestSender create(Context context) {
		return new RequestSender(context, null);
	}
	
	public void close() {
		context = null;
	}
	
	/**
	 * Lazy creation means the engine is only made by the first send(), and every later call shares
	 * that same instance.
	 */
	private HttpEngine getEngine() {
		if (engine == null) {
			engine = new DefaultHttpEngine();
		}
		return engine;
	}
	
	public void send(final String url, final HttpMethod method, final RequestParams requestParams, final RequestCallback callback) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The Request is built when the task runs, not when send() is called, so context
				// and the config made from it are read on the executor's thread at that later
				// moment.
				Request request = new Request.Builder().url(url).method(method).params(requestParams.getParams()).queryParams(requestParams.getQueryParams()).config(getEngine().getConfigFactory().create(context)).build();
				getEngine().getHttpClient().execute(request, callback);
			}
		};
		getEngine().getExecutor().execute(runnable);
	}
	
}
