package com.syvabex.lockscreen.sysutil;

import java.util.Collection;

/**
 * null counts as empty: size 0, length 0, isNullOrEmpty true.
 */
public class ListUtils {

	public static boolean isNullOrEmpty(Collection<?> l) {
		return l == null || l.isEmpty();
	}

	public static int sizeOf(Collection<?> c) {
		return c == null ? 0 : c.size();
	}
	
	public static int lengthOf(Object[] o) {
		return o == null ? 0 : o.length;
	}
}
