package com.garnera.cathobo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnera.cathobo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Runs the app as a user does: from the launcher, through the screens it opens. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the API stand-in, then the launcher activity the manifest names, as Android does. */
	public static Activity launch() {
		// Runs before the launcher starts, so the screens' first requests have a server to reach.
		ApiServer.startOnce();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolved through the package manager, so the test follows whichever activity the
		// manifest marks as launcher.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
	}

	/** Signs in through the login screen the launcher opens; returns that screen. */
	public static Activity signIn(Activity menu, String phone, String password) {
		tap(menu, "登录");
		Activity login = next();
		type(login.getWindow().getDecorView(), R.id.et_phone_num, phone);
		type(login.getWindow().getDecorView(), R.id.et_password, password);
		tap(login.findViewById(R.id.tv_login_confirm));
		return login;
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the screen through create, start, resume and visible. idle then runs
			// what those steps posted.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen the app last asked to start. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		// Each call takes the intent off Robolectric's queue, so two calls open two different
		// screens.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return (T) start(intent);
	}

	public static View find(View root, String text) {
		// Only an exact match of the whole text counts, and the first in depth-first child order
		// wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of that type under root, depth first. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger's tap: down, then up, as a view with its own touch listener sees it. */
	public static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Goes through dispatchTouchEvent, unlike tap. It lands at (5, 5) and lasts 50 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A finger goes down on view at the first y, moves through the others and lets go at the last. */
	public static void drag(View view, int... ys) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			// Events are 20 ms apart, and x stays 10. With ys {100, 60, 20}, the moves come at 20
			// and 40 ms and the up at 60 ms, y 20. An empty ys throws.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * ys.length, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
	}

	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Fails the test, rather than throwing NullPointerException, when no view shows exactly
		// that text.
		assertNotNull("nothing shows " + text, view);
		tap(view);
	}

	public static void tap(View view) {
		// performClick reaches the click listener but no touch listener. idle runs what the click
		// posted.
		view.performClick();
		idle();
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Runs a task thread to its end (bounded). */
	public static void run(Thread task) throws InterruptedException {
		task.start();
		// Waits at most 20 s and returns even if the thread is still running.
		task.join(20000);
	}

	/** Runs what is due on the main looper, moving its clock on a little (animations, delayed taps). */
	public static void idle() {
		// Each call moves the looper's clock 10 ms, so longer delays need repeated calls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	public static void waitToast(String text) {
		idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets answers that might come arrive. */
	public static void settle() {
		// 50 rounds of 10 ms of looper time and 10 ms of real sleep, about half a second of each.
		for (int i = 0; i < 50; i++) {
			idle();
			sleep();
		}
	}

	/** Reads from the API stand-in directly, to see what the app left on the server. */
	public static byte[] httpGet(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in on the API stand-in directly; returns the user it answers with. */
	public static JSONObject apiSignIn(String phone, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("https://api.example/api/user/signin").openConnection();
		conn.setDoOutput(true);
		// The body is one form field, postData, holding params with the phone and the MD5 of the
		// password.
		String postData = new JSONObject().put("params",
				new JSONObject().put("phone", phone).put("passwd", Utils.getMD5Str(password))).toString();
		conn.getOutputStream().write(("postData=" + URLEncoder.encode(postData, "UTF-8")).getBytes("UTF-8"));
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("res");
		}
	}

	/** Runs the main looper until the condition holds, as callbacks from other threads arrive. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		// Wall-clock deadline of 15 s. The condition is checked after every idle, so one already
		// true returns after a single idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep();
		}
	}

	private static void sleep() {
		try {
			// Real sleep gives network threads time to answer before the next idle.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
