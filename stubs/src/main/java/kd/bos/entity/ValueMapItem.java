/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** One item of a combo field: its stored value and its caption. */
public class ValueMapItem {

	private String value;
	private LocaleString name;

	public ValueMapItem(String value, String name) {
		this.value = value;
		this.name = new LocaleString(name);
	}

	public String getValue() {
		return value;
	}

	public LocaleString getName() {
		return name;
	}
}
