/* Stands in for the host platform: plain queries over the data store; a row holds the asked fields under their dotted names. */
package kd.bos.servicehelper;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class QueryServiceHelper {

	private QueryServiceHelper() {
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null);
	}

	/** A row a match: a reference gives its pk, a multi-language text its current language's text. */
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (DynamicObject obj : Store.query(entityName, filters, orderBy)) {
			DynamicObject row = new DynamicObject(null);
			for (String field : selectFields.split(",")) {
				List<Object> values = Store.values(obj, field.trim());
				row.set(field.trim(), values.isEmpty() ? null : values.get(0));
			}
			rows.add(row);
		}
		return rows;
	}
}
