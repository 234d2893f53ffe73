/*
 * Text helpers that weigh each character as 1 when it is ASCII and 2 otherwise, used for length
 * counts and for trimming to a prefix. There are also blank and mobile-number checks.
 */
package com.elveza.www.util;

import java.util.regex.Pattern;

/**
 * 文字工具：长度按“中文算2个，英文数字算1个”计
 */
public class TextUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 一个字符的长度：ASCII 为1，其余（中文等）为2 */
	private static int charLength(char c) {
		// This works on UTF-16 units, so a character outside the BMP is two units and counts as 4.
		return c < 128 ? 1 : 2;
	}

	/** 文字长度（中文算2） */
	public static int getTextLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += charLength(str.charAt(i));
		}
		return len;
	}

	/** 截取不超过 limit 长度的前部（中文算2） */
	public static String getLimitSubstring(String str, int limit) {
		if (str == null) {
			return "";
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += charLength(str.charAt(i));
			// The cut falls before the character that crosses the limit. For example, "ab中" with
			// limit 3 runs 1, 2, 4, so the result is "ab". A limit of 0 returns "".
			if (len > limit) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	/** 是否是手机号 */
	public static boolean isMobiPhoneNum(String phone) {
		// Surrounding spaces are trimmed before matching, so " 13800000000 " passes.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}
}
