/*
 * Turns each incoming admin-org row in dys into an org-change record of entity homs_orgfastchginfo
 * and sends the whole batch to the admin-org change service. The per-row error map returned is
 * whatever sits under "data" in the service result. doSync builds the records through
 * toOrgFastChgInfoList, then calls callMService. Each record reads the row-result map and field
 * list from IntBizSyncContext, so DataCompareHandle.compare must already have run for the batch
 * and attached a stored record to every row.
 */
package kd.hdtc.hrdi.adaptor.inbound.biz.adminorg;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.adaptor.inbound.biz.common.BizMServiceLog;
import kd.hdtc.hrdi.business.application.external.entity.IAdminOrgEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntBizSyncContext;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntRowResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AdminOrgChangeMServiceAdaptor extends AbstractAdminOrgBizSyncSceneBaseAdaptor {

    private static final Log LOG = LogFactory.getLog(AdminOrgChangeMServiceAdaptor.class);
    protected final IAdminOrgEntityService iAdminOrgEntityService =
        ServiceFactory.getService(IAdminOrgEntityService.class);

    /**
     * Returns an empty map when the service result has no "data" entry; otherwise the "data" value
     * itself is returned as the error map.
     */
    @Override
    protected Map<String, String> doSync() {
        LOG.info("IBizSyncSceneAdaptor AdminOrgChangeMServiceAdaptor toOrgFastChgInfoList start.");
        ArrayList<DynamicObject> dynamicObjects = toOrgFastChgInfoList(dys);
        Map<String, Object> changeOrgResultMap = callMService(dynamicObjects);
        Map<String, String> errorMap = Maps.newHashMap();
        if (changeOrgResultMap.get("data") != null) {
            errorMap = (Map<String, String>)changeOrgResultMap.get("data");
        }
        return errorMap;

    }

    /**
     * The whole list goes to changeAdminOrg in a single call, wrapped between creating a
     * BizMServiceLog and calling its end(). The full result map is logged.
     */
    protected Map<String, Object> callMService(ArrayList<DynamicObject> dynamicObjects) {
        LOG.info("IBizSyncSceneAdaptor AdminOrgChangeMServiceAdaptor callMService, data count{}.",
            dynamicObjects.size());
        BizMServiceLog mServiceLog = new BizMServiceLog();
        Map<String, Object> resultMap = iAdminOrgEntityService.changeAdminOrg(dynamicObjects);
        LOG.info("IBizSyncSceneAdaptor AdminOrgChangeMServiceAdaptor callMService, result {}.", resultMap);
        mServiceLog.end();
        return resultMap;
    }



    /**
     * Output order matches input order, with one record per input row. The row-result map and the
     * target entity's field list are fetched once per batch and passed to every conversion. An
     * empty array yields an empty list.
     */
    private ArrayList<DynamicObject> toOrgFastChgInfoList(DynamicObject[] adminOrgs) {
        ArrayList<DynamicObject> orgFastChgInfoList = Lists.newArrayListWithExpectedSize(adminOrgs.length);
        Map<Long, IntRowResult> bizIdIntRowResultMap = IntBizSyncContext.get().getRowMap();
        List<String> targetFieldNumberList = MetadataUtils.getFieldNumberList("homs_orgfastchginfo");
        for (int i = 0; i < adminOrgs.length; i++) {
            DynamicObject orgFastChgInfo = toOrgFastChgInfo(adminOrgs[i], targetFieldNumberList, bizIdIntRowResultMap);
            orgFastChgInfoList.add(orgFastChgInfo);
        }
        return orgFastChgInfoList;

    }

    /**
     * 将同步数据转换为组织调整信息
     */
    private DynamicObject toOrgFastChgInfo(DynamicObject adminOrg, List<String> targetFieldNumberList,
        Map<Long, IntRowResult> bizIdIntRowResultMap) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("homs_orgfastchginfo");
        DynamicObject orgFastChgInfo = hrBaseServiceHelper.generateEmptyDynamicObject();
        List<String> fieldNumberList = IntBizSyncContext.get().getFieldNumberList();
        // Copies only fields that appear both in the context's mid-table field list and on
        // homs_orgfastchginfo. For example, a mid-table field missing from the target entity is
        // silently dropped.
        fieldNumberList.forEach(fieldNumber -> {
            if (targetFieldNumberList.contains(fieldNumber)) {
                orgFastChgInfo.set(fieldNumber, adminOrg.get(fieldNumber));
            }
        });
        // Every input id must have a row result with a current business object. DataCompareHandle
        // sets that object only when the stored record was found. Otherwise reading it below throws.
        IntRowResult intRowResult = bizIdIntRowResultMap.get(adminOrg.getLong("id"));
        DynamicObject currentBizDynamicObject = intRowResult.getBizDataSyncDataMappingBo().getCurrentBizDynamicObject();
        // The old name and old parent come from the stored record, so the request carries before
        // values next to any new values copied above.
        orgFastChgInfo.set("adminorg", currentBizDynamicObject);
        orgFastChgInfo.set("nameold", currentBizDynamicObject.get("name"));
        orgFastChgInfo.set("parentorgold", currentBizDynamicObject.get("parentorg"));
        // The effective date of the change is taken from the input row's bsed, not from the stored
        // record.
        orgFastChgInfo.set("effdt", adminOrg.get("bsed"));
        orgFastChgInfo.set("establishmentdate", adminOrg.get("establishmentdate"));

        // A single entry row links the change back to the input id through adminorgboid.
        DynamicObjectCollection dynamicObjectCollection = orgFastChgInfo.getDynamicObjectCollection("entryentity");
        DynamicObject row = dynamicObjectCollection.addNew();
        row.set("adminorgboid", adminOrg.getLong("id"));
        orgFastChgInfo.set("openapiflag", "1");
        // Receives the stored record as its third argument, whereas the create path passes null
        // there.
        fillBizMustField(orgFastChgInfo, adminOrg, currentBizDynamicObject);
        return orgFastChgInfo;
    }
}
