/*
 * Runs as a background thread that waits a fixed delay and then reports device identifiers and the
 * model and OS version to a URL with one HTTP GET. The umeng step only logs.
 */
package com.garnera.cathobo.task;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BaseThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseConfReportTask extends BaseThread {

	private Context ctx;

	private String url;

	public BaseConfReportTask(final Context ctx, final String url) {
		this.ctx = ctx;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			// If the thread is interrupted during the delay, no report is sent.
			Thread.sleep(BaseCONST.TASK.CONF_REPORT_SECOND * 1000L);
		} catch (InterruptedException e) {
			log.error("", e);
			return;
		}
		log.info("start reporting");
		umengConfig();
		localConfig();
	}

	private void localConfig() {
		final TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String IMEI = tManager.getDeviceId();
		// Only the device type is URL-encoded, since it contains spaces; if UTF-8 encoding fails,
		// the literal "unknown" is sent instead. IMEI and device id are appended as they are.
		final String deviceType = Build.MODEL + " " + Build.VERSION.SDK + " " + Build.VERSION.RELEASE;
		String strDeviceType = "unknown";
		try {
			strDeviceType = URLEncoder.encode(deviceType, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			log.error("", e);
		}
		final String fullUrl = url + "?IMEI=" + IMEI + "&deviceid=" + deviceId + "&devicetype=" + strDeviceType;

		BaseNetworkManager.getInstance().httpGET(ctx, fullUrl);
		log.info("done");
	}

	private void umengConfig() {
		log.info("done");
	}
}
