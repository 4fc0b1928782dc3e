/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.common.util;

import java.util.Collection;
import java.util.Map;

public final class HRObjectUtils {

	private HRObjectUtils() {
	}

	/** Null, an empty text, collection, map or array. */
	public static boolean isEmpty(Object value) {
		return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0
				|| value instanceof Collection && ((Collection<?>) value).isEmpty() || value instanceof Map && ((Map<?, ?>) value).isEmpty()
				|| value instanceof Object[] && ((Object[]) value).length == 0;
	}
}
