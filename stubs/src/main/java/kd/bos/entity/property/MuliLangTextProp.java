/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.ILocaleString;

/** A text field with a value per language. */
public class MuliLangTextProp extends TextProp {

	public MuliLangTextProp() {
		super(ILocaleString.class);
	}
}
