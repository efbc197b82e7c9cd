/*
 * Sends every POST through one shared AsyncHttpClient with a 15-second timeout. The client is
 * subclassed so each request runs with its own BasicHttpContext layered over the shared one.
 */
package com.example.hssuper.utils;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求，全局共用一个 AsyncHttpClient
 */
public class HttpUtil {

	/**
	 * Static and shared by every caller, so the setting made in the static block applies to all
	 * requests.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// 每个请求用自己的 HttpContext（读取时回落到共用的），并发请求不再互相覆盖连接
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		// 15 * 1000 ms is 15 seconds.
		client.setTimeout(15 * 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// Returns at once; the handler receives the reply or the failure later.
		client.post(url, params, handler);
	}

}
