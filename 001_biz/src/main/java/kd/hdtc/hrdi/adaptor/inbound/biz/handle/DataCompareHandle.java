/*
 * Loads the stored business records for every row of the current sync batch and compares them with
 * the incoming data. For each row it records in the context's compare map either the field
 * differences or a "+" flag when no stored record exists. The row list is captured from
 * IntBizSyncContext at construction, so the context must be filled before the handle is created.
 * compare also stores the mid-table field list in the context and attaches each found stored
 * record to its row as the current business object, which the change adaptor reads later.
 */
package kd.hdtc.hrdi.adaptor.inbound.biz.handle;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncDataMappingBo;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntBizSyncContext;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntRowResult;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.common.util.DynamicObjectCompareUtils;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.log.EntityModifyInfo;

public class DataCompareHandle {
    private static final Log LOG = LogFactory.getLog(DataCompareHandle.class);
    /**
     * 基础公共domain
     */
    private IBaseCommonDomainService iBaseCommonDomainService =
        ServiceFactory.getService(IBaseCommonDomainService.class);
    /**
     * 中间表配置服务
     */
    IMidTableConfigDomainService iMidTableConfigDomainService =
        ServiceFactory.getService(IMidTableConfigDomainService.class);
    private List<IntRowResult> intRowResultList;

    public DataCompareHandle() {
        intRowResultList = IntBizSyncContext.get().getIntRowResultList();
    }

    /**
     * Issues one query for the whole batch, keyed by each mapping's business data key, then walks
     * the rows in their original order.
     */
    public void compare() {
        String bizEntityNumber = IntBizSyncContext.get().getBizEntityNumber();
        String midTableNumber = IntBizSyncContext.get().getMidTableNumber();

        // 1、构建参数
        // 构建id集合
        List<Long> bizIdList = Lists.newArrayListWithExpectedSize(intRowResultList.size());
        intRowResultList
            .forEach(row -> bizIdList.add(row.getBizDataSyncDataMappingBo().getDataMapping().getBizDataKey()));
        // 构建字段集合
        List<String> fieldNumberList = iMidTableConfigDomainService.getMidTableIntFieldListByMidTable(midTableNumber);
        String type = HisModelController.getInstance().entityInhRelation(bizEntityNumber);
        // For example, fields name and parentorg with type "1" give the select list
        // "name,parentorg,boid".
        String selectFields = String.join(",", fieldNumberList);
        if ("1".equals(type)) {
            // 按实体继承关系追加boid字段
            selectFields += "," + "boid";
        }
        // 2、查询业务数据
        Map<Long, DynamicObject> bizIdDyMap =
            iBaseCommonDomainService.queryByIdList(bizEntityNumber, selectFields, bizIdList);

        // 3、比较业务数据
        IntBizSyncContext.get().setFieldNumberList(fieldNumberList);
        // The map comes from the context and is filled in place, so later steps see these results
        // without any return value.
        Map<IntRowResult, EntityModifyInfo> compareMap = IntBizSyncContext.get().getCompareMap();
        intRowResultList.forEach(intRowResult -> {
            BizDataSyncDataMappingBo bizDataSyncDataMappingBo = intRowResult.getBizDataSyncDataMappingBo();
            DynamicObject bizDynamicObject = bizDataSyncDataMappingBo.getBizDynamicObject();
            DynamicObject bizObject = bizIdDyMap.get(bizDataSyncDataMappingBo.getDataMapping().getBizDataKey());
            // Differences are computed over the mid-table fields only; boid, added for the query,
            // is not compared.
            if (null != bizObject) {
                EntityModifyInfo entityModifyInfo =
                    DynamicObjectCompareUtils.getEntityModifyInfo(bizDynamicObject, bizObject, fieldNumberList);
                compareMap.put(intRowResult, entityModifyInfo);
                // 当前行数据
                intRowResult.getBizDataSyncDataMappingBo().setCurrentBizDynamicObject(bizObject);
            } else {
                // The "+" flag marks rows whose key matched no stored record. No current business
                // object is set for these rows.
                EntityModifyInfo entityModifyInfo = new EntityModifyInfo();
                entityModifyInfo.setFlag("+");
                compareMap.put(intRowResult, entityModifyInfo);
            }
        });
    }
}
