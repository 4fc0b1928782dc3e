/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.utils;

public final class ObjectUtils {

	private ObjectUtils() {
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	/** Null, an empty text, collection, map or array. */
	public static boolean isEmpty(Object value) {
		return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0
				|| value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty()
				|| value instanceof java.util.Map && ((java.util.Map<?, ?>) value).isEmpty() || value instanceof Object[] && ((Object[]) value).length == 0;
	}
}
