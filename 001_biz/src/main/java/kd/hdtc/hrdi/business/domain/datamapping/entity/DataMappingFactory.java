/*
 * Resolves the mid-table converter and the id mapping entity for an entity object. Both methods
 * ignore their argument and return the same choice for every entity.
 */
package kd.hdtc.hrdi.business.domain.datamapping.entity;

import kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.IHRICMidTableCovert;
import kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.impl.HRICMidTableCovertImpl;

/**
 * 数据映射工厂：给出实体的中间表数据转换器与id映射关系所在实体
 */
public class DataMappingFactory {

    private static final String ID_MAPPING_ENTITY = "hrdi_idmapping";

    /**
     * 取实体的中间表数据转换器；各实体用同一转换器，按参照关系匹配业务数据
     *
     * @param entityObjId 实体对象id
     * @return 转换器
     */
    public IHRICMidTableCovert getHRICMidTableCovert(String entityObjId) {
        return new HRICMidTableCovertImpl();
    }

    /**
     * 取实体的id映射关系实体编码；各实体的映射关系都记在同一实体中，以实体对象id区分
     *
     * @param entityObjId 实体对象id
     * @return id映射关系实体编码
     */
    public String getIdMappingEntityNumber(String entityObjId) {
        return ID_MAPPING_ENTITY;
    }

}
