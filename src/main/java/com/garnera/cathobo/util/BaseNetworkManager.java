/*
 * Sends HTTP GET and form POST requests and reads their bodies as UTF-8 text, and checks whether
 * the active network is Wi-Fi. Each request builds a fresh DefaultHttpClient with the timeouts and
 * buffer size from BaseCONST.HTTP, so no connection state is kept between calls. The GET methods
 * build on one another: httpGETResponse runs the request, httpGETEntity drops anything that is not
 * a 200, and httpGET turns the entity into text. Failures are logged and come back as null rather
 * than as exceptions, so callers must check for null. The JSON readers pass straight through to
 * NetworkUtil.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseNetworkManager {

	private static volatile BaseNetworkManager instance = null;

	/**
	 * Named after the runtime class, so a subclass's log lines carry its own name.
	 */
	protected final Logger log = LoggerFactory.getLogger(this.getClass());

	private BaseNetworkManager() {
	}

	/**
	 * Double-checked locking: the volatile field and the second null check inside the lock let
	 * only one instance be built, even when threads race.
	 */
	public static BaseNetworkManager getInstance() {
		if (instance == null) {
			synchronized (BaseNetworkManager.class) {
				if (instance == null) {
					instance = new BaseNetworkManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Timeouts and buffer size are set on the params before the client is built, so they apply to
	 * every request it sends. The https scheme is registered on port 443 with the library's
	 * default SSL socket factory.
	 */
	public DefaultHttpClient createHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, BaseCONST.HTTP.CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, BaseCONST.HTTP.SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, BaseCONST.HTTP.BUFFER_SIZE);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}

	/** GET 的响应, 失败时为 null */
	public HttpResponse httpGETResponse(Context context, String url) {
		// A network error, a timeout or a malformed URL is logged and becomes null, so callers
		// cannot tell these failures apart.
		try {
			return createHttpClient(context).execute(new HttpGet(url));
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	/** GET 的响应体, 失败或非 200 时为 null */
	public HttpEntity httpGETEntity(Context context, String url) {
		HttpResponse response = httpGETResponse(context, url);
		// Any status other than exactly 200 is refused, including other 2xx codes such as 204. The
		// body of a refused response is not read.
		if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		return response.getEntity();
	}

	/** GET 的响应文本, 失败或非 200 时为 null */
	public String httpGET(Context context, String url) {
		try {
			HttpEntity entity = httpGETEntity(context, url);
			// The body is decoded as UTF-8. A null entity, meaning a failed request or a non-200
			// response, gives null without an attempt to decode it.
			return entity == null ? null : EntityUtils.toString(entity, HTTP.UTF_8);
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	/** 表单 POST, 返回响应文本, 失败或非 200 时为 null */
	public String httpPOST(Context context, String url, Map<String, String> paramsMap) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each map entry becomes one form field in the map's iteration order. A null map
			// throws here, and the catch below turns that into null. An empty map sends an empty
			// form.
			for (Map.Entry<String, String> one : paramsMap.entrySet()) {
				params.add(new BasicNameValuePair(one.getKey(), one.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = createHttpClient(context).execute(post);
			// The same rule as httpGETEntity: any status other than 200 gives null and the body is
			// left unread.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Gives false when there is no active network, or when the active network is connected but
		// is not Wi-Fi (mobile data, for example).
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public JSONObject getJSONObject(InputStream is) {
		return NetworkUtil.getInstance().getJSONObject(is);
	}

	public JSONObject getJsonObjectByGzip(InputStream in) {
		return NetworkUtil.getInstance().getJsonObjectByGzip(in);
	}
}
