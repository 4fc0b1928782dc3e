/*
 * Applies one value from an operation form to a chosen field on many rows of a target table in a
 * single batch. The rows are saved through that table's own "modify_save" operation, and only the
 * rows that saved are logged. beginOperationTransaction reads its settings from the form row:
 * which field to set, which table, and which form field holds the new value. It reads the target
 * row ids from a JSON operation variable, loads those rows with the field and the integration
 * columns, and stamps the field and the modify date. The log service must be given the loaded rows
 * through init before the save and before batchInsertLog writes entries for the successful ids.
 */
package kd.hdtc.hrdi.opplugin.web.middle.op;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.OperationResultUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.middle.IMidTableDataService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableLogDomainService;

/**
 * @description 批量修改中间表（批量修改底表）
 */
public class BatchModifySaveOp extends HDTCDataBaseOp {

    private final IMidTableDataService midTableDataService = ServiceFactory.getService(IMidTableDataService.class);
    private final IMidTableLogDomainService middleTableLogDomainService = ServiceFactory.createInstance(IMidTableLogDomainService.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        String operationKey = beginOperationTransactionArgs.getOperationKey().toLowerCase(Locale.ROOT);
        String primaryKeys = this.getOption().getVariableValue("primaryKeys");
        // Only the first data entity is read, because it carries the batch settings and not the
        // target rows.
        DynamicObject dataEntity = beginOperationTransactionArgs.getDataEntities()[0];
        String showField = dataEntity.getString("showfield");
        String dataFormId = dataEntity.getString("data_formid");
        String fieldName = dataEntity.getString("fieldnames");
        // The new value is read from whichever form field showfield names, so the form decides
        // where the value is entered.
        Object value = dataEntity.get(showField);
        List<Long> targetDataIdList = JSONObject.parseArray(primaryKeys, Long.class);
        // The loaded rows carry the integration columns into the save and the log; for example,
        // fieldName "name" gives
        // "id,name,hrdisourcesys,hrdisourcesyskey,hrdimodifydate,hrdiintstatus,hrdinumber".
        String selectProperties = "id," + fieldName + "," + "hrdisourcesys" + ","
                + "hrdisourcesyskey" + "," + "hrdimodifydate" + "," + "hrdiintstatus" + "," + "hrdinumber";
        DynamicObject[] dynamicObjects =  this.midTableDataService.query(dataFormId, selectProperties , targetDataIdList);
        if(!ArrayUtils.isEmpty(dynamicObjects)){
            Arrays.stream(dynamicObjects).forEach(dy -> {
                // For hrdisourcesys, the number of the chosen base-data object is stored, not the
                // object itself; if the value is not a DynamicObject, such as null, the field
                // keeps its old value.
                if("hrdisourcesys".equals(fieldName)){
                    if(value instanceof DynamicObject){
                        dy.set(fieldName, ((DynamicObject)value).get("number"));
                    }
                }else {
                    dy.set(fieldName, value);
                }
                // The modify date is stamped on every loaded row, including hrdisourcesys rows
                // whose field was left unchanged.
                dy.set("hrdimodifydate", new Date());
            });
            // The non-empty check above guarantees that index 0 exists, so the row type is taken
            // from the first loaded row.
            this.middleTableLogDomainService.init(dynamicObjects[0].getDynamicObjectType(), dynamicObjects, operationKey);
            // The save runs as a separate operation with new options, and its per-row outcome
            // becomes this operation's message instead of an exception.
            OperationResult operationResult = OperationServiceHelper.executeOperate("modify_save", dataFormId, dynamicObjects, OperateOption.create());
            this.getOperationResult().setMessage(OperationResultUtils.parseResultToString(operationResult, "modify"));

            List<Object> successPkIds = operationResult.getSuccessPkIds();
            if (!CollectionUtils.isEmpty(successPkIds)) {
                // Only rows whose id, read as a Long, is in the save's success list are logged.
                List<DynamicObject> dynamicObjectList = Arrays.stream(dynamicObjects).filter(dy -> successPkIds.contains(dy.getLong("id"))).collect(Collectors.toList());
                this.middleTableLogDomainService.batchInsertLog(dynamicObjectList.toArray(new DynamicObject[0]));
            }
        }
    }
}
