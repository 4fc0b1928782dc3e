/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel;

/** A row chosen in a list: its pk, and its number and name when the entity has them. */
public class ListSelectedRow {

	private final Object primaryKeyValue;
	private String number;
	private String name;

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public ListSelectedRow(Object primaryKeyValue, String number, String name) {
		this(primaryKeyValue);
		this.number = number;
		this.name = name;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public boolean isPkLongType() {
		return primaryKeyValue instanceof Long;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return String.valueOf(primaryKeyValue);
	}
}
