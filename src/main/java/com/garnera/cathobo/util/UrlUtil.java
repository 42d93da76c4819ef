/*
 * Builds the sign-in request URL with percent-encoded credential parameters, either from arguments
 * or from the values UserManager holds, and wraps a local file path in an img tag.
 */
package com.garnera.cathobo.util;

import android.net.Uri;

public class UrlUtil {
	public static String getLoginUrl(String userEmail, String userPassword, String userRememberMe) {
		// Uri.encode escapes each value so reserved characters cannot split parameters, e.g. "a&b"
		// becomes "a%26b".
		return "https://www.sample-site.example" + "/api/signin?"
				+ "action=" + "login"
				+ "&email=" + Uri.encode(userEmail)
				+ "&password=" + Uri.encode(userPassword)
				+ "&rememberme=" + Uri.encode(userRememberMe);
	}
	
	public static String getLoginUrlFromLocal() {
		String userEmail = UserManager.getInstance().getUserEmail();
		String userPassword = UserManager.getInstance().getUserPassword();
		String userRememberMe = UserManager.getInstance().getRememberMe();
		
		return getLoginUrl(userEmail, userPassword, userRememberMe);
	}
	
	public static String getShowGifHtml(String imgPath) {
		String uriPath = "file://" + imgPath;
		String html = "<img src='" + uriPath + "'>";
		return html;
	}
}
