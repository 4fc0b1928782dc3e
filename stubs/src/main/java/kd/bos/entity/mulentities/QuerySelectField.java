/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.mulentities;

/** A field a query entity selects, known by its alias. */
public class QuerySelectField {

	private final String alias;

	public QuerySelectField(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
