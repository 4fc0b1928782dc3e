/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

public class MainEntityType extends EntityType {

	public MainEntityType(String name) {
		super(name);
	}
}
