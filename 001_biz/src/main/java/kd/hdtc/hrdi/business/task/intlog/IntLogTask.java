/*
 * Retries integration logs whose status is the service-exception code. A selected log without a
 * parent stands for all its children, which are fetched and merged with any child logs selected
 * directly. The children that pass the status filter are grouped by their source's mid table. For
 * each group, the mid-table rows whose hrdinumber matches one of the logs' numbers are resynced
 * through IntMidTableTask.resync.
 */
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
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncDomainService;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 重试服务异常的集成日志：参数intLogIds，父日志展开为其子日志；其中间表数据按批次重新同步，同步时更新这些日志
 */
public class IntLogTask extends AbstractTask {

    private final IIntLogDomainService intLogDomainService = ServiceFactory.getService(IIntLogDomainService.class);
    private final IBizSyncDomainService bizSyncDomainService = ServiceFactory.getService(IBizSyncDomainService.class);

    @Override
    @SuppressWarnings("unchecked")
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        DynamicObject[] logs = intLogDomainService.query("id,parent,number,intsource.midtableconfig.midentitynumber,operatestatus",
                ((List<Object>) params.get("intLogIds")).toArray());
        List<Long> parentIds = new ArrayList<>();
        Map<Object, DynamicObject> children = new LinkedHashMap<>();
        for (DynamicObject log : logs) {
            // Parent logs are never retried themselves; only their children are.
            if (log.getDynamicObject("parent") == null) {
                parentIds.add(log.getLong("id"));
            } else {
                children.put(log.getPkValue(), log);
            }
        }
        for (DynamicObject child : intLogDomainService.queryListByParentIdList(parentIds)) {
            // putIfAbsent keeps a child only once even when it was also selected directly, so it
            // joins its group a single time.
            children.putIfAbsent(child.getPkValue(), child);
        }
        // Grouping keyed by mid-table number in first-seen order, so one resync runs per table.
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
        List<Long> ids = new ArrayList<>();
        // A log number that matches several rows retries all of them; one that matches none adds
        // nothing.
        for (DynamicObject midRow : BusinessDataServiceHelper.load(midTableNumber, "id", new QFilter[] {new QFilter("hrdinumber", "in", numbers)})) {
            ids.add(midRow.getLong("id"));
        }
        IntMidTableTask.resync(bizSyncDomainService, midTableNumber, ids);
    }
}
