package com.garnera.cathobo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not one of the tests): runs the app under Robolectric as Android starts it, optionally
 * signs in (-Dsignin=phone:password) and taps a launcher menu entry (-Dtap=...), then prints the texts on
 * the screen and saves it as target/screen.png.
 *
 * mvn -B test -Dtest=Start -Dtap=登录
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity screen = AppDriver.launch();
		String signin = System.getProperty("signin", "");
		if (!signin.isEmpty()) {
			// The signin value is phone:password. The app waits until the login screen finishes
			// before tapping.
			Activity login = AppDriver.signIn(screen, signin.split(":")[0], signin.split(":")[1]);
			AppDriver.idleUntil("sign-in", login::isFinishing);
		}
		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty()) {
			AppDriver.tap(screen, tap);
			// After a tap, the report covers the screen the tap opened.
			screen = AppDriver.next();
		}
		// This idles for 3 seconds in 20 ms steps so that network answers are delivered before the
		// texts are printed.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			AppDriver.idle(); // answers from the network arrive
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName());
		printTexts(root);
		// createBitmap throws if the decor view has zero width or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty EditText prints its hint in brackets. Any other empty text prints nothing.
			String text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText().toString() : "[" + tv.getHint() + "]";
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
