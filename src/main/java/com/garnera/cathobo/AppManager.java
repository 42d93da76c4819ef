/*
 * Keeps one random id per install in preferences, creating it on the first getSSID call and
 * reading the stored value back on every later call.
 */
package com.garnera.cathobo;

import android.content.Context;

import com.garnera.cathobo.util.BasePrefManager;

import java.util.UUID;

public class AppManager {

	private static final String KEY_SSID = "GARNERA_SSID";

	/**
	 * 本次安装的会话 id, 以 garnera_ssid 发送, 首次调用时生成
	 */
	public static synchronized String getSSID(Context context) {
		// The method is synchronized so two first callers cannot each store a different id.
		String ssid = BasePrefManager.getInstance().getStringFromPrefs(context, KEY_SSID, null);
		if (ssid == null) {
			// A UUID with its four dashes removed is 32 hex characters.
			ssid = UUID.randomUUID().toString().replace("-", "");
			BasePrefManager.getInstance().setStringToPrefs(context, KEY_SSID, ssid);
		}
		return ssid;
	}
}
