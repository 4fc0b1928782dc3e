/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.business.application.service.metadata;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public interface IDynamicMetadataApplicationService {

	MetadataGenResult generate(MetadataGenParam param);
}
