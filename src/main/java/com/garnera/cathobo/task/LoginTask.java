/*
 * Performs a login request on a worker thread and reports the outcome to the caller's Handler. The
 * constructor runs on the caller's thread and may show a cancelable progress dialog. run sends a
 * GET to the given URL and parses the JSON body. On success it stores the session cookies, user
 * name and user id in UserManager and sends UserManager.LOGIN_SUCC; otherwise it sends LOGIN_FAIL.
 * The finally block dismisses the dialog whatever the outcome.
 */
package com.garnera.cathobo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BaseThread;
import com.garnera.cathobo.util.NetworkUtil;
import com.garnera.cathobo.util.UserManager;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseThread {

	private String loginUrl;
	private Context context;
	private Handler handler;
	/**
	 * Kept as a field so the cookie store read after a successful login belongs to the same client
	 * that executed the request.
	 */
	private DefaultHttpClient httpclient;
	private ProgressDialog progressDialog;

	public LoginTask(Context context, Handler handler, String loginUrl, boolean isAutoLogin) {
		this.loginUrl = loginUrl;
		this.context = context;
		this.handler = handler;
		if (!isAutoLogin) {
			// Auto-login skips the dialog, so progressDialog stays null and closeProgressDialog
			// does nothing.
			showProgressDialog();
		}
	}

	@Override
	public void run() {

		HttpGet request = new HttpGet(loginUrl);

		httpclient = BaseNetworkManager.getInstance().createHttpClient(this.context);
		HttpResponse response;
		try {
			response = httpclient.execute(request);

			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				
				Header encodingHeader = response.getFirstHeader("Content-Encoding");
				JSONObject jsonObject;
				// Gzip decoding is chosen only when Content-Encoding equals gzip, ignoring case;
				// any other or missing encoding is read as plain JSON.
				if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
					jsonObject = NetworkUtil.getInstance().getJsonObjectByGzip(response.getEntity().getContent());
				} else {
					jsonObject = NetworkUtil.getInstance()
							.getJSONObject(response.getEntity().getContent());
				}
				
				if (jsonObject == null) {
					log.info("error-->jsonObject=null");
					Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
					handler.sendMessage(msg);
				} else {

					// A missing is_login key throws JSONException, which is caught below and
					// reported as LOGIN_FAIL; only the exact string true counts as success.
					String isLogin = jsonObject.getString("is_login");
					if (isLogin.equals("true")) {
						// login success
						CookieStore cookies = httpclient.getCookieStore();
						UserManager.getInstance().setSessionId(cookies);
						UserManager.getInstance().setUserName(jsonObject.getString("user_name"));
						UserManager.getInstance().setUserId(jsonObject.getString("user_id"));
						log.info("succ");
						Message msg = handler.obtainMessage(UserManager.LOGIN_SUCC);
						handler.sendMessage(msg);
					} else {
						// login failed
						log.info("failed");
						Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
						handler.sendMessage(msg);
					}
				}

			} else {
				log.info("error net-->staus code =" + response.getStatusLine().getStatusCode());
				Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			log.error("",e );
			Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
			handler.sendMessage(msg);
		} catch (IOException e) {
			log.error("", e);
			Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			log.error("", e);
			Message msg = handler.obtainMessage(UserManager.LOGIN_FAIL);
			handler.sendMessage(msg);
		} finally {
			closeProgressDialog();
		}
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Cancelling the dialog only calls UserManager.cancelLoginTask; run itself never checks
		// for cancellation.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UserManager.getInstance().cancelLoginTask();
			}
		});
		progressDialog.show();

	}

	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
