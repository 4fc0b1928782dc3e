/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class IconProp extends FieldProp {

	public IconProp() {
		super(String.class);
	}
}
