/*
 * Runs as a background thread that waits a fixed delay and then uploads the error log file with
 * device, network and storage details by HTTP POST. It stops early if the user disabled diagnosis,
 * the log was already reported, reporting is not active, or the file is missing. After an attempt
 * the log is marked reported and the file is deleted.
 */
package com.garnera.cathobo.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BaseLoggerFactory;
import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BasePrefManager;
import com.garnera.cathobo.util.BaseStorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseLogReportTask extends Thread {

	protected final Logger	log	= LoggerFactory.getLogger(getClass());

	private Context ctx;

	private String versionName;

	private String url;

	public BaseLogReportTask(final Context ctx, final String versionName, final String url) {
		this.ctx = ctx;
		this.versionName = versionName;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(BaseCONST.TASK.LOG_REPORT_SECOND * 1000L);
		} catch (InterruptedException e) {
			// Interruption during the delay ends the thread quietly, without logging.
			return;
		}

		log.info("start reporting");
		if (BasePrefManager.getInstance().getBooleanFromPrefs(ctx, "DISABLE_DIAGNOSIS", false)) {
			log.info("user do not help");
			return;
		}
		if (BaseLoggerFactory.isLogReported()) {
			log.info("reported");
			return;
		}
		// The upload goes ahead only while the logger factory is in its reporting state.
		if (!BaseLoggerFactory.isLogReporting()) {
			log.info("cool!!!");
			return;
		}
		final File logerrfile = BaseStorageManager.getInstance().getLogErrFile();
		if (logerrfile == null || !logerrfile.exists()) {
			log.info("logerrfile not found");
			return;
		}

		BufferedReader reader = null;
		try {
			final StringBuilder sb = new StringBuilder();
			String s;
			reader = new BufferedReader(new FileReader(logerrfile));
			// readLine strips line terminators, so the lines are joined with no separator in the
			// uploaded text.
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}
			log.info("log reporting");

			final TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, info is null and the string carries "typeName=null".
			final String networkOperator = tManager.getSimOperatorName() + ";typeName=" + (info == null ? null : info.getTypeName()) + ";networkType=" + tManager.getNetworkType() + ";host=" + Proxy.getHost(ctx) + ";port=" + Proxy.getPort(ctx);

			final Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("imei", tManager.getDeviceId());
			paramsMap.put("device_model", Build.MODEL + " " + Build.VERSION.SDK + " " + Build.VERSION.RELEASE);
			paramsMap.put("network_operator", networkOperator);
			paramsMap.put("androidesk_version", versionName);
			paramsMap.put("android_version", Build.VERSION.RELEASE);
			paramsMap.put("internl_storage", String.valueOf(BaseStorageManager.getInstance().getInternalAvailableStore()));
			paramsMap.put("external_storage", String.valueOf(BaseStorageManager.getInstance().getSDAvailableStore()));
			paramsMap.put("log", sb.toString());

			BaseNetworkManager.getInstance().httpPOST(ctx, url, paramsMap);
		} catch (Exception e) {
			log.error("", e);
		} finally {
			// the log is marked reported and removed even when sending failed
			BaseLoggerFactory.setLogReported();
			logerrfile.delete();
			log.info("succ");
			// The reader is closed last, after the file has already been deleted.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
	}
}
