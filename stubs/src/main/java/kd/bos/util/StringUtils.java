/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.util;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
