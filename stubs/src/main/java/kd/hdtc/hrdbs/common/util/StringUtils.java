/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util;

/** The one body of the host's text helpers; kd.bos.util.StringUtils and HRStringUtils take theirs from it. */
public class StringUtils {

	protected StringUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** Whether every text given holds something other than white space. */
	public static boolean isNotBlank(CharSequence... texts) {
		for (CharSequence text : texts) {
			if (text == null || text.toString().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
