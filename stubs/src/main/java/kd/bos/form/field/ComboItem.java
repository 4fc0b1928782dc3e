/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

public class ComboItem {

	private LocaleString caption;
	private String value;

	public void setCaption(LocaleString caption) {
		this.caption = caption;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value + "=" + caption;
	}
}
