/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.operatecol;

/** One operation link in a list row's operation column. */
public class OperationColItem {

	private final String operationKey;
	private boolean visible = true;

	public OperationColItem(String operationKey) {
		this.operationKey = operationKey;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return operationKey + (visible ? "" : "(hidden)");
	}
}
