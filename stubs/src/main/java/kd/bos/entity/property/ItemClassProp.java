/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

/** A reference whose entity is the value of another field of the same row (an ItemClassTypeProp). */
public class ItemClassProp extends BasedataProp {

	private String typePropName;

	public String getTypePropName() {
		return typePropName;
	}

	public void setTypePropName(String typePropName) {
		this.typePropName = typePropName;
	}
}
