package kd.hdtc.hrdi.business.application.service.intgovern;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成关系应用服务
 */
public interface IIntRelationApplicationService {

    /**
     * 实时向外集成关系：为其消息发布者建立目标系统的订阅者，并挂到关系上
     *
     * @param relations 集成方向为向外、时效性为实时的集成关系
     */
    void outBoundRelationHandle(List<DynamicObject> relations);

}
