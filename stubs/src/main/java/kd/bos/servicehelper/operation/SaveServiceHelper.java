/* Stands in for the host platform: stores rows in the data store without running an operation. */
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public final class SaveServiceHelper {

	private SaveServiceHelper() {
	}

	public static Object[] save(DynamicObject[] dataEntities) {
		Object[] pks = new Object[dataEntities.length];
		for (int i = 0; i < dataEntities.length; i++) {
			pks[i] = Store.save(dataEntities[i]);
		}
		return pks;
	}
}
