/*
 * Stand-in for the Cocos2d-x game's ToolFunction, the bridge back to Lua: the game would show the
 * capture (the user's captured cats) on its "mine" scene; this keeps and logs it, and the menu shows it.
 */
package org.cocos2dx.lua;

import android.util.Log;

public class ToolFunction {

	private static String lastCapture;

	public static void openMineCallback(String capture) {
		lastCapture = capture;
		Log.i("ToolFunction", "openMineCallback: " + capture);
	}

	public static String getLastCapture() {
		return lastCapture;
	}
}
