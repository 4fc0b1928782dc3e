/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {

	public LargeTextProp() {
		setMaxLenth(Integer.MAX_VALUE);
	}
}
