/*
 * Looks up entity objects by number in one load of bos_entityobject, reading only id, number and
 * name.
 */
package kd.hdtc.hrdi.business.application.external.entity.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.application.external.entity.IEntityObjectEntityService;

/**
 * 实体对象数据服务实现
 */
public class EntityObjectEntityServiceImpl implements IEntityObjectEntityService {

    @Override
    public Map<String, DynamicObject> queryByEntityNumberList(Set<String> entityNumbers) {
        Map<String, DynamicObject> result = new LinkedHashMap<>(entityNumbers.size());
        for (DynamicObject entityObj : BusinessDataServiceHelper.load("bos_entityobject", "id,number,name",
                new QFilter[] {new QFilter("number", "in", entityNumbers)})) {
            // Results are keyed by number in load order. Numbers with no match are simply absent,
            // so callers must expect fewer keys than they asked for.
            result.put(entityObj.getString("number"), entityObj);
        }
        return result;
    }

}
