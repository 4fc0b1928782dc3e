/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** The rows of an entry, or the rows of a query. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;
	private final transient DynamicObjectType rowType;

	public DynamicObjectCollection() {
		this(null);
	}

	public DynamicObjectCollection(DynamicObjectType rowType) {
		this.rowType = rowType;
	}

	public DynamicObjectType getDynamicObjectType() {
		return rowType;
	}

	/** The given rows, as an entry of the parent row. */
	public DynamicObjectCollection(DynamicObjectType rowType, Object parent, List<DynamicObject> rows) {
		this(rowType);
		addAll(rows);
	}

	/** Appends a new empty row of this collection's row type and gives it. */
	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(rowType);
		add(row);
		return row;
	}
}
