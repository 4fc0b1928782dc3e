/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.business.servicehelper;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

/** Reads and writes one entity's rows. */
public class HRBaseServiceHelper {

	private final String entityName;

	public HRBaseServiceHelper(String entityName) {
		this.entityName = entityName;
	}

	public DynamicObject generateEmptyDynamicObject() {
		return Store.newObject(entityName);
	}
}
