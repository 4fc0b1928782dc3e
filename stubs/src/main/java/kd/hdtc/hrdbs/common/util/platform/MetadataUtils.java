/* Stands in for the host platform: entity metadata, from the stand-in host's registry. */
package kd.hdtc.hrdbs.common.util.platform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import host.Metadata;
import kd.bos.entity.MainEntityType;

public final class MetadataUtils {

	private MetadataUtils() {
	}

	public static MainEntityType getMainEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}

	/** Whether an entity or form with this number is registered. */
	public static boolean isExist(String entityNumber) {
		return Metadata.find(entityNumber) != null;
	}

	/** The keys of the entity's header fields. */
	public static List<String> getFieldNumberList(String entityNumber) {
		List<String> fields = new ArrayList<>();
		Metadata.get(entityNumber).entityType.getProperties().forEach(property -> fields.add(property.getName()));
		return fields;
	}

	/** The keys of the entity's operations. */
	public static Set<String> getDataEntityOperate(String entityNumber) {
		return new LinkedHashSet<>(Metadata.get(entityNumber).operations.keySet());
	}
}
