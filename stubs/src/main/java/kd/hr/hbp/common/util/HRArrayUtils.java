/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.common.util;

public final class HRArrayUtils {

	private HRArrayUtils() {
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
