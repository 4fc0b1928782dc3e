/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

	public BasedataEntityType(String name) {
		super(name);
	}

	public String getNumberProperty() {
		return "number";
	}
}
