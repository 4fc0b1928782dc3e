/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util;

import kd.bos.dataentity.entity.ILocaleString;

public final class ConvertUtils {

	private ConvertUtils() {
	}

	/** The text of a value; a multi-language text gives its current language's text; null stays null. */
	public static String toString(Object value) {
		if (value instanceof ILocaleString) {
			return ((ILocaleString) value).getLocaleValue();
		}
		return value == null ? null : value.toString();
	}

	/** The whole number a value holds; null or empty text is 0. */
	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : Integer.parseInt(value.toString().trim());
	}

	/** The long a value holds; null or empty text is 0. */
	public static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
	}
}
