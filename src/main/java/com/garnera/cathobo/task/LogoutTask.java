/*
 * Sends a logout POST to a fixed endpoint on a worker thread, attaching the stored session id as
 * the webpy_session_id cookie. The result is only logged: a non-200 status as a warning, otherwise
 * the decoded JSON body. Nothing is reported back to a caller.
 */
package com.garnera.cathobo.task;

import android.content.Context;

import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BaseThread;
import com.garnera.cathobo.util.NetworkUtil;
import com.garnera.cathobo.util.UserManager;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class LogoutTask extends BaseThread {

	private Context context;
	private String url;

	public LogoutTask(Context context) {
		this.context = context;
		
		this.url = "https://www.app-vendor.example/api/signin?action=logout";
	}

	@Override
    public void run() {
		HttpPost request = new HttpPost(url);

        try {
			String sessionId = UserManager.getInstance().getSessionId();
			request.setHeader("Cookie", "webpy_session_id=" + sessionId);

			HttpResponse response = BaseNetworkManager.getInstance().createHttpClient(context).execute(request);

			// An interrupt that arrives while the request runs is noticed only after execute
			// returns, and the response body is then left unread.
			if (this.isInterrupted()) {
				log.info("cancelled");
				return;
			}
			
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				log.warn(String.valueOf(response.getStatusLine().getStatusCode()));
				return;
			}

            Header encodingHeader = response.getFirstHeader("Content-Encoding");
			JSONObject jsonObject;
			// Same gzip choice as in LoginTask: only a Content-Encoding of gzip, case-insensitive,
			// selects the gzip reader.
			if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
				jsonObject = NetworkUtil.getInstance().getJsonObjectByGzip(response.getEntity().getContent());
			} else {
				jsonObject = NetworkUtil.getInstance().getJSONObject(response.getEntity().getContent());
			}

			if (jsonObject == null) {
				log.info("run error");
			} else {
				log.info(jsonObject.toString());
			}
		} catch (ClientProtocolException e) {
			this.log.error("", e);
		} catch (IOException e) {
			this.log.error("", e);
		}
	
	}
}
