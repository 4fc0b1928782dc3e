/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.utils;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String text) {
		return text != null && !text.isEmpty();
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}

	public static String join(Object[] items, String separator) {
		return Arrays.stream(items).map(String::valueOf).collect(Collectors.joining(separator));
	}

	/** The parts between the separators, empty parts left out. */
	public static String[] split(String text, String separator) {
		return Arrays.stream(text.split(Pattern.quote(separator))).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}
}
