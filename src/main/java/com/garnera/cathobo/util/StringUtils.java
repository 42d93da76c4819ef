/*
 * Treats null, "" and whitespace-only strings such as "  " as empty.
 */
package com.garnera.cathobo.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
