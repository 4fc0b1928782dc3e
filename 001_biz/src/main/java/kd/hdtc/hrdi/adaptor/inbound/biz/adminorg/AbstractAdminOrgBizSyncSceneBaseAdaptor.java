/*
 * Writes a batch of administrative organisations through a service call and records one outcome
 * per row. sync takes the rows of the current IntBizSyncContext and fills the shared dys array
 * from each row's business object, in row order. It then calls the subclass's doSync, which must
 * read dys. Each row is finished as a success unless the map doSync returns holds an error for it.
 * fillBizMustField helps subclasses complete service parameters.
 */
package kd.hdtc.hrdi.adaptor.inbound.biz.adminorg;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncSceneAdaptor;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntBizSyncContext;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntRowResult;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 行政组织场景适配器基类：取上下文中的行政组织，调用组织微服务，按行记录结果
 */
public abstract class AbstractAdminOrgBizSyncSceneBaseAdaptor implements IBizSyncSceneAdaptor {

    private static final String[] MUST_FIELDS = {"number", "name", "parentorg"};

    /**
     * 要写入的行政组织，id为业务数据id
     */
    protected DynamicObject[] dys;

    /**
     * 调用微服务写入dys
     *
     * @return 失败行（业务数据id）的原因，可为空
     */
    protected abstract Map<String, String> doSync();

    @Override
    public void sync() {
        List<IntRowResult> rows = IntBizSyncContext.get().getIntRowResultList();
        dys = rows.stream().map(row -> row.getBizDataSyncDataMappingBo().getBizDynamicObject()).toArray(DynamicObject[]::new);
        Map<String, String> errorMap = doSync();
        for (IntRowResult row : rows) {
            // Keys are compared as strings, so a numeric key 1001 matches the map key "1001". A
            // null map marks every row SUCCESS.
            String error = errorMap == null ? null : errorMap.get(String.valueOf(row.getBizDataSyncDataMappingBo().getDataMapping().getBizDataKey()));
            row.finish(error == null ? OperateStatusEnum.SUCCESS : OperateStatusEnum.BUSINESS_ERROR, error);
        }
    }

    /**
     * 补齐微服务必填的字段：目标为空时取传入值，传入也为空时取已存值
     *
     * @param target 微服务参数
     * @param src 传入的行政组织
     * @param current 已存的行政组织，新增时为null
     */
    protected void fillBizMustField(DynamicObject target, DynamicObject src, DynamicObject current) {
        for (String field : MUST_FIELDS) {
            if (target.containsProperty(field) && isEmpty(target.get(field))) {
                // A field is filled only when the target has it and it is empty. Example: target
                // name empty, src name "", current name "Dept A" gives "Dept A". With current
                // null, the empty src value is written back.
                Object value = isEmpty(src.get(field)) && current != null ? current.get(field) : src.get(field);
                target.set(field, value);
            }
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || "".equals(value) || value.toString().isEmpty();
    }
}
