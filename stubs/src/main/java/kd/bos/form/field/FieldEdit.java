/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

/** The editor of a field. */
public class FieldEdit extends Control {

	private LocaleString caption;

	public LocaleString getCaption() {
		return caption;
	}

	public void setCaption(LocaleString caption) {
		this.caption = caption;
		host.Journal.add(getKey() + " caption " + caption);
	}
}
