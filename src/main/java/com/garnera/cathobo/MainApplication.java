/*
 * Application class that holds the process-wide context and, at startup, loads the saved cookies
 * and login flag into static fields that other code reads, such as Utils.getCookie.
 */
package com.garnera.cathobo;

import android.app.Application;
import android.content.Context;

import com.garnera.cathobo.util.APIUtils;
import com.garnera.cathobo.util.UserManager;
import com.garnera.cathobo.util.Utils;

import org.xutils.x;

public class MainApplication extends Application {

	private static Context context;

	/** 接入校验 cookie, 登录或注册成功后保存 */
	public static String garnera_check;
	public static String garnera_verify;
	/** 1 已登录 */
	public static int userLoginStatus;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that static helpers calling getContext, such as UIUtils.getStringArray and
		// Utils.saveCookie, have a context.
		context = this;
		x.Ext.init(this);
		// 恢复上次登录保存的状态
		garnera_check = Utils.getStrFromShared(this, APIUtils.COOKIE, APIUtils.GARNERA_CHECK);
		garnera_verify = Utils.getStrFromShared(this, APIUtils.COOKIE, APIUtils.GARNERA_VERIFY);
		// Any stored value other than the text "1", including a missing one, gives 0.
		userLoginStatus = "1".equals(Utils.getStrFromShared(this, APIUtils.USER, APIUtils.USERLOGINSTATUS)) ? 1 : 0;
		UserManager.getInstance().initData(this);
	}
}
