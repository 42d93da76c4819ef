/*
 * Reports a click on one item to the click API as a form-encoded POST carrying the app key,
 * channel, item id and client tag, then reads the JSON reply. The work runs on the AsyncTask
 * background thread. The resulting Integer is 0 when the reply's "op" field reads "true" and 1 for
 * every other outcome.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.os.AsyncTask;

import com.garnera.cathobo.util.BaseNetworkManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RongoClickTask extends AsyncTask<Void, Void, Integer> {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	private Context context;
	private String appkey;
	private String appchannel;
	private long urlID;

	public RongoClickTask(Context context, String appkey, String appchannel,
			long urlID) {
		this.context = context;
		this.appkey = appkey;
		this.appchannel = appchannel;
		this.urlID = urlID;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {

			List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

			httpParams.add(new BasicNameValuePair("appkey", appkey));
			httpParams.add(new BasicNameValuePair("appchannel", appchannel));
			httpParams.add(new BasicNameValuePair("urlid", String.valueOf(urlID)));
			httpParams.add(new BasicNameValuePair("client_info", "android"));

			HttpPost httpPost = new HttpPost("http://api-host.example/api/click");
			// The form body is encoded as UTF-8. An UnsupportedEncodingException from this step is
			// caught below and yields 1.
			httpPost.setEntity(new UrlEncodedFormEntity(httpParams, "UTF-8"));

			// The client comes from the shared BaseNetworkManager singleton, built for the given
			// context.
			DefaultHttpClient httpclient = BaseNetworkManager.getInstance()
					.createHttpClient(context);

			HttpResponse response = httpclient.execute(httpPost);

			// Any status other than 200 returns 1 without reading the body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return 1;
			}

			// The decoder is chosen by Content-Encoding. Only a value equal to "gzip" (ignoring
			// case) uses the gzip reader; a missing header or any other value goes to the plain
			// reader.
			Header contentEncoding = response.getFirstHeader("Content-Encoding");

			JSONObject jsonObject = null;
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				jsonObject = BaseNetworkManager.getInstance()
						.getJsonObjectByGzip(response.getEntity().getContent());
			} else {
				jsonObject = BaseNetworkManager.getInstance().getJSONObject(
						response.getEntity().getContent());
			}

			// A null parse result counts as failure. A reply without "op" makes getString throw
			// JSONException, which is caught and also gives 1.
			if (jsonObject == null) {
				return 1;
			} else if (jsonObject.getString("op").equals("true")) {
				return 0;
			} else {
				return 1;
			}

		} catch (ClientProtocolException e) {
			log.error("", e);
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		} catch (ParseException e) {
			log.error("", e);
		} catch (JSONException e) {
			log.error("", e);
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {


	}

}
