/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class TextProp extends FieldProp {

	private int maxLenth = 255;

	public TextProp() {
		super(String.class);
	}

	protected TextProp(Class<?> propertyType) {
		super(propertyType);
	}

	public int getMaxLenth() {
		return maxLenth;
	}

	public void setMaxLenth(int maxLenth) {
		this.maxLenth = maxLenth;
	}
}
