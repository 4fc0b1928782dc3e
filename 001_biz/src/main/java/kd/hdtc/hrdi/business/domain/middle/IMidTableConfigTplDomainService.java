package kd.hdtc.hrdi.business.domain.middle;

import java.util.List;
import java.util.Set;

/**
 * 集成中间表模板领域服务
 */
public interface IMidTableConfigTplDomainService {

    /**
     * 查询实体对象的中间表模板中产品必录的字段
     *
     * @param entityId 实体对象编码
     * @return 必录字段的中间表字段标识
     */
    Set<String> getMustFieldsByBizNumber(String entityId);

    /**
     * 查询中间表模板所属的应用
     *
     * @return 应用id
     */
    List<String> getBizAppIds();

}
