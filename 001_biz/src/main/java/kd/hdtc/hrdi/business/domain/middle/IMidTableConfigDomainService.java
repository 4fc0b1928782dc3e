package kd.hdtc.hrdi.business.domain.middle;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableConfigBo;
import kd.hdtc.hrdi.common.pojo.MidTableConfig;

/**
 * 集成中间表配置领域服务
 */
public interface IMidTableConfigDomainService {

    /**
     * 按中间表配置构建中间表实体的生成参数
     *
     * @param configIds 中间表配置id
     * @return 配置id与生成参数的映射
     */
    Map<Long, MetadataGenParam> batchBuildGenParam(Set<Long> configIds);

    /**
     * 中间表配置中标为集成字段的业务字段
     *
     * @param midTableNumber 中间表编码
     * @return 业务字段编码
     */
    List<String> getMidTableIntFieldListByMidTable(String midTableNumber);

    /**
     * 按业务实体构建字段树，结果放入configBo的分录行
     *
     * @param configBo 字段树：业务实体、页面与分录行类型
     */
    void buildFieldsTreeByEntity(MidTableConfigBo configBo);

    /**
     * 把已保存的字段设置合并到重新构建的字段树
     *
     * @param oldRows 已保存的分录行
     * @param configBo 重新构建的字段树
     * @return 合并后的分录行
     */
    List<DynamicObject> buildEntryByOldValue(DynamicObjectCollection oldRows, MidTableConfigBo configBo);

    /**
     * 按实体对象编码得到中间表实体编码
     *
     * @param entityNumber 实体对象编码
     * @return 中间表实体编码
     */
    String getMidTableName(String entityNumber);

    /**
     * 字段是否为中间表模板中产品必录的字段
     *
     * @param entityId 实体对象编码
     * @param numberAlias 中间表字段标识
     * @return 是否必录
     */
    boolean isConfigTplMustInput(String entityId, String numberAlias);

    /**
     * 查询中间表配置所属的应用
     *
     * @return 应用id
     */
    List<String> getBizAppIds();

    /**
     * 查询其他的中间表配置
     *
     * @param entityNumber 中间表配置的实体编码
     * @param fields 查询字段
     * @param excludeIds 排除的配置id
     * @return 中间表配置
     */
    DynamicObject[] queryMidTableConfig(String entityNumber, String fields, List<Long> excludeIds);

    /**
     * 按中间表实体查询其配置的字段设置
     *
     * @param midEntityNumber 中间表实体编码
     * @return 中间表配置，没有配置时字段为空
     */
    MidTableConfig getMidTableConfigByMidTable(String midEntityNumber);

}
