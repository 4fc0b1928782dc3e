package kd.hdtc.hrdi.business.application.service.middle;

import java.util.List;

/**
 * 集成中间表配置应用服务
 */
public interface IMidTableConfigApplicationService {

    /**
     * 清理实体对象的中间表配置，集成资源不再引用它们；应用再初始化时按模板重建
     *
     * @param entityIds 实体对象编码
     */
    void clearByEntityObj(List<String> entityIds);

    /**
     * 后台初始化中间表（参数auto.generate.middle.table为1时）：为有模板而无配置的实体对象按模板建立配置，
     * 并生成尚未生成的中间表；可重复调用
     */
    void asynInitMidTable();

}
