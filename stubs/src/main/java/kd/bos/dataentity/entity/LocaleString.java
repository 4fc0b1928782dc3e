/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

/** A text per language; the current language is zh_CN. */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

	private static final long serialVersionUID = 1L;
	public static final String CURRENT = "zh_CN";

	public LocaleString() {
	}

	public LocaleString(String value) {
		put(CURRENT, value);
	}

	@Override
	public String getLocaleValue() {
		String value = get(CURRENT);
		return value != null || isEmpty() ? value : values().iterator().next();
	}

	@Override
	public String toString() {
		String value = getLocaleValue();
		return value == null ? "" : value;
	}
}
