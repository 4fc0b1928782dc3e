/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.inte.api;

public class EnabledLang {

	private final String number;

	public EnabledLang(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
