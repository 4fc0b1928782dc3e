/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

/** One item of a combo field: its stored value and its caption. */
public class ValueMapItem {

	private String value;
	private String name;

	public ValueMapItem(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
