/*
 * Exercises the framework's singletons and tasks directly: web login and logout against ApiServer,
 * the splash view and its sync, the guide gallery, the storage folders and their clearing, and the
 * logger with its report. Several tests first call freshStart. It marks an SD card as mounted and
 * clears static fields by reflection, so the next getInstance or init runs as it would in a new
 * process. Tasks run to completion through AppDriver.run, and UI and handler work moves forward
 * with idleUntil or idle. LocalServer serves the given paths and records each request, and
 * messages sent to handler are kept as their what codes.
 */
package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.idleUntil;
import static com.garnera.cathobo.AppDriver.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnera.cathobo.task.BaseDirsClearTask;
import com.garnera.cathobo.task.BaseLogReportTask;
import com.garnera.cathobo.task.BaseSplashSyncTask;
import com.garnera.cathobo.task.LogoutTask;
import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BaseGallery;
import com.garnera.cathobo.util.BaseGuideManager;
import com.garnera.cathobo.util.BaseLoggerFactory;
import com.garnera.cathobo.util.BaseSplashManager;
import com.garnera.cathobo.util.BaseStorageManager;
import com.garnera.cathobo.util.UrlUtil;
import com.garnera.cathobo.util.UserManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.slf4j.LoggerFactory;

import apiserver.ApiServer;

