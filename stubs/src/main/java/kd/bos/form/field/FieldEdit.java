/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;

/** The editor of a field. */
public class FieldEdit extends Control {

	private LocaleString caption;
	private IDataEntityProperty property;
	private boolean mustInput;

	public IDataEntityProperty getProperty() {
		return property;
	}

	public void setProperty(IDataEntityProperty property) {
		this.property = property;
	}

	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
		host.Journal.add(getKey() + (mustInput ? " must be input" : " may be left empty"));
	}

	public LocaleString getCaption() {
		return caption;
	}

	public void setCaption(LocaleString caption) {
		this.caption = caption;
		host.Journal.add(getKey() + " caption " + caption);
	}
}
