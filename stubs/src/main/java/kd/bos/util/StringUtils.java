/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.util;

public final class StringUtils extends kd.hdtc.hrdbs.common.util.StringUtils {

	private StringUtils() {
	}
}
