/*
 * Reads and writes int, String and boolean values in the app's default SharedPreferences through
 * one lazily built shared instance. Every call looks up the preferences again from the Context it
 * is given. Writes use commit, so each setter finishes writing before it returns.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePrefManager {

	private static volatile BasePrefManager instance = null;

	private BasePrefManager() {
	}

	/**
	 * Same double-checked lazy singleton as the other managers: the volatile field plus the second
	 * check under the lock.
	 */
	public static BasePrefManager getInstance() {
		if (instance == null) {
			synchronized (BasePrefManager.class) {
				if (instance == null) {
					instance = new BasePrefManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The default preferences file is the same for every Context of one app, so any Context
	 * reaches the same values.
	 */
	private SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns defValue when the key is absent. If the key holds a value of another type,
	 * SharedPreferences throws ClassCastException.
	 */
	public int getIntFromPrefs(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public void setIntToPrefs(Context context, String key, int value) {
		// commit writes to disk synchronously, so a read right after this call sees the new value.
		prefs(context).edit().putInt(key, value).commit();
	}

	public String getStringFromPrefs(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public void setStringToPrefs(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public boolean getBooleanFromPrefs(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public void setBooleanToPrefs(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
