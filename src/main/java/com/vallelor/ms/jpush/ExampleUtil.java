package com.vallelor.ms.jpush;

/**
 * JPush 示例中的工具方法
 */
public class ExampleUtil {

	/**
	 * null, an empty string and a string of blanks count as empty.
	 */
	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		// trim drops every char up to U+0020, so "\t\n" counts as empty.
		if (s.trim().length() == 0)
			return true;
		return false;
	}
}
