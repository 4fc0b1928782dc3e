/* Stands in for the host platform: design ids of the registered forms. */
package kd.bos.metadata.dao;

import host.Metadata;

public final class MetadataDao {

	private MetadataDao() {
	}

	/** The design id of the form with this number, or null when there is none. */
	public static String getIdByNumber(String number, MetaCategory category) {
		return Metadata.find(number) == null ? null : Metadata.find(number).designId;
	}
}
