/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.filter;

/** The comparisons a filter condition offers. */
public enum CompareTypeEnum {

	EQUAL, NOTEQUAL, GREATER, GREATEROREQUAL, LESS, LESSOREQUAL, LIKE, IN, NOTIN;

	public String getId() {
		return name();
	}
}
