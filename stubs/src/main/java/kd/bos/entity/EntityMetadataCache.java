/* Stands in for the host platform: entity metadata from the stand-in host's registry. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.FormMeta;
import host.Metadata;
import kd.bos.dataentity.entity.LocaleString;

public final class EntityMetadataCache {

	private EntityMetadataCache() {
	}

	public static MainEntityType getDataEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}

	/** The entity's operations: key, type and name (text by language). */
	public static List<Map<String, Object>> getDataEntityOperate(String entityNumber) {
		List<Map<String, Object>> operations = new ArrayList<>();
		for (FormMeta.OpMeta op : Metadata.get(entityNumber).operations.values()) {
			Map<String, Object> operation = new LinkedHashMap<>();
			operation.put("key", op.key);
			operation.put("type", op.type);
			operation.put("name", new LocaleString(op.name));
			operations.add(operation);
		}
		return operations;
	}
}
