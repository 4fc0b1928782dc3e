/*
 * Groups integration scheme ids by integration type from an array of relation objects, so callers
 * can process each type separately.
 */
package kd.hdtc.hrdi.business.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成关系工具
 */
public final class IntRelationServiceHelper {

    private IntRelationServiceHelper() {
    }

    /**
     * 按集成方式分组集成方案id
     *
     * @param relations 集成关系
     * @return 集成方式与集成方案id的映射
     */
    public static Map<String, List<Long>> getScmIdList(DynamicObject[] relations) {
        Map<String, List<Long>> intTypeScmIds = new LinkedHashMap<>(4);
        for (DynamicObject relation : relations) {
            DynamicObject intScm = relation.getDynamicObject("intscm");
            // Relations without a scheme are skipped. Types keep first-seen order, and repeated
            // scheme ids are kept rather than merged.
            if (intScm != null) {
                intTypeScmIds.computeIfAbsent(relation.getString("inttype"), key -> new ArrayList<>(16)).add(intScm.getLong("id"));
            }
        }
        return intTypeScmIds;
    }

}
