/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.business.domain.metadata.entity;

import kd.bos.dataentity.entity.DynamicObject;

/** The base layer's log of entity generations. */
public interface IMetadataCreateLogEntityService {

	DynamicObject queryOne(String fields, Object id);
}
