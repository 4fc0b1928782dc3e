/* Stands in for the host platform: reads design metadata by its id, and rows of the data store. */
package kd.bos.data;

import host.FormMeta;
import host.Metadata;
import host.Store;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.metadata.form.DesignFormMeta;

public final class BusinessDataReader {

	private BusinessDataReader() {
	}

	public static Object read(Object pk, DynamicObjectType type, boolean loadReferenceData) {
		if (DesignFormMeta.class.getName().equals(type.getName())) {
			FormMeta meta = Metadata.byDesignId(String.valueOf(pk));
			if (meta == null) {
				return null;
			}
			DesignFormMeta design = new DesignFormMeta();
			design.setNumber(meta.number);
			design.setModelType(meta.modelType);
			design.setBizappId(meta.bizappId);
			return design;
		}
		return Store.load(type.getName(), pk);
	}
}
