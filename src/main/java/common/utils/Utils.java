/*
 * String helpers that turn null into "" and double single quotes for values in SQL literals.
 */
package common.utils;

public class Utils {
	/** 用于SQL单引号字符串中的值：单引号成对 */
	public static String pasteStr(String str) {
		return nullToSpace(str).replace("'", "''");
	}

	public static String nullToSpace(String str) {
		return str == null ? "" : str;
	}
}
