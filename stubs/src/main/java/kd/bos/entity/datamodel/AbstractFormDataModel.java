/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel;

/** The data model of a form, with the rows it can create at once. */
public abstract class AbstractFormDataModel implements IDataModel {

	/** Creates an entry row for each row of the setter; gives their indexes. */
	public abstract int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter);
}
