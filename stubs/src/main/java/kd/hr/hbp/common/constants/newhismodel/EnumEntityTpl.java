/* Stands in for the host platform: the templates an HR entity inherits its history model from. */
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumEntityTpl {

	/** The plain template: no history. */
	COMMON_TPL("common");

	private final String number;

	EnumEntityTpl(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
