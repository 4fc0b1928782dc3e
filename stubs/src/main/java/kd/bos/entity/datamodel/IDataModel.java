/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** The data of a form: its header row and entries; a change of a value fires propertyChanged. */
public interface IDataModel {

	Object getValue(String key);

	Object getValue(String key, int row);

	void setValue(String key, Object value);

	void setValue(String key, Object value, int row);

	int getEntryRowCount(String entryKey);

	int createNewEntryRow(String entryKey);

	int[] batchCreateNewEntryRow(String entryKey, int count);

	void deleteEntryRow(String entryKey, int row);

	/** Deletes the rows at these indexes. */
	void deleteEntryRows(String entryKey, int[] rows);

	void deleteEntryData(String entryKey);

	/** The index of the entry's current row. */
	int getEntryCurrentRowIndex(String entryKey);

	/** Starts values set without change events, until endInit. */
	void beginInit();

	void endInit();

	/** Whether the data changed since it was created or loaded. */
	boolean getDataChanged();

	DynamicObjectCollection getEntryEntity(String entryKey);

	/** The row of an entry at this index. */
	DynamicObject getEntryRowEntity(String entryKey, int row);

	/** Whether the data counts as changed by the user; false forgets the changes made so far. */
	void setDataChanged(boolean changed);

	DynamicObject getDataEntity();

	DynamicObject getDataEntity(boolean includeEntry);
}
