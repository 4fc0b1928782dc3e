package kd.hdtc.hrdi.business.domain.apilink;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * API链接配置服务
 */
public interface IAPILinkConfigDomainService {

    /**
     * 按id查询API链接配置
     *
     * @param id 配置id
     * @return 配置，不存在时为null
     */
    DynamicObject queryById(Long id);

    /**
     * 查询全部已启用的API链接配置
     *
     * @return 配置数组
     */
    DynamicObject[] queryAll();

    /**
     * 测试API链接的服务地址与端口能否连通，并更新链接状态
     *
     * @param id 配置id
     * @return 连通时为"success"，否则为失败原因
     */
    String test(Long id);

}
