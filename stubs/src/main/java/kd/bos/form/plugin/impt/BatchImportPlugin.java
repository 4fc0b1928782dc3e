/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.plugin.impt;

import java.util.List;

import kd.bos.entity.plugin.ImportLogger;

/** An import plugin: it sees the imported rows before they are saved. */
public abstract class BatchImportPlugin {

	public void beforeSave(List<ImportBillData> billDataList, ImportLogger logger) {
	}
}
