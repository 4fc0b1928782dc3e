package kd.hdtc.hrdi.business.task.intlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncDomainService;
import kd.hdtc.hrdi.common.enums.SynTypeEnum;

/**
 * 重新同步中间表数据：参数intMidIds（中间表数据id）与midTableNumber（中间表编码）
 */
public class IntMidTableTask extends AbstractTask {

	private final IBizSyncDomainService bizSyncDomainService = ServiceFactory.getService(IBizSyncDomainService.class);

	@Override
	@SuppressWarnings("unchecked")
	public void execute(RequestContext requestContext, Map<String, Object> params) {
		List<Long> ids = new ArrayList<>();
		((List<Object>) params.get("intMidIds")).forEach(id -> ids.add(Long.valueOf(id.toString())));
		String midTableNumber = (String) params.get("midTableNumber");
		resync(bizSyncDomainService, midTableNumber, ids);
		feedbackProgress(100);
	}

	/**
	 * 按批次重新同步中间表数据
	 */
	static void resync(IBizSyncDomainService bizSyncDomainService, String midTableNumber, List<Long> ids) {
		DynamicObject[] rows = BusinessDataServiceHelper.load(midTableNumber, "id,hrdibatchnumber", new QFilter[] {new QFilter("id", "in", ids)});
		if (rows.length > 0) {
			bizSyncDomainService.bizSync(midTableNumber, rows[0].getString("hrdibatchnumber"), ids, rows, SynTypeEnum.RETRY.getCode());
		}
	}
}
