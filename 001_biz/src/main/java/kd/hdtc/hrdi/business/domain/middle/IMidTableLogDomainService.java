package kd.hdtc.hrdi.business.domain.middle;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 中间表修订日志领域服务：先记下修改前的数据，保存后写入修订日志（有状态，每次修订新建实例）
 */
public interface IMidTableLogDomainService {

    /**
     * 记下要修改数据在库中的值
     *
     * @param dynamicObjectType 中间表数据类型
     * @param dynamicObjects 要修改的数据
     * @param operationKey 操作标识
     */
    void init(DynamicObjectType dynamicObjectType, DynamicObject[] dynamicObjects, String operationKey);

    /**
     * 按修改前后的值写入修订日志
     *
     * @param dynamicObjects 已保存的数据
     */
    void batchInsertLog(DynamicObject[] dynamicObjects);

}
