/*
 * Matches intermediate-table rows to existing business data through a configured relation and
 * builds id mappings for them. The relation column is read back by row id, the source systems are
 * fetched once for the whole list, and each row is then looked up in the business entity by that
 * column's value. Rows without a value, a known source system or a business match produce no
 * mapping, so the result can be shorter than the input.
 */
package kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.IHRICMidTableCovert;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * 中间表数据转数据映射实现
 */
public class HRICMidTableCovertImpl implements IHRICMidTableCovert {

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);
    private final IIntSourceSysDomainService sourceSysDomainService = ServiceFactory.getService(IIntSourceSysDomainService.class);

    @Override
    public String queryFields() {
        // The columns covert reads from each row: id, source system, source key and the row
        // number.
        return String.join(",", "id", OpenApiConstants.HRDI_SOURCE_SYS, OpenApiConstants.HRDI_SOURCE_SYS_KEY, "hrdinumber");
    }

    @Override
    public List<DataMapping> covert(String entityObjId, List<DynamicObject> midRows, String relationInfo) {
        // For a relation such as "midorg=number", relation[0] is the intermediate-table column and
        // relation[1] the business field matched against it.
        String[] relation = relationInfo.split("=");
        // 参照关系的中间表字段不在queryFields中，按行id另行读取
        Map<Object, DynamicObject> relationRows = midRows.isEmpty() ? new HashMap<>(0) : baseCommonDomainService.queryDataByIdList(
                midRows.get(0).getDataEntityType().getName(), "id," + relation[0], midRows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        List<DataMapping> mappings = new ArrayList<>(midRows.size());
        // One lookup for all distinct source-system numbers rather than one per row.
        Map<String, DynamicObject> sourceSysByNumber = sourceSysDomainService.querySourceSysByNumberList(
                midRows.stream().map(midRow -> midRow.getString(OpenApiConstants.HRDI_SOURCE_SYS)).collect(Collectors.toSet()));
        for (DynamicObject midRow : midRows) {
            Object value = relationRows.get(midRow.getPkValue()).get(relation[0]);
            DynamicObject sourceSys = sourceSysByNumber.get(midRow.getString(OpenApiConstants.HRDI_SOURCE_SYS));
            // Only the first business match is mapped when several records share the value.
            DynamicObject[] bizRows = value == null || sourceSys == null ? new DynamicObject[0]
                    : BusinessDataServiceHelper.load(entityObjId, "id", new QFilter[] {new QFilter(relation[1], "=", value)});
            if (bizRows.length > 0) {
                mappings.add(new DataMapping(entityObjId, sourceSys.getLong("id"), midRow.getString(OpenApiConstants.HRDI_SOURCE_SYS_KEY),
                        bizRows[0].getLong("id")));
            }
        }
        return mappings;
    }

}
