/*
 * Logs a base-data sync request, passes it to the domain service and turns that service's error
 * map into an ApiResponse. An empty or null map counts as full success, so the whole input size is
 * reported as succeeded.
 */
package kd.hdtc.hrdi.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.basedata.IBaseDataSyncDomainService;
import kd.sdk.hdtc.hrdbs.model.ApiResponse;

/**
 * 基础资料同步接口
 * 
 */
public class BaseDataSyncServiceImpl implements IBaseDataSyncService {

	private static final Log LOG = LogFactory.getLog(BaseDataSyncServiceImpl.class);

	/**
	 * Resolved once per instance through ServiceFactory; every sync call delegates to this domain
	 * service.
	 */
	private final IBaseDataSyncDomainService dataSyncDomainService = ServiceFactory.getService(IBaseDataSyncDomainService.class);

	@Override
	public ApiResponse syncBasedata(String entityNumber, String opType, String uniqueField, List<Map<String, Object>> data) {
    	LOG.info("syncBasedata params, entityNumber:{},opType:{},uniqueField:{},data:{}", entityNumber, opType, uniqueField, data);
		Map<String,String> resultMap = dataSyncDomainService.syncBaseData(entityNumber, opType, uniqueField, data);
    	LOG.info("syncBasedata result:{}", resultMap);
		// The input size is the basis for both the success count and the computed success figure
		// on failure.
		int totalSize = data.size();
		if (CollectionUtils.isEmpty(resultMap)) {
			return ApiResponse.success(String.valueOf(totalSize));
		}
		// Each map entry is counted as one failed record and the rest as successes, e.g. 10
		// records with 3 entries gives failed "3" and succeeded "7".
		int failSize = resultMap.size();
		return ApiResponse.failed(String.valueOf(failSize), String.valueOf(totalSize - failSize), resultMap);
	}

}
