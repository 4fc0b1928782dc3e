/*
 * Data service for middle table configs that maps each entity object number to its enabled config.
 */
package kd.hdtc.hrdi.business.domain.middle.entity.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;

/**
 * 集成中间表配置数据服务实现
 */
public class MidTableConfigEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IMidTableConfigEntityService {

    public MidTableConfigEntityServiceImpl() {
        // Binds the inherited service to the middle table config entity.
        super("hrdi_midtableconfig");
    }

    @Override
    public Map<String, DynamicObject> queryMidTablesByEntityIds(String fields, Set<String> entityNumbers) {
        // fields must include entityobj.number, since it becomes the map key.
        QFilter filter = new QFilter("entityobj.number", "in", entityNumbers).and(new QFilter("enable", "=", "1"));
        Map<String, DynamicObject> result = new LinkedHashMap<>(entityNumbers.size());
        for (DynamicObject config : BusinessDataServiceHelper.load(getEntityNumber(), fields, new QFilter[] {filter})) {
            // If one entity object has several enabled configs, the first one loaded wins.
            result.putIfAbsent(config.getString("entityobj.number"), config);
        }
        return result;
    }

}
