/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.common.constants.newhismodel;

/** The templates an entity's history model follows. */
public enum EnumEntityTpl {

	COMMON_TPL("0");

	private final String number;

	EnumEntityTpl(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
