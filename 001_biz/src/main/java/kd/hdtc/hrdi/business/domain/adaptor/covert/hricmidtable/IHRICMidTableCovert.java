package kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * 中间表数据转数据映射
 */
public interface IHRICMidTableCovert {

    /**
     * 转换需要的中间表字段
     *
     * @return 字段，逗号分隔
     */
    String queryFields();

    /**
     * 按参照关系找到中间表行对应的业务数据
     *
     * @param entityObjId 实体对象id
     * @param midRows 中间表行
     * @param relationInfo 参照关系“中间表字段=业务字段”
     * @return 找到业务数据的行的映射
     */
    List<DataMapping> covert(String entityObjId, List<DynamicObject> midRows, String relationInfo);

}
