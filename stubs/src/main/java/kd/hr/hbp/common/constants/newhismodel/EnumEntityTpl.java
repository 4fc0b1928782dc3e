/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.common.constants.newhismodel;

/** The history model an entity is made from. */
public enum EnumEntityTpl {

	COMMON_TPL("0"), LINETIMESEQ_TPL("1"), NONLINETIMESEQ_TPL("2");

	private final String number;

	EnumEntityTpl(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
