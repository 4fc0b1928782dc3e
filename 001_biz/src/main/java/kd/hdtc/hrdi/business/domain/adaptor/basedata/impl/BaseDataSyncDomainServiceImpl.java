/*
 * Writes incoming rows into a base data entity one row at a time. Each row is matched on its
 * unique field, filled from the row's map and run through the given operation on its own, so a
 * failing row is recorded and the loop moves on to the next. Failures are collected by
 * unique-field value.
 */
package kd.hdtc.hrdi.business.domain.adaptor.basedata.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdi.business.domain.adaptor.basedata.IBaseDataSyncDomainService;
import kd.hdtc.hrdi.business.domain.adaptor.impl.BizValueConverter;

/**
 * 基础资料同步领域服务实现：每行单独执行操作，失败不影响其他行
 */
public class BaseDataSyncDomainServiceImpl implements IBaseDataSyncDomainService {

    @Override
    public Map<String, String> syncBaseData(String entityNumber, String opType, String uniqueField, List<Map<String, Object>> data) {
        // Keeps failures in input order; two rows with the same unique value share one entry, and
        // the later reason wins.
        Map<String, String> errorMap = new LinkedHashMap<>(16);
        for (Map<String, Object> row : data) {
            // String.valueOf turns a missing unique value into the text "null", which still serves
            // as the error key.
            String key = String.valueOf(row.get(uniqueField));
            try {
                DynamicObject[] stored = BusinessDataServiceHelper.load(entityNumber, "id", new QFilter[] {new QFilter(uniqueField, "=", row.get(uniqueField))});
                // The first stored match is updated; with no match a new object is created, so the
                // operation sees either an existing or a new record.
                DynamicObject target = stored.length > 0 ? stored[0] : BusinessDataServiceHelper.newDynamicObject(entityNumber);
                for (Map.Entry<String, Object> value : row.entrySet()) {
                    IDataEntityProperty property = target.getDataEntityType().getProperty(value.getKey());
                    // Keys that are not properties of the entity are skipped, and "id" is never
                    // overwritten, so a loaded object keeps its key.
                    if (property != null && !"id".equals(value.getKey())) {
                        target.set(value.getKey(), BizValueConverter.convert(property, value.getValue()));
                    }
                }
                OperationResult result = OperationServiceHelper.executeOperate(opType, entityNumber, new DynamicObject[] {target}, OperateOption.create());
                if (!result.isSuccess()) {
                    errorMap.put(key, String.join(";", result.getAllErrorInfo()));
                }
            } catch (RuntimeException e) {
                // Load, conversion and operation exceptions all land here, keeping the row's
                // message instead of aborting the rest of the list.
                errorMap.put(key, e.getMessage());
            }
        }
        return errorMap;
    }

}
