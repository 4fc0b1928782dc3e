/*
 * Resyncs chosen mid-table rows with the retry sync type. execute turns the intMidIds parameter
 * into longs and passes them, with the table number, to resync, which IntLogTask also calls.
 * resync reloads the rows with all their fields, splits them by batch number and calls bizSync
 * once per batch.
 */
package kd.hdtc.hrdi.business.task.intlog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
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
     * 按批次重新同步中间表数据：每批的行在其自己的批次号下同步并记日志
     */
    static void resync(IBizSyncDomainService bizSyncDomainService, String midTableNumber, List<Long> ids) {
        Map<String, List<DynamicObject>> batches = new LinkedHashMap<>(4);
        for (DynamicObject row : BusinessDataServiceHelper.load(midTableNumber, String.join(",", MetadataUtils.getFieldNumberList(midTableNumber)),
                new QFilter[] {new QFilter("id", "in", ids)})) {
            // Example: ids 1, 2 and 3 in batches A, A and B give one bizSync for A with [1, 2] and
            // one for B with [3]; ids that load no row are dropped.
            batches.computeIfAbsent(row.getString("hrdibatchnumber"), batch -> new ArrayList<>()).add(row);
        }
        batches.forEach((batch, rows) -> bizSyncDomainService.bizSync(midTableNumber, batch,
                rows.stream().map(row -> row.getLong("id")).collect(Collectors.toList()), rows.toArray(new DynamicObject[0]), SynTypeEnum.RETRY.getCode()));
    }
}
