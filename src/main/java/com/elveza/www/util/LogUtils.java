/*
 * Concatenates the given values into a local string, each followed by a space, with "null" for
 * null entries.
 */
package com.elveza.www.util;

public class LogUtils {
	// 输出当前是否处于测试环境中，是否需要输出相关的日志
	public static boolean isDebug = true;

	public static void w(Object... content) {
		String message = "";
		for (int i = 0; i < content.length; i++) {
			Object str = content[i];
			if (str != null) {
				message += str + " ";
			} else {
				message += "null ";
			}
		}
	}
}
