/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW, EDIT, VIEW;

	public int getValue() {
		return ordinal();
	}
}
