/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

/** The row type of an entry entity. */
public class EntryType extends EntityType {

	public EntryType(String name) {
		super(name);
	}
}
