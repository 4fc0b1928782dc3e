/*
 * Fills blank numbers and names of imported integration source rows from the entity object each
 * row references. A first pass collects the entity object numbers of rows missing a number or a
 * name. One query turns them into a number-to-object map. A second pass copies the object's number
 * and name into whichever of the two fields is blank.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.util.StringUtils;
import kd.hdtc.hrdi.business.application.external.entity.IEntityObjectEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * @description 集成源-导入插件
 */
public class IntSourceImportPlugin extends BatchImportPlugin {

    /**
     * Looks up entity objects by their numbers for the whole import batch in one call.
     */
    private final IEntityObjectEntityService iEntityObjectEntityService = ServiceFactory.getService(IEntityObjectEntityService.class);

    @Override
    public void beforeSave(List<ImportBillData> billDataList, ImportLogger logger) {
        super.beforeSave(billDataList, logger);

        // n条数据，最多n个实体编码
        Set<String> entityNumberSet = Sets.newHashSetWithExpectedSize(billDataList.size());

        // Rows that already have both number and name add nothing to the query set.
        billDataList.forEach(dd -> {
            if (StringUtils.isEmpty(dd.getData().getString("number")) || StringUtils.isEmpty(dd.getData().getString("name"))) {
                JSONObject entityObj = dd.getData().getJSONObject("entityobj");
                if (entityObj != null && StringUtils.isNotEmpty(entityObj.getString("number"))) {
                    entityNumberSet.add(entityObj.getString("number"));
                }
            }
        });

        // 实体对象 map
        Map<String, DynamicObject> entityNumberEntityObjMap = iEntityObjectEntityService.queryByEntityNumberList(entityNumberSet);

        billDataList.forEach(billData -> {
            JSONObject rowData = billData.getData();
            JSONObject entityObj = rowData.getJSONObject("entityobj");

            // Rows without an entityobj number are skipped and keep their fields as imported.
            if (!(entityObj == null || StringUtils.isEmpty(entityObj.getString("number")))) {
                String entityNumber = entityObj.getString("number");

                // 动态实体
                DynamicObject entityDy = entityNumberEntityObjMap.get(entityNumber);

                // Entity numbers missing from the query result leave the row's blank fields blank.
                if (entityDy != null) {
                    if (StringUtils.isEmpty(rowData.getString("number"))) {
                        rowData.put("number", entityDy.getString("number"));
                    }
                    if (StringUtils.isEmpty(rowData.getString("name"))) {
                        // The name is copied with get rather than getString, so it is put into the
                        // row as the object holds it.
                        rowData.put("name", entityDy.get("name"));
                    }
                }
            }

        });


    }
}
