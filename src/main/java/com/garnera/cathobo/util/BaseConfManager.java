/*
 * Lazily created singleton that reads app configuration on demand: locale language and country, a
 * channel value from manifest meta-data, the package version code and name, and the app name. Each
 * getter except getMetaData and getAppName re-reads its source on every call and stores the result
 * in a field. When a read throws, that getter returns the last good value, or the initial 0, "0"
 * or null.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garnera.cathobo.R;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseConfManager {

    private int versionCode = 0;
    private String versionName = "0";

    private String channel;

    private String language;
    private String country;

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads without taking the lock on every call.
     */
    private static volatile BaseConfManager instance = null;

    private BaseConfManager() {
    }

    public static BaseConfManager getInstance() {
        if (instance == null) {
            synchronized (BaseConfManager.class) {
                if (instance == null) {
                    instance = new BaseConfManager();
                }
            }
        }
        return instance;
    }

    public String getLanguage() {
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            log.error("", e);
        }
        return language;
    }

    public String getCountry() {
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            log.error("", e);
        }
        return country;
    }

    public String getChannel(Context ctx) {
        try {
            // Gets null from getMetaData when the key is absent, and returns the previous channel
            // when the lookup throws.
            channel = getMetaData(ctx, "UMENG_CHANNEL");
        } catch (Exception e) {
            log.error("", e);
        }
        return channel;
    }

    public int getVersionCode(Context ctx) {
        try {
            // Looked up by the application context's package name with no flags; a failure leaves
            // versionCode at its previous value, which is 0 before any success.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            log.error("", e);
        }
        return versionCode;
    }

    public String getVersionName(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            log.error("", e);
        }
        return versionName;
    }

    public String getMetaData(Context ctx, String key) {
        String value = null;
        try {
            ApplicationInfo appi = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Values come back in string form, so an integer meta-data value of 100 becomes "100";
            // a missing metaData bundle throws, which is caught and yields null.
            value = appi.metaData.get(key) == null ? null : String.valueOf(appi.metaData.get(key));
        } catch (Exception e) {
            log.error("", e);
        }
        return value;
    }

    public String getAppName(Context ctx) {
        // Unlike the other getters this has no try, so a resource failure reaches the caller.
        return ctx.getResources().getString(R.string.app_name);
    }
}
