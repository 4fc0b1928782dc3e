/* Stands in for the host platform: reads rows of the data store. */
package kd.bos.servicehelper;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public final class BusinessDataServiceHelper {

	private BusinessDataServiceHelper() {
	}

	/** The row with this pk; a pk with no row is an error. */
	public static DynamicObject loadSingle(Object pk, String entityName) {
		DynamicObject row = Store.load(entityName, pk);
		if (row == null) {
			throw new KDBizException("no " + entityName + " row " + pk);
		}
		return row;
	}
}
