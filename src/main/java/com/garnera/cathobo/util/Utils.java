/*
 * Static helpers for hashing, phone-number checks, connectivity and preference strings, plus the
 * login-cookie flow. saveCookie copies the two cookies from an xUtils 2 client into the cookie
 * preferences, MainApplication loads them at startup, and getCookie builds the header that
 * getUploadToken sends. The upload is two chained requests: the first reply supplies a url and
 * token, and only then is the file posted.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnera.cathobo.MainApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Utils {

	/**
	 * Accepts eleven digits where the first is 1 and the second is 3 to 9; for example,
	 * 13800000000 matches and 12800000000 does not.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/** MD5 加密, 32 位小写 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two hex digits; for example, -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str also ends up here, as a NullPointerException wrapped in
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static String getApkVersionName(Context context) {
		return BaseConfManager.getInstance().getVersionName(context);
	}

	/** 中国大陆手机号 */
	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null info, which counts as offline.
		return info != null && info.isConnected();
	}

	public static String getStrFromShared(Context context, String name, String key) {
		// A missing key gives null, which MainApplication treats as not logged in.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveStrInShared(Context context, String name, String key, Object value) {
		// String.valueOf stores a null value as the text "null", and commit writes synchronously
		// on the calling thread.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).commit();
	}

	/** 保存登录或注册返回的 garnera_check / garnera_verify */
	public static void saveCookie(HttpUtils httpUtils) {
		DefaultHttpClient client = (DefaultHttpClient) httpUtils.getHttpClient();
		for (Cookie cookie : client.getCookieStore().getCookies()) {
			if (APIUtils.GARNERA_CHECK.equals(cookie.getName()) || APIUtils.GARNERA_VERIFY.equals(cookie.getName())) {
				// Each cookie is stored under its own name, so the keys match what
				// MainApplication.onCreate reads at the next start.
				saveStrInShared(MainApplication.getContext(), APIUtils.COOKIE, cookie.getName(), cookie.getValue());
			}
		}
	}

	/** 已登录请求的 Cookie 头 */
	public static String getCookie() {
		return APIUtils.GARNERA_CHECK + "=" + MainApplication.garnera_check + "; "
				+ APIUtils.GARNERA_VERIFY + "=" + MainApplication.garnera_verify;
	}

	/** 取上传凭证, 再把 path 处的图片作为头像上传 */
	public static void getUploadToken(final String path) {
		RequestParams params = new RequestParams(APIUtils.BASE_URL + APIUtils.TOKEN);
		params.addHeader("Cookie", getCookie());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("idx", 0);
		map.put("ver", getApkVersionName(MainApplication.getContext()));
		map.put("params", new JSONObject());
		// The whole map is sent as a single form field, postData, that holds its JSON text.
		params.addBodyParameter("postData", new JSONObject(map).toString());
		x.http().post(params, new LogCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject res = new JSONObject(result).getJSONObject("res");
					// The reply's res object gives the target url and the token, which is sent as
					// a query parameter; a missing key throws JSONException, and then no file is
					// posted.
					RequestParams upload = new RequestParams(res.getString("url"));
					upload.addQueryStringParameter("token", res.getString("token"));
					upload.addBodyParameter("file", new File(path));
					x.http().post(upload, new LogCallback());
				} catch (JSONException e) {
					LogUtils.i("no upload token: " + result);
				}
			}
		});
	}

	/**
	 * Logs the result or the error and ignores cancel and finish; both requests use it.
	 */
	private static class LogCallback implements Callback.CommonCallback<String> {
		@Override
		public void onSuccess(String result) {
			LogUtils.i(result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			LogUtils.i("upload: " + ex);
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}
}
