package kd.hdtc.hrdi.business.domain.monitor;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成日志领域服务
 */
public interface IIntLogDomainService {

    /**
     * 有服务异常子日志的父日志
     *
     * @param parentIds 父日志id，可为空
     * @return 其中有服务异常子日志的父日志id，不为null
     */
    Set<Long> queryWithErrorParentIntLogIdList(List<Long> parentIds);

    /**
     * 按id查询日志
     *
     * @param fields 查询字段
     * @param ids 日志id
     * @return 日志
     */
    DynamicObject[] query(String fields, Object[] ids);

    /**
     * 查询父日志下的子日志
     *
     * @param parentIds 父日志id
     * @return 子日志
     */
    DynamicObject[] queryListByParentIdList(List<Long> parentIds);

}
