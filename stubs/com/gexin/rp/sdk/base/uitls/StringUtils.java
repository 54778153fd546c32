package com.gexin.rp.sdk.base.uitls;

/**
 * Stand-in for the push SDK's StringUtils, which is not served: the one member the bean calls,
 * handed on to commons-lang3.
 */
public class StringUtils {
	public static boolean isNotBlank(String str) {
		return org.apache.commons.lang3.StringUtils.isNotBlank(str);
	}
}
