/* Stands in for the host platform: reads the base layer's generation log (hrdbs_metadatacreatelog). */
package kd.hdtc.hrdbs.business.domain.metadata.entity.impl;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataCreateLogEntityService;

public class MetadataCreateLogEntityServiceImpl implements IMetadataCreateLogEntityService {

	@Override
	public DynamicObject queryOne(String fields, Object id) {
		return Store.load("hrdbs_metadatacreatelog", id);
	}
}
