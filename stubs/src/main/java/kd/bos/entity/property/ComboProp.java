/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

/** A drop-down field: its items and its default value. */
public class ComboProp extends FieldProp {

	private final List<ValueMapItem> comboItems = new ArrayList<>();
	private Object defValue;

	public ComboProp() {
		super(String.class);
	}

	public List<ValueMapItem> getComboItems() {
		return comboItems;
	}

	public Object getDefValue() {
		return defValue;
	}

	public void setDefValue(Object defValue) {
		this.defValue = defValue;
	}
}
