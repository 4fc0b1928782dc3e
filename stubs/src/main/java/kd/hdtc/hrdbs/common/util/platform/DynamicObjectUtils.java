/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.dataentity.entity.DynamicObject;

/** A big text is kept whole in the field KEY_tag; the field KEY holds its first 255 characters. */
public final class DynamicObjectUtils {

	private static final int TEXT_LENGTH = 255;

	private DynamicObjectUtils() {
	}

	public static String getBigText(DynamicObject obj, String key) {
		String whole = obj.getString(key + "_tag");
		return whole == null || whole.isEmpty() ? obj.getString(key) : whole;
	}

	public static void setBigText(DynamicObject obj, String key, String value) {
		obj.set(key + "_tag", value);
		obj.set(key, value == null || value.length() <= TEXT_LENGTH ? value : value.substring(0, TEXT_LENGTH));
	}
}
