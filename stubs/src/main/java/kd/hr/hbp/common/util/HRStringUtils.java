/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.common.util;

import kd.hdtc.hrdbs.common.util.StringUtils;

public final class HRStringUtils extends StringUtils {

	private HRStringUtils() {
	}
}
