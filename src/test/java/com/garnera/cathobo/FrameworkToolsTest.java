/*
 * Covers the framework helpers outside the screens: the device report and config getters, the
 * launcher shortcut task, the APK download task and its dialogs, the input validators,
 * NetworkUtil's JSON readers and the two broadcast subjects. Each test starts with an activity
 * launched through AppDriver, and the tasks take it as their context. Tasks either run to their
 * end through AppDriver.run or are executed and then waited on with idleUntil. LocalServer serves
 * paths with full, unsized, short or stalled bodies and records each request. Robolectric shadows
 * expose the sent broadcasts, dialogs and started activities.
 */
package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.idleUntil;
import static com.garnera.cathobo.AppDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import com.garnera.cathobo.task.BaseApkDownloadTask;
import com.garnera.cathobo.task.BaseConfReportTask;
import com.garnera.cathobo.task.BaseShortcutSetupTask;
import com.garnera.cathobo.util.BaseConfManager;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.NetworkUtil;
import com.garnera.cathobo.util.RegularUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Device report and configuration, launcher shortcut, APK download, validators and helpers. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkToolsTest {

	private Activity screen;

	@Before
	public void launch() {
		screen = AppDriver.launch();
	}

	@Test
	public void confReportSendsTheDeviceAndConfGivesTheAppsSettings() throws Exception {
		LocalServer server = new LocalServer().serve("/conf", "ok".getBytes("UTF-8"));
		// The report reads ANDROID_ID as its deviceid.
		Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "cat-device-1");
		try {
			run(new BaseConfReportTask(screen, server.url("/conf")));
			assertEquals(1, server.requests.size());
			// Element 1 of a recorded request is its path together with the query.
			String query = server.requests.get(0)[1];
			assertTrue(query, query.startsWith("/conf?IMEI="));
			assertTrue(query, query.contains("&deviceid=cat-device-1&"));
			// devicetype is the model and the SDK joined by a space, then URL-encoded.
			assertTrue(query, query.contains("&devicetype=" + URLEncoder.encode(Build.MODEL + " " + Build.VERSION.SDK, "UTF-8")));
		} finally {
			server.stop();
		}
		BaseConfManager conf = BaseConfManager.getInstance();
		assertEquals(1, conf.getVersionCode(screen));
		assertEquals("1.0", conf.getVersionName(screen));
		assertEquals("official", conf.getChannel(screen));
		assertEquals("cathobo-home", conf.getMetaData(screen, "APPKEY"));
		assertEquals("Cathobo", conf.getAppName(screen));
	}

	@Test
	public void shortcutIsReplacedOncePerVersion() throws Exception {
		// The setup for version 3 removes the old shortcut and then installs a new one, each
		// pointing at the launched activity.
		run(new BaseShortcutSetupTask(screen, 3));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(1).getAction());
		for (Intent one : sent) {
			assertEquals("Cathobo", one.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			Intent target = one.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(screen.getClass().getName(), target.getComponent().getClassName());
		}
		// Only the install broadcast carries the icon, given as a resource name.
		Intent.ShortcutIconResource icon = sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.garnera.cathobo:drawable/icon", icon.resourceName);

		// A second setup for the same version is expected to broadcast nothing.
		run(new BaseShortcutSetupTask(screen, 3));
		assertEquals("nothing the second time", 2, sent.size());
	}

	private static AlertDialog download(Activity screen, String url, File apk) {
		// AsyncTask's execute runs onPreExecute on the calling thread, so the progress dialog is
		// already showing when it is read below.
		new BaseApkDownloadTask(screen, url, apk.getAbsolutePath(), true, true, true).execute();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The download ends when the progress dialog is dismissed and a new dialog appears. The
		// cast below assumes that new dialog is an AlertDialog.
		idleUntil("the download's end", () -> !progress.isShowing() && ShadowDialog.getLatestDialog() != progress);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	@Test
	public void apkDownloadAsksToInstallACompleteFile() throws Exception {
		// The last byte is non-zero, so a file of the right length whose tail was never written
		// would fail the byte comparison.
		byte[] apk = new byte[100000];
		apk[99999] = 7;
		LocalServer server = new LocalServer().serve("/app.apk", apk).serveUnsized("/unsized.apk", apk);
		File local = new File(screen.getCacheDir(), "app.apk");
		try {
			// Even without an announced length, the download still ends with the install question.
			assertEquals("no length announced", "下载完成，是否安装？", message(download(screen, server.url("/unsized.apk"), local)));
			AlertDialog ask = download(screen, server.url("/app.apk"), local);
			assertEquals("下载完成，是否安装？", message(ask));
			assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(local.toPath())));
			// Confirming starts a view intent for the file with the APK MIME type and finishes the
			// screen.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(local), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue("leaves before installing", screen.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void apkDownloadShowsErrorsAndStopsOnCancel() throws Exception {
		// One path sends fewer bytes than it announces. The other sends its bytes and then holds
		// the connection open.
		LocalServer server = new LocalServer().serveShort("/short.apk", new byte[5000])
				.serveStalled("/slow.apk", new byte[20000]);
		File local = new File(screen.getCacheDir(), "app.apk");
		try {
			assertEquals("文件下载不完整", message(download(screen, server.url("/short.apk"), local)));
			// A path the server does not serve ends with the network-failure message.
			assertEquals("网络连接失败", message(download(screen, server.url("/missing.apk"), local)));

			BaseApkDownloadTask slow = new BaseApkDownloadTask(screen, server.url("/slow.apk"), local.getAbsolutePath(), true, true, false);
			slow.execute();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// All 20000 bytes have arrived while the stalled connection stays open, so the task is
			// still running.
			idleUntil("the progress", () -> progress.getProgress() == 20000);
			// The progress dialog's positive button cancels the task and dismisses the dialog.
			progress.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			assertTrue(slow.isCancelled());
			assertFalse(progress.isShowing());
			// Stopping the server ends the held connection. A task that ignored the cancel would
			// then finish and show a dialog here.
			server.stop();
			AppDriver.settle();
			assertTrue("no dialog after a cancel", ShadowDialog.getLatestDialog() == progress);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void validatorsTellTheirPatternsApart() {
		// checkReply accepts two characters, including ones with a space between them, and rejects
		// a single character or a trailing space.
		assertTrue(RegularUtil.checkReply("好看"));
		assertFalse(RegularUtil.checkReply("好"));
		assertTrue(RegularUtil.checkReply("好 看"));
		assertFalse(RegularUtil.checkReply("好 "));
		// checkContent accepts ten characters, newlines and spaces included, and rejects three.
		assertTrue(RegularUtil.checkContent("这个猫抓板真的很好用"));
		assertTrue(RegularUtil.checkContent("这个猫抓板\n真的 很好用"));
		assertFalse(RegularUtil.checkContent("很好用"));
		assertTrue(RegularUtil.checkEmailAdress("cat@cathobo.example"));
		// An address with no dot in its domain fails.
		assertFalse(RegularUtil.checkEmailAdress("cat@cathobo"));
		assertTrue(RegularUtil.checkUserName("cat"));
		// For usernames, ASCII letters pass, while Chinese characters and a single letter fail.
		assertFalse(RegularUtil.checkUserName("阿橘"));
		assertFalse(RegularUtil.checkUserName("c"));
		// For passwords, 7 characters pass, while 5 and 21 fail.
		assertTrue(RegularUtil.checkPwd("meow123"));
		assertFalse(RegularUtil.checkPwd("meow1"));
		assertFalse(RegularUtil.checkPwd("meow12345678901234567"));
	}

	@Test
	public void networkUtilReadsPlainAndGzipJson() throws Exception {
		NetworkUtil util = NetworkUtil.getInstance();
		String json = "{\"op\": true,\n \"msg\": \"好\"}";
		assertEquals("好", util.getJSONObject(new ByteArrayInputStream(json.getBytes("UTF-8"))).getString("msg"));
		// Input that is not JSON yields null.
		assertNull(util.getJSONObject(new ByteArrayInputStream("not json".getBytes("UTF-8"))));
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(json.getBytes("UTF-8"));
		}
		assertTrue(util.getJsonObjectByGzip(new ByteArrayInputStream(gz.toByteArray())).getBoolean("op"));
		// The gzip reader returns null for plain, uncompressed JSON.
		assertNull(util.getJsonObjectByGzip(new ByteArrayInputStream(json.getBytes("UTF-8"))));
		assertTrue(util.isStartWithHttp("http://api.example"));
		assertFalse(util.isStartWithHttp("file:///sdcard"));
	}

	@Test
	public void broadcastSubjectsTellTheirObservers() {
		List<Object> data = new ArrayList<Object>();
		List<Object> views = new ArrayList<Object>();
		Observer dataObserver = (subject, key) -> data.add(key);
		Observer viewObserver = (subject, key) -> views.add(key);
		BroadcastManager.getInstance().getDataSubject().addObserver(dataObserver);
		BroadcastManager.getInstance().getViewSubject().addObserver(viewObserver);
		try {
			Pair<Integer, String> got = new Pair<Integer, String>(BroadcastManager.DataSubject.RONGO_HOME_MAIN_GET_SUCC, "k");
			// Each subject delivers only to its own observers and passes the Pair itself.
			BroadcastManager.getInstance().getDataSubject().notify(got);
			Pair<Integer, String> back = new Pair<Integer, String>(BroadcastManager.ViewSubject.RONGO_MAIN_BACK, null);
			BroadcastManager.getInstance().getViewSubject().notify(back);
			assertEquals(1, data.size());
			assertEquals(got, data.get(0));
			assertEquals(1, views.size());
			assertEquals(back, views.get(0));
		} finally {
			// Both subjects come from the BroadcastManager singleton, so the observers are removed
			// whatever the outcome.
			BroadcastManager.getInstance().getDataSubject().deleteObserver(dataObserver);
			BroadcastManager.getInstance().getViewSubject().deleteObserver(viewObserver);
		}
	}
}
