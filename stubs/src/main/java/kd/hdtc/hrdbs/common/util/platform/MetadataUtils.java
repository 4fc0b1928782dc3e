/* Stands in for the host platform: entity metadata, from the stand-in host's registry. */
package kd.hdtc.hrdbs.common.util.platform;

import host.Metadata;
import kd.bos.entity.MainEntityType;

public final class MetadataUtils {

	private MetadataUtils() {
	}

	public static MainEntityType getMainEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}
}
