package com.garnera.cathobo.util;

public class UrlUtil {
	public static String getLoginUrl(String userEmail, String userPassword, String userRememberMe) {
		return "http://www.sample-site.example" + "/api/signin?"
				+ "action=" + "login"
				+ "&email=" + userEmail
				+ "&password=" + userPassword
				+ "&rememberme=" + userRememberMe;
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
