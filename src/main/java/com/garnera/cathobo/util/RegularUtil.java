/*
 * Static input validators built on whole-string regex matches. The reply and content checks first
 * strip all whitespace and then need at least 2 or 10 characters.
 */
package com.garnera.cathobo.util;

import java.util.regex.Pattern;

public class RegularUtil {
	public static boolean checkReply(String str) {
		return Pattern.matches("\\S{2,}", str.replaceAll("\\s", ""));	// 空格和换行不计
	}
	
	public static boolean checkContent(String str) {
		return Pattern.matches("\\S{10,}", str.replaceAll("\\s", ""));	// 空格和换行不计
	}
	
	public static boolean checkEmailAdress(String str){  
		return Pattern.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$", str);
    }  
	
	public static boolean checkUserName(String str){
		// At least one ASCII letter or digit must appear, and the length must be 2–12 characters
		// of any kind, e.g. "a!" passes and "!!" fails.
		return Pattern.matches("(?=.*[a-zA-Z0-9]).{2,12}$", str);
	}
	
	public static boolean checkPwd(String str){
		return Pattern.matches("^(?=.*[a-zA-Z0-9]).{6,20}$", str);
	}
}
