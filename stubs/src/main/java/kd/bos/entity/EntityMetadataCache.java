/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import host.Metadata;

public final class EntityMetadataCache {

	private EntityMetadataCache() {
	}

	public static MainEntityType getDataEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}
}
