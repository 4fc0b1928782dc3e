/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.metadata.entity.EntityItem;

/** A field of an entity's design metadata: its key and the column it is stored in ("" when none). */
public class Field<T extends IDataEntityProperty> extends EntityItem<T> {

	private final String fieldName;

	public Field(String key, String fieldName) {
		super(key);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