/** The legacy web session, splash, guide, storage and logs, through the framework's calls. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Integer> messages = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * The handler runs on the main looper, so codes appear only after the test lets the looper
	 * run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));

	/** A new start of the process with an SD card: the framework's singletons begin again. */
	static void freshStart() throws Exception {
		// Storage and logging then see a mounted card, which the folder and log tests need.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With a null instance, the next getInstance builds the storage manager and its folders
		// again.
		setStatic(BaseStorageManager.class, "instance", null);
		// Clearing the recorded context and setting the version code to -1 lets init run again.
		setStatic(BaseLoggerFactory.class, "inited_ctx", null);
		setStatic(BaseLoggerFactory.class, "inited_versionCode", -1);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds private fields and setAccessible opens them. Passing null as the
		// target sets the static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank RGB image of the given size as PNG, so decoders get real image bytes.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadowed ConnectivityManager report a connected active network of the given
		// type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void webLoginKeepsTheUserUntilLogout() throws Exception {
		Activity screen = AppDriver.launch();
		UserManager users = UserManager.getInstance();
		List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
		Observer observer = (subject, state) -> told.add(state);
		users.getUserStateSubject().addObserver(observer);
		try {
			// a wrong password that starts with the right one and goes on with a character a URL reserves
			users.loginTask(screen, UrlUtil.getLoginUrl("cat@cathobo.example", "meow123#9", "on"), false);
			// A login that is not automatic shows a progress dialog while it runs.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			// The refusal notifies UNLOGINED and dismisses that dialog.
			idleUntil("the refusal", () -> told.contains(UserManager.UNLOGINED) && !progress.isShowing());
			assertFalse(users.isLogin());

			users.loginTask(screen, UrlUtil.getLoginUrl("cat@cathobo.example", "meow123", "on"), true);
			// The automatic login opens no dialog, so the latest dialog is still the earlier one.
			assertSame("no dialog for an auto login", progress, ShadowDialog.getLatestDialog());
			idleUntil("the login", () -> told.contains(UserManager.LOGINED));
			assertTrue(users.isLogin());
			assertEquals("阿橘", users.getUserName());
			assertEquals("501", users.getUserId());
			String session = users.getSessionId();
			// The session the client holds must exist on the server side before logout and be gone
			// after it.
			assertTrue(ApiServer.hasWebSession(session));

			run(new LogoutTask(screen));
			assertFalse(ApiServer.hasWebSession(session));
		} finally {
			// UserManager is a singleton, so without this the observer would keep collecting in
			// later tests.
			users.getUserStateSubject().deleteObserver(observer);
		}
	}

	@Test
	public void splashShowsTodaysImageAndFadesOnATapOrAfterASecond() throws Exception {
		freshStart();
		Activity screen = AppDriver.launch();
		BaseSplashManager splash = BaseSplashManager.getInstance();
		// Builds today's splash name with the -v1.jpg suffix, the form the splash folder stores.
		// PNG bytes serve as the image.
		File today = new File(BaseStorageManager.getInstance().getSplashDir(), splash.getSplashTodayName() + "-v1.jpg");
		Files.write(today.toPath(), png(40, 60));

		View tapped = splash.show(screen, false, handler);
		// Added full size to the activity so the view is attached and can take a tap.
		screen.addContentView(tapped, new ViewGroup.LayoutParams(-1, -1));
		ImageView image = (ImageView) ((ViewGroup) tapped).getChildAt(0);
		assertNotNull(image.getDrawable());
		AppDriver.tap(image);
		// A tap on the image sends SPLASH_GONE and hides the image.
		idleUntil("the fade", () -> messages.contains(BaseCONST.OP.SPLASH_GONE));
		assertEquals(View.GONE, image.getVisibility());

		// With no file for today the image stays empty, and the timer alone must send a second
		// message and hide it.
		today.delete();
		View timed = splash.show(screen, false, handler);
		screen.addContentView(timed, new ViewGroup.LayoutParams(-1, -1));
		ImageView none = (ImageView) ((ViewGroup) timed).getChildAt(0);
		assertNull(none.getDrawable());
		idleUntil("the timer's fade", () -> messages.size() == 2 && none.getVisibility() == View.GONE);
	}

	@Test
	public void splashSyncOnWifiKeepsTheServersListOnly() throws Exception {
		freshStart();
		File dir = BaseStorageManager.getInstance().getSplashDir();
		// Three local files: the first is absent from the server's list, the second has a newer
		// version there, and the third matches the list exactly.
		String[][] local = { { "splash2026-01-01-v1.jpg", "gone" }, { "splash2026-01-02-v1.jpg", "old" },
				{ "splash2026-01-03-v1.jpg", "kept" } };
		for (String[] one : local) {
			Files.write(new File(dir, one[0]).toPath(), one[1].getBytes("UTF-8"));
		}
		LocalServer server = new LocalServer();
		// The list also names one new file and one name that does not follow the splash pattern.
		// Downloads are served under the name without the version suffix.
		server.serve("/splash", ("{\"resp\": {\"url\": \"" + server.url("/pics/") + "\", \"pics\": [\"splash2026-01-02-v2.jpg\","
				+ " \"splash2026-01-03-v1.jpg\", \"splash2026-01-04-v1.jpg\", \"not-a-splash.png\"]}}").getBytes("UTF-8"))
				.serve("/pics/splash2026-01-02.jpg", "newer".getBytes("UTF-8"))
				.serve("/pics/splash2026-01-04.jpg", "new".getBytes("UTF-8"));
		try {
			// On a mobile network the task must not contact the server at all.
			network(ConnectivityManager.TYPE_MOBILE);
			run(new BaseSplashSyncTask(app, server.url("/splash")));
			assertTrue("nothing off wifi", server.requests.isEmpty());

			network(ConnectivityManager.TYPE_WIFI);
			run(new BaseSplashSyncTask(app, server.url("/splash")));
			String[] names = dir.list();
			Arrays.sort(names);
			// After the sync, the unlisted file is gone and the newer version has replaced the old
			// one. The matching file keeps its own bytes, the new file is downloaded, and the odd
			// name is ignored.
			assertArrayEquals(new String[] { "splash2026-01-02-v2.jpg", "splash2026-01-03-v1.jpg", "splash2026-01-04-v1.jpg" }, names);
			assertEquals("newer", read(new File(dir, names[0])));
			assertEquals("kept", read(new File(dir, names[1])));
			assertEquals("new", read(new File(dir, names[2])));
		} finally {
			server.stop();
		}
	}

	@Test
	public void guideHidesOnAFirstPageTapOrOnReachingTheLastPage() {
		BaseGallery guide = BaseGuideManager.getInstance().getGuideView(app, handler);
		// Selecting page 0 and tapping it sends SPLASH_GONE and hides the guide.
		guide.getOnItemSelectedListener().onItemSelected(guide, null, 0, 0);
		guide.getOnItemClickListener().onItemClick(guide, null, 0, 0);
		AppDriver.idle();
		assertEquals(Arrays.asList(BaseCONST.OP.SPLASH_GONE), messages);
		assertEquals(View.GONE, guide.getVisibility());

		guide.setVisibility(View.VISIBLE);
		// With page 1 selected, the tap sends GUIDE_DONE instead.
		guide.getOnItemSelectedListener().onItemSelected(guide, null, 1, 1);
		guide.getOnItemClickListener().onItemClick(guide, null, 1, 1);
		AppDriver.idle();
		assertEquals(Arrays.asList(BaseCONST.OP.SPLASH_GONE, BaseCONST.OP.GUIDE_DONE), messages);
		assertEquals(View.GONE, guide.getVisibility());
	}

	@Test
	public void storageMakesItsFoldersAndClearsThemOncePerVersion() throws Exception {
		freshStart();
		BaseStorageManager storage = BaseStorageManager.getInstance();
		// Getting the instance is enough to create every folder and the log file.
		for (File dir : new File[] { storage.getRootDir(), storage.getBackupDir(), storage.getDataDir(), storage.getSaveDir(),
				storage.getSplashDir(), storage.getTempDir(), storage.getIconDir(), storage.getImgDir(), storage.getTopicDir() }) {
			assertTrue(dir.isDirectory());
		}
		assertTrue(storage.getLogFile().isFile());
		File root = storage.getRootDir();
		Files.write(new File(root, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
		File cache = new File(storage.getDataDir(), "cache");
		cache.mkdir();
		Files.write(new File(cache, "a.tmp").toPath(), "cached".getBytes("UTF-8"));

		// The clear for version 7 leaves only .data and backup in the root. notes.txt moves to
		// backup with a _bak suffix, the save folder becomes save_bak, and the cache folder under
		// the data folder is deleted.
		run(new BaseDirsClearTask(app, 7));
		String[] left = root.list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { ".data", "backup" }, left);
		assertEquals("notes", read(new File(storage.getBackupDir(), "notes.txt_bak")));
		assertTrue(new File(storage.getBackupDir(), "save_bak").isDirectory());
		assertFalse(cache.exists());

		Files.write(new File(root, "later.txt").toPath(), "later".getBytes("UTF-8"));
		// A second run for the same version leaves the new file alone.
		run(new BaseDirsClearTask(app, 7));
		assertTrue("cleared once per version", new File(root, "later.txt").exists());
	}

	@Test
	public void loggerWritesItsFilesAndTheErrorLogIsReportedOncePerVersion() throws Exception {
		freshStart();
		BaseStorageManager storage = BaseStorageManager.getInstance();
		// Passing true turns file logging on for version 5.
		BaseLoggerFactory.init(app, 5, true);
		LoggerFactory.getLogger("cathobo").info("to the file");
		assertTrue(read(storage.getLogFile()).contains("to the file"));
		// After this call, log lines still go out but no longer reach the file.
		BaseLoggerFactory.stopLoggingToFile();
		LoggerFactory.getLogger("cathobo").info("to logcat only");
		assertFalse(read(storage.getLogFile()).contains("to logcat only"));
		// coredump writes the exception's trace into backup/coredump.
		BaseLoggerFactory.coredump(new IllegalStateException("boom"));
		assertTrue(read(new File(storage.getBackupDir(), "coredump")).contains("IllegalStateException: boom"));

		BaseLoggerFactory.setLogReporting(); // what a crash leaves; the next start keeps the log for the report
		// Clears the init guard so that init runs again, as it would when a new process starts.
		setStatic(BaseLoggerFactory.class, "inited_ctx", null);
		setStatic(BaseLoggerFactory.class, "inited_versionCode", -1);
		BaseLoggerFactory.init(app, 5, false);
		File errLog = storage.getLogErrFile();
		// Because the reporting flag was set, this init leaves the error log holding the lines
		// that were written to the file earlier.
		assertTrue(read(errLog).contains("to the file"));

		LocalServer server = new LocalServer().serve("/log", "ok".getBytes("UTF-8"));
		try {
			run(new BaseLogReportTask(app, "1.0", server.url("/log")));
			assertEquals(1, server.requests.size());
			// Element 2 of a recorded request holds the form-encoded body, in which spaces become
			// +.
			assertTrue(server.requests.get(0)[2].contains("to+the+file"));
			assertTrue(server.requests.get(0)[2].contains("androidesk_version=1.0"));
			// A sent report deletes the error log and marks the version as reported.
			assertFalse(errLog.exists());
			assertTrue(BaseLoggerFactory.isLogReported());

			run(new BaseLogReportTask(app, "1.0", server.url("/log")));
			// A second run for the same version sends nothing.
			assertEquals("reported once per version", 1, server.requests.size());
		} finally {
			server.stop();
		}
	}
}
