/*
 * Forwards dynamic query requests, unchanged, to the query-API config domain service and returns
 * its rows as they come back.
 */
package kd.hdtc.hrdi.mservice;

import java.util.List;
import java.util.Map;

import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.queryapi.IQueryApiConfigDomainService;

/**
 * 动态查询API服务实现类
 * 
  */
public class DyQueryApiServiceImpl implements IDyQueryApiService {

	private final IQueryApiConfigDomainService iQueryApiConfigDomainService = ServiceFactory
			.getService(IQueryApiConfigDomainService.class);

	@Override
	public List<Map<String, Object>> queryData(String apiConfigNumber, Map<String, Object> params) {
		// The config number picks the query definition and params supplies its inputs; no checks
		// are done here.
		return iQueryApiConfigDomainService.queryData(apiConfigNumber, params);
	}
}
