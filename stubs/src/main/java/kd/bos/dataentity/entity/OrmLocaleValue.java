/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.entity;

/** The value of a multi-language field. */
public class OrmLocaleValue extends LocaleString {

	private static final long serialVersionUID = 1L;

	public OrmLocaleValue() {
	}

	public OrmLocaleValue(String value) {
		super(value);
	}
}
