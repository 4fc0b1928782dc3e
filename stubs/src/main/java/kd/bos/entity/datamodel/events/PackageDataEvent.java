/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

/** A list cell is about to be shown: its column (the source), its row and the value shown. */
public class PackageDataEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient DynamicObject rowData;
	private final transient Object formatValue;

	public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
		super(source);
		this.rowData = rowData;
		this.formatValue = formatValue;
	}

	public DynamicObject getRowData() {
		return rowData;
	}

	public Object getFormatValue() {
		return formatValue;
	}
}
