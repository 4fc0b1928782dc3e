/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.filter;

public class FilterColumn {

	private final String fieldName;

	public FilterColumn(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String toString() {
		return fieldName;
	}
}
