package kd.hdtc.hrdi.business.application.external;

import java.util.List;

/**
 * 业务云与业务应用服务
 */
public interface IBizAppDomainService {

    /**
     * 获取HR云的id，不含HDTC云
     *
     * @return 云id列表
     */
    List<String> getHrCloudIdsWithoutHDTC();

    /**
     * 获取HR云下应用的id，不含HDTC云的应用
     *
     * @return 应用id列表
     */
    List<String> getHrAppIdsWithoutHDTC();

}
