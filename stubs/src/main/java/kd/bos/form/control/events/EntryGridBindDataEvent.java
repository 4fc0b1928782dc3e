/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.RowDataEntity;

/** An entry grid shows its rows. */
public class EntryGridBindDataEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final List<RowDataEntity> rows;

	public EntryGridBindDataEvent(Object source, List<RowDataEntity> rows) {
		super(source);
		this.rows = rows;
	}

	public List<RowDataEntity> getRows() {
		return rows;
	}
}
