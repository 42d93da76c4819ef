/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: only the members
 * the app calls. send() runs the POST request on a background thread with an Apache DefaultHttpClient
 * (kept, with its cookies, for getHttpClient()) and calls the callback back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs each send() on its own new thread with the one shared DefaultHttpClient, and posts the
 * callback to the main-thread Handler.
 */
public class HttpUtils {

	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Unlike xUtils, which sends with the given HttpMethod and returns a handler for the request,
	 * this stub ignores method, always sends a form-encoded POST and returns nothing.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(url);
					request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), params.getCharset()));
					for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
						request.setHeader(header.getKey(), header.getValue());
					}
					HttpResponse response = httpClient.execute(request);
					final int code = response.getStatusLine().getStatusCode();
					final String reason = response.getStatusLine().getReasonPhrase();
					final String text = EntityUtils.toString(response.getEntity(), params.getCharset());
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (code < 300) {
								callBack.onSuccess(new ResponseInfo<T>((T) text));
							} else {
								callBack.onFailure(new HttpException(reason), reason);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
