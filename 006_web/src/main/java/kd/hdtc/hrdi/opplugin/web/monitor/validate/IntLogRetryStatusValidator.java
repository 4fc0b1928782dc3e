/*
 * Checks that integration log records picked for retry are in the service-exception state. Records
 * with a non-null parent value are judged by their own operatestatus. Records without a parent are
 * gathered by id and sent in one batch call to the domain service, which returns the ids of
 * parents that have service-exception logs under them. A record that fails either check gets a
 * fatal error with the same message.
 */
package kd.hdtc.hrdi.opplugin.web.monitor.validate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 重试校验状态
 */
public class IntLogRetryStatusValidator extends HDTCDataBaseValidator {

    /**
     * Obtained once per validator instance and used for the single batch query over all
     * parent-level records.
     */
    private final IIntLogDomainService iIntLogDomainService = ServiceFactory.getService(IIntLogDomainService.class);

    /**
     * 只能重试状态为 服务异常 的日志
     */
    private final String intLogStatusErrorMsg = ResManager.loadKDString("只能重试状态为服务异常的日志",
            "IntLogRetryStatusValidator_0", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public Set<String> preparePropertys() {
        // Adds operatestatus and parent to the base set so both values are loaded on the entities
        // that validateStatus reads.
        Set<String> fieldKeys = super.preparePropertys();
        fieldKeys.add("operatestatus");
        fieldKeys.add("parent");
        return fieldKeys;
    }

    @Override
    public void validate() {
        validateStatus();
    }

    private void validateStatus() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 父状态日志id - 日志
        Map<Long, ExtendedDataEntity> intLogIdIntLogDataEntityMap = Maps.newHashMapWithExpectedSize(16);
        // Parent ids are collected so the domain service is queried once for the whole batch
        // instead of once per record.
        List<Long> parentIdList = Lists.newArrayListWithExpectedSize(16);
        Arrays.stream(dataEntities).forEach(dy -> {
            DynamicObject intLog = dy.getDataEntity();
            String operateStatus = intLog.getString("operatestatus");
            String parent = intLog.getString("parent");
            // A non-null parent marks a child log, whose own status decides the result. A record
            // with no parent can only be judged by the logs beneath it.
            if (parent != null) {
                if (!OperateStatusEnum.SERVICE_EXCEPTION.getCode().equals(operateStatus)) {
                    // 子日志状态不是服务异常
                    this.addFatalErrorMessage(dy, intLogStatusErrorMsg);
                }
            } else {
                // 父状态日志需校验其下是否存在服务异常的日志
                intLogIdIntLogDataEntityMap.put(intLog.getLong("id"), dy);
                // The map and the list get the same id. If an id appears twice, the map keeps only
                // the later entity.
                parentIdList.add(intLog.getLong("id"));
            }
        });
        // 查询父状态日志下是否存在服务异常的执行状态日志
        Set<Long> withErrorParentIntLogIdList = iIntLogDomainService.queryWithErrorParentIntLogIdList(parentIdList);
        // Example: parents 1 and 2 are submitted and the service returns {1}. Only parent 2
        // receives the error.
        intLogIdIntLogDataEntityMap.forEach((parentId, intLogDataEntity) -> {
            if (!withErrorParentIntLogIdList.contains(parentId)) {
                this.addFatalErrorMessage(intLogDataEntity, intLogStatusErrorMsg);
            }
        });
    }
}
