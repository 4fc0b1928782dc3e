/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** The user's answer to a confirm. */
public enum MessageBoxResult {
	None(0), OK(1), Cancel(2), Yes(6), No(7);

	private final int value;

	MessageBoxResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
