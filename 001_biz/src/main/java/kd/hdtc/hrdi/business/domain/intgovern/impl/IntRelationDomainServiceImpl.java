/*
 * Queries hrdi_intrelation for enabled integration relations. One method loads the relations
 * within given sources and systems, returning them as a mutable list. The other lists the
 * integration scheme ids used by enabled relations of one integration type, optionally narrowed to
 * a single scheme number.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.domain.intgovern.IIntRelationDomainService;

/**
 * 集成关系领域服务实现
 */
public class IntRelationDomainServiceImpl implements IIntRelationDomainService {

    private static final String INT_RELATION = "hrdi_intrelation";

    @Override
    public List<DynamicObject> queryEnableData(Set<Long> intSourceIds, Set<Long> sourceSysIds, List<Long> excludeIds) {
        QFilter filter = new QFilter("intsource", "in", intSourceIds).and(new QFilter("sourcesys", "in", sourceSysIds))
                .and(new QFilter("enable", "=", "1")).and(new QFilter("id", "not in", excludeIds));
        List<DynamicObject> result = new ArrayList<>(16);
        // Loaded relations are copied into a list the caller may change.
        for (DynamicObject relation : BusinessDataServiceHelper.load(INT_RELATION, "id,sourcesys,intdirection,intsource", new QFilter[] {filter})) {
            result.add(relation);
        }
        return result;
    }

    @Override
    public List<Object> queryAllEnableIntScmIdList(String intScmNumber, String intType) {
        QFilter filter = new QFilter("inttype", "=", intType).and(new QFilter("enable", "=", "1"));
        // A null scheme number leaves the scheme unrestricted. The and call's result is not
        // reassigned, so this step depends on and changing filter itself.
        if (intScmNumber != null) {
            filter.and(new QFilter("intscm.number", "=", intScmNumber));
        }
        List<Object> intScmIds = new ArrayList<>(16);
        // Rows whose scheme is empty are skipped. Repeated ids are kept, so a scheme shared by
        // three relations appears three times.
        QueryServiceHelper.query(INT_RELATION, "intscm", new QFilter[] {filter}).forEach(row -> {
            if (row.get("intscm") != null) {
                intScmIds.add(row.get("intscm"));
            }
        });
        return intScmIds;
    }

}
