/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel;

/** A row chosen in a list. */
public class ListSelectedRow {

	private final Object primaryKeyValue;

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	@Override
	public String toString() {
		return String.valueOf(primaryKeyValue);
	}
}
