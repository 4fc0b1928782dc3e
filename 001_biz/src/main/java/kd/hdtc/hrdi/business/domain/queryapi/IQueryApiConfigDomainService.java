package kd.hdtc.hrdi.business.domain.queryapi;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 查询API配置服务
 */
public interface IQueryApiConfigDomainService {

    /**
     * 按查询API配置查询数据，分页参数pageNo（从1开始）、pageSize受基础配置int.query.page.limit_*限制
     *
     * @param apiConfigNumber 查询API配置编码
     * @param params 请求参数
     * @return 各行字段别名与值的映射
     */
    List<Map<String, Object>> queryData(String apiConfigNumber, Map<String, Object> params);

    /**
     * 保存前生成查询，非查询实体的配置以配置编码为查询配置编号
     *
     * @param queryApiConfigs 查询API配置
     */
    void generateQuery(DynamicObject[] queryApiConfigs);

    /**
     * 发布查询API到开放平台（/v2/hrdi/%s/query），并标记已发布
     *
     * @param queryApiConfigs 查询API配置
     */
    void publishQueryOpenApi(DynamicObject[] queryApiConfigs);

    /**
     * 取消发布查询API，并标记未发布
     *
     * @param queryApiConfigs 查询API配置
     */
    void cancelQueryOpenApi(DynamicObject[] queryApiConfigs);

}
