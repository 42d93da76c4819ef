package com.garnera.cathobo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {
	public static boolean checkReply(String str) {
		Pattern IMG_PATTERN = Pattern.compile("\\S{2,}");
		Matcher matcher = IMG_PATTERN.matcher(str.replaceAll("\\s", ""));	// 空格和换行不计
		boolean isMatched = matcher.matches();
		return isMatched;
	}
	
	public static boolean checkContent(String str) {
		Pattern IMG_PATTERN = Pattern.compile("\\S{10,}");
		Matcher matcher = IMG_PATTERN.matcher(str.replaceAll("\\s", ""));	// 空格和换行不计
		boolean isMatched = matcher.matches();
		return isMatched;
	}
	
	public static boolean checkEmailAdress(String str){  
		Pattern IMG_PATTERN = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher matcher = IMG_PATTERN.matcher(str);
		boolean isMatched = matcher.matches();
		return isMatched;
    }  
	
	public static boolean checkUserName(String str){
		Pattern IMG_PATTERN = Pattern.compile("(?=.*[a-zA-Z0-9]).{2,12}$");
		Matcher matcher = IMG_PATTERN.matcher(str);
		boolean isMatched = matcher.matches();
		return isMatched;
	}
	
	public static boolean checkPwd(String str){
		Pattern IMG_PATTERN = Pattern.compile("^(?=.*[a-zA-Z0-9]).{6,20}$");
		Matcher matcher = IMG_PATTERN.matcher(str);
		boolean isMatched = matcher.matches();
		return isMatched;
	}
}
