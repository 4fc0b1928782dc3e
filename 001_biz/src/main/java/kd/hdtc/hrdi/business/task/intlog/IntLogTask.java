package kd.hdtc.hrdi.business.task.intlog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncDomainService;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 重试服务异常的集成日志：参数intLogIds，父日志展开为其子日志；中间表数据重新同步后回写日志状态
 */
public class IntLogTask extends AbstractTask {

	private final IIntLogDomainService intLogDomainService = ServiceFactory.getService(IIntLogDomainService.class);
	private final IBizSyncDomainService bizSyncDomainService = ServiceFactory.getService(IBizSyncDomainService.class);

	@Override
	@SuppressWarnings("unchecked")
	public void execute(RequestContext requestContext, Map<String, Object> params) {
		DynamicObject[] logs = intLogDomainService.query("id,parent,number,intsource,operatestatus", ((List<Object>) params.get("intLogIds")).toArray());
		List<Long> parentIds = new ArrayList<>();
		Map<Object, DynamicObject> children = new LinkedHashMap<>();
		for (DynamicObject log : logs) {
			if (log.getDynamicObject("parent") == null) {
				parentIds.add(log.getLong("id"));
			} else {
				children.put(log.getPkValue(), log);
			}
		}
		for (DynamicObject child : intLogDomainService.queryListByParentIdList(parentIds)) {
			children.putIfAbsent(child.getPkValue(), child);
		}
		Map<String, List<DynamicObject>> retryByMidTable = new LinkedHashMap<>();
		for (DynamicObject child : children.values()) {
			if (OperateStatusEnum.SERVICE_EXCEPTION.getCode().equals(child.getString("operatestatus"))) {
				retryByMidTable.computeIfAbsent(child.getString("intsource.midtableconfig.midentitynumber"), key -> new ArrayList<>()).add(child);
			}
		}
		retryByMidTable.forEach(this::retry);
		feedbackProgress(100);
	}

	private void retry(String midTableNumber, List<DynamicObject> logs) {
		List<String> numbers = new ArrayList<>();
		logs.forEach(log -> numbers.add(log.getString("number")));
		DynamicObject[] midRows = BusinessDataServiceHelper.load(midTableNumber, "id,hrdinumber", new QFilter[] {new QFilter("hrdinumber", "in", numbers)});
		List<Long> ids = new ArrayList<>();
		for (DynamicObject midRow : midRows) {
			ids.add(midRow.getLong("id"));
		}
		IntMidTableTask.resync(bizSyncDomainService, midTableNumber, ids);
		Map<String, DynamicObject> synced = new LinkedHashMap<>();
		for (DynamicObject midRow : BusinessDataServiceHelper.load(midTableNumber, "hrdinumber,hrdiintstatus,interrormsg",
				new QFilter[] {new QFilter("id", "in", ids)})) {
			synced.put(midRow.getString("hrdinumber"), midRow);
		}
		for (DynamicObject log : logs) {
			DynamicObject midRow = synced.get(log.getString("number"));
			boolean success = midRow != null && "2".equals(midRow.getString("hrdiintstatus"));
			DynamicObject stored = BusinessDataServiceHelper.loadSingle(log.getPkValue(), "hrdi_intlog");
			stored.set("operatestatus", success ? OperateStatusEnum.SUCCESS.getCode() : OperateStatusEnum.BUSINESS_ERROR.getCode());
			DynamicObjectUtils.setBigText(stored, "errorinfo", success || midRow == null ? null : midRow.getString("interrormsg"));
			SaveServiceHelper.save(new DynamicObject[] {stored});
		}
	}
}
