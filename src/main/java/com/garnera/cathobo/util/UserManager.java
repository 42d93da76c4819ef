/*
 * A process-wide holder of the user's profile and login state. initData must run first: it keeps
 * the Context and loads each field from preferences, and each String and boolean setter writes
 * through to preferences with that Context. loginTask starts a LoginTask thread whose results
 * arrive as messages on a Handler. Those messages set state and publish it through the Observable
 * UserStateSubject. isLogin reads the subject's state, not the outer state field.
 */
package com.garnera.cathobo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garnera.cathobo.task.LoginTask;

import java.util.List;
import java.util.Observable;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManager {
	private static volatile UserManager instance = null;
	protected final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * The subject's state starts at 0, which is UNLOGINED.
	 */
	private UserStateSubject userStateSubject = new UserStateSubject();
	public static final int UNLOGINED = 0;
	public static final int LOGINED = 1;
	/**
	 * LOGIN_SUCC and LOGIN_FAIL are handler message codes; LOGINED and UNLOGINED are the stored
	 * states.
	 */
	public static final int LOGIN_SUCC = 2;
	public static final int LOGIN_FAIL = 3;
	private int state = UNLOGINED;
	
	private String userName;
	private String userId;
	private String sessionId;
	private String userEmail;
	private String userPassword;
	private String userIcon;
	private String rememberMe;
	private boolean isAutoLogin;
	
	private Context context;
	
	private Handler handler;
    private LoginTask loginTask;
	
	private UserManager(){}
	
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The setters reuse this context, so calling them before initData passes a null context to the
	 * preference manager.
	 */
	public void initData(Context context) {
		this.context = context;
		userEmail = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_EMAIL", null);
		userPassword = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_PASSWORD", null);
		userName = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_NAME", null);
		userId = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_ID", null);
		userIcon = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_ICON", null);
		// A missing preference loads as "off".
		rememberMe = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_REMEMBER_PWD", "off");
		isAutoLogin = BasePrefManager.getInstance().getBooleanFromPrefs(
				context, "IS_AUTO_LOGIN", false);
		// The key must stay identical to the one in setSessionId, or a saved id is never loaded
		// back.
		sessionId = BasePrefManager.getInstance().getStringFromPrefs(
				context, "USER_SEESION_ID", null);
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public boolean isLogin() {
		return (userStateSubject.getUserState() == LOGINED);
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getUserIcon() {
		return userIcon;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getUserEmail() {
		return userEmail;
	}
	
	public String getRememberMe() {
		return rememberMe;
	}
	
	public String getUserPassword() {
		return userPassword;
	}
	
	public boolean getIsAutoLogin() {
		return isAutoLogin;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_SEESION_ID", sessionId);
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_NAME", userName);
	}
	
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_ICON", userIcon);
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_ID", userId);
	}
	
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_EMAIL", userEmail);
	}
	
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_PASSWORD", userPassword);
	}
	
	public void setRememberMe(String rememberMe) {
		this.rememberMe = rememberMe;
		BasePrefManager.getInstance().setStringToPrefs(
				context, "USER_REMEMBER_PWD", rememberMe);
	}
	
	public void setIsAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
		BasePrefManager.getInstance().setBooleanToPrefs(
				context, "IS_AUTO_LOGIN", isAutoLogin);
	}
	
	/**
	 * Takes the value of the last cookie named webpy_session_id and leaves sessionId unchanged
	 * when none matches. Unlike the String overload, it updates memory only, not preferences.
	 */
	public void setSessionId(CookieStore cookieStore) {
		List<Cookie> cookies = cookieStore.getCookies();
		if(!cookies.isEmpty()){
			for (int i = 0; i < cookies.size(); i++) {
				if(cookies.get(i).getName().equals("webpy_session_id")){
					sessionId = cookies.get(i).getValue();
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public void loginTask(Context context, String loginUrl, boolean isAutoLogin) {
		
		// A Handler made without a Looper binds to the calling thread's Looper, so this method
		// must be called on a thread that has one, and handleMessage runs there. Each call
		// replaces the previous handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN_SUCC:
					state = LOGINED;
					log.info("logined");
					break;
				case LOGIN_FAIL:
					state = UNLOGINED;
					log.info("unlogined");
					break;
				default:
					break;
				}
				// Every message, including unknown codes, republishes the current state, so
				// observers are notified even when nothing changed.
				userStateSubject.setUserState(state);
			}
	    };
	    
	    loginTask = new LoginTask(context, handler, loginUrl, isAutoLogin);
	    loginTask.start();
	}
	
	/**
	 * Requires a task started by loginTask and not yet cancelled, since it interrupts loginTask
	 * and then sets it to null. Only the outer state is reset; the subject, and therefore isLogin,
	 * is not notified.
	 */
	public synchronized void cancelLoginTask() {
		state = UNLOGINED;
		loginTask.interrupt();
		loginTask = null;
	}
	
	public UserStateSubject getUserStateSubject() {
		return userStateSubject;
	}
	
	/**
	 * setChanged must come before notifyObservers, because Observable notifies only when marked
	 * changed. Observers receive the state as an Integer.
	 */
	public class UserStateSubject extends Observable {
		private int state;
		public int getUserState() {
			return state;
		}
		public void setUserState(int mState) {
			state = mState;
			setChanged();
			notifyObservers(state);
		}
	}
	
}
