/* Stands in for the host platform: reads rows of the data store. */
package kd.bos.servicehelper;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

	private BusinessDataServiceHelper() {
	}

	/** The whole rows that pass the filters; every field is read, whatever the field list names. */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> rows = Store.query(entityName, filters, null);
		return rows.toArray(new DynamicObject[0]);
	}

	/** A new empty row of the entity, not stored yet. */
	public static DynamicObject newDynamicObject(String entityName) {
		return Store.newObject(entityName);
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
