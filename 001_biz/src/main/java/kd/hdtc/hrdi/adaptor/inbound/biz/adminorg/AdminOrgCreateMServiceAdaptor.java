/*
 * Turns each incoming admin-org row into a new-org record of entity homs_orgfastchgadd and submits
 * the batch to addNewAdminOrg. The error map returned is the "fail" map nested under "data".
 * toOrgFastChgAddList sets buField and adminOrgIdDynMap for the batch, and getBuDynamicObject
 * reads both while rows are converted. Records are built in array order, so a parent created in
 * the same batch must come before its child for the child to inherit its business unit.
 */
package kd.hdtc.hrdi.adaptor.inbound.biz.adminorg;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.adaptor.inbound.biz.common.BizMServiceLog;
import kd.hdtc.hrdi.business.application.external.entity.IAdminOrgEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntBizSyncContext;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AdminOrgCreateMServiceAdaptor extends AbstractAdminOrgBizSyncSceneBaseAdaptor {

    private static final Log LOG = LogFactory.getLog(AdminOrgCreateMServiceAdaptor.class);

    private final IAdminOrgEntityService iAdminOrgEntityService =
        ServiceFactory.getService(IAdminOrgEntityService.class);
    /**
     * True when the input row type has an "org" property. Only the first row is checked, and the
     * answer is applied to the whole batch.
     */
    private boolean buField;
    /** map key:adminobjectid value:homs_orgfastchgadd*/
    private Map<Long, DynamicObject> adminOrgIdDynMap;

    /**
     * With no "data" entry the result is an empty map. With "data" but no "fail" key inside it,
     * null is returned.
     */
    @Override
    public Map<String, String> doSync() {
        LOG.info("IBizSyncSceneAdaptor AdminOrgCreateMServiceAdaptor toOrgFastChgAddList start.");
        ArrayList<DynamicObject> dynamicObjects = toOrgFastChgAddList(dys);
        LOG.info("IBizSyncSceneAdaptor AdminOrgCreateMServiceAdaptor callMService, data count{}.",
            dynamicObjects.size());
        BizMServiceLog mServiceLog = new BizMServiceLog();
        Map<String, Object> resultMap = iAdminOrgEntityService.addNewAdminOrg(dynamicObjects);
        LOG.info("IBizSyncSceneAdaptor AdminOrgCreateMServiceAdaptor callMService, result {}.", resultMap);
        mServiceLog.end();
        Map<String, String> errorMap = Maps.newHashMap();
        if (resultMap.get("data") != null) {
            Map<String, Object> failInfoMap = (Map<String, Object>)resultMap.get("data");
            errorMap = (Map<String, String>)failInfoMap.get("fail");
        }

        return errorMap;
    }

    /**
     * 
     * @return 组织新增接口参数
     */
    private ArrayList<DynamicObject> toOrgFastChgAddList(DynamicObject[] adminOrgs) {
        ArrayList<DynamicObject> orgFastChgAddList = Lists.newArrayListWithExpectedSize(adminOrgs.length);
        List<String> targetFieldNumberList = MetadataUtils.getFieldNumberList("homs_orgfastchgadd");
        // An empty batch throws ArrayIndexOutOfBoundsException here, because the first row is read
        // before the loop starts.
        this.buField = hasBuField(adminOrgs[0]);
        this.adminOrgIdDynMap = Maps.newHashMapWithExpectedSize(adminOrgs.length);
        for (int i = 0; i < adminOrgs.length; i++) {
            // Row numbers passed down start at 1, so the first row gets index 1.
            DynamicObject orgFastChgAdd = toOrgFastChgAdd(adminOrgs[i], i + 1, targetFieldNumberList);
            orgFastChgAddList.add(orgFastChgAdd);
            // Each row is registered only after its own conversion. While building row i,
            // getBuDynamicObject can therefore find only rows 0 to i-1.
            adminOrgIdDynMap.put(adminOrgs[i].getLong("id"), orgFastChgAdd);
        }
        return orgFastChgAddList;

    }

    /**
     * 
     * @param index 同一批次中行号，从1开始
     * @param targetFieldNumberList 目标实体字段编码集合
     * @return 组织新增接口参数
     */
    private DynamicObject toOrgFastChgAdd(DynamicObject adminOrg, int index, List<String> targetFieldNumberList) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("homs_orgfastchgadd");
        DynamicObject orgFastChgAdd = hrBaseServiceHelper.generateEmptyDynamicObject();
        List<String> fieldNumberList = IntBizSyncContext.get().getFieldNumberList();
        // Drops "enable" from the list returned by the context, so that field is never copied into
        // the new-org record.
        fieldNumberList.remove("enable");
        fieldNumberList.forEach(fieldNumber -> {
            if (targetFieldNumberList.contains(fieldNumber)) {
                orgFastChgAdd.set(fieldNumber, adminOrg.get(fieldNumber));
            }
        });
        // The business unit is resolved from the row itself, its parent, or an earlier row of the
        // same batch.
        orgFastChgAdd.set("org", this.getBuDynamicObject(adminOrg));
        orgFastChgAdd.set("orgid", adminOrg.getLong("id"));
        orgFastChgAdd.set("effdt", adminOrg.get("bsed"));
        // The establishment date is also taken from bsed, unlike the change path, which copies the
        // input's establishmentdate.
        orgFastChgAdd.set("establishmentdate", adminOrg.get("bsed"));
        // 未指定序号时使用批次内行号
        int idx = adminOrg.getInt("index");
        // For example, a third row with index 0 gets 3, while a row with index 5 keeps 5.
        orgFastChgAdd.set("index", (idx != 0 ? idx : index));
        // 数据库查询后的父组织是没boid的，需要赋值id
        DynamicObject parentOrgDyn = orgFastChgAdd.getDynamicObject("parentorg");
        if (parentOrgDyn != null && parentOrgDyn.getLong("boid") == 0) {
            parentOrgDyn.set("boid", parentOrgDyn.get("id"));

        }
        // Null is passed because a new organisation has no stored record yet.
        fillBizMustField(orgFastChgAdd, adminOrg, null);
        return orgFastChgAdd;
    }

    /**
     * 
     * @return 业务单元
     */
    private DynamicObject getBuDynamicObject(DynamicObject adminOrg) {
        DynamicObject buDyn = null;
        if (buField) {
            buDyn = adminOrg.getDynamicObject("org");
        }
        if (adminOrg.getDynamicObject("parentorg") == null) {
            return buDyn;
        }
        if (buDyn == null) {
            buDyn = adminOrg.getDynamicObject("parentorg").getDynamicObject("org");
        }
        if (buDyn == null) {
            long parentId = adminOrg.getDynamicObject("parentorg").getLong("id");
            // 父组织是同批次新增的组织
            DynamicObject parentDyn = adminOrgIdDynMap.get(parentId);
            if (parentDyn == null) {
                return null;
            }
            buDyn = parentDyn.getDynamicObject("org");
        }
        return buDyn;
    }

    /**
     * 
     * @param adminOrg 变动行对应的组织信息
     * @return 是否有业务单元字段
     */
    private boolean hasBuField(DynamicObject adminOrg) {
        DataEntityPropertyCollection properties = adminOrg.getDataEntityType().getProperties();
        boolean orgField = false;
        for (IDataEntityProperty property : properties) {
            if ("org".equals(property.getName())) {
                orgField = true;
                break;
            }
        }
        return orgField;
    }
}
