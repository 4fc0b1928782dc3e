/*
 * Saves the given data mappings as id mapping records, inserting or updating one record per
 * mapping. Each record is keyed by entity object id, source system and source key, and stores the
 * business data key.
 */
package kd.hdtc.hrdi.business.domain.datamapping.bo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.domain.datamapping.entity.DataMappingFactory;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * 实体的数据映射：保存为id映射关系
 */
public class EntityObjDataMappingBo {

    private final List<DataMapping> dataMappings;

    public EntityObjDataMappingBo(List<DataMapping> dataMappings) {
        this.dataMappings = dataMappings;
    }

    /**
     * 保存映射：同一实体、源系统与外部主键只有一条
     */
    public void save() {
        for (DataMapping mapping : dataMappings) {
            // The entity holding the mappings is resolved through DataMappingFactory, separately
            // for each mapping.
            String entity = new DataMappingFactory().getIdMappingEntityNumber(mapping.getEntityObjId());
            DynamicObject[] stored = BusinessDataServiceHelper.load(entity, "bizid", new QFilter[] {new QFilter("entityobjid", "=", mapping.getEntityObjId()),
                    new QFilter("sourcesys", "=", mapping.getSourceSysId()), new QFilter("sourcekey", "=", mapping.getSourceKey())});
            // An existing record with the same three keys is reused and overwritten. Otherwise a
            // new record is created. Where several records match, only the first is updated.
            DynamicObject record = stored.length > 0 ? stored[0] : BusinessDataServiceHelper.newDynamicObject(entity);
            record.set("entityobjid", mapping.getEntityObjId());
            record.set("sourcesys", mapping.getSourceSysId());
            record.set("sourcekey", mapping.getSourceKey());
            record.set("bizid", mapping.getBizDataKey());
            // Each record is saved before the next mapping is looked up. A repeated key later in
            // the list therefore finds the record just saved and overwrites its bizid instead of
            // inserting a duplicate.
            SaveServiceHelper.save(new DynamicObject[] {record});
        }
    }
}
