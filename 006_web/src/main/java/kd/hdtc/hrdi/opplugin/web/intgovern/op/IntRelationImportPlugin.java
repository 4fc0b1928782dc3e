/*
 * Fills missing numbers and names on imported integration relation rows before they are saved. A
 * first pass collects the integration source and source system numbers of rows lacking a number or
 * a name, so each kind is fetched in one query. A second pass looks every row up in the resulting
 * maps. It asks the integration source domain service to generate the missing number or name from
 * the direction, the source and the system. Rows whose references are absent or not found are left
 * as imported.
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
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;

/**
 * @description 集成关系-导入插件
 */
public class IntRelationImportPlugin extends BatchImportPlugin {

    /**
     * 集成源 service
     */
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);

    /**
     * 集成系统 service
     */
    private final IIntSourceSysDomainService iIntSourceSysDomainService = ServiceFactory.getService(IIntSourceSysDomainService.class);


    @Override
    public void beforeSave(List<ImportBillData> billDataList, ImportLogger logger) {
        // The base class's beforeSave runs before any row is changed here.
        super.beforeSave(billDataList, logger);

        // n条数据，最多n个集成源和n个对象集成系统编码
        Set<String> intSourceNumberSet = Sets.newHashSetWithExpectedSize(billDataList.size());
        Set<String> sourceSysNumberSet = Sets.newHashSetWithExpectedSize(billDataList.size());

        // Only rows that still need a number or name add lookup codes; the sets drop duplicates,
        // so ten rows on one source add a single code.
        billDataList.forEach(dd -> {
            if (StringUtils.isEmpty(dd.getData().getString("number")) || StringUtils.isEmpty(dd.getData().getString("name"))) {
                JSONObject intSource = dd.getData().getJSONObject("intsource");
                if (intSource != null && StringUtils.isNotEmpty(intSource.getString("number"))) {
                    intSourceNumberSet.add(intSource.getString("number"));
                }

                JSONObject sourceSys = dd.getData().getJSONObject("sourcesys");
                if (sourceSys != null && StringUtils.isNotEmpty(sourceSys.getString("number"))) {
                    sourceSysNumberSet.add(sourceSys.getString("number"));
                }
            }
        });

        // 集成系统 map 和集成源 map
        Map<String, DynamicObject> sourceSysNumberSourceSysObjMap = iIntSourceSysDomainService.querySourceSysByNumberList(sourceSysNumberSet);
        // Both maps are keyed by number, the same codes read from the row JSON in the second pass.
        Map<String, DynamicObject> intSourceNumberIntSourceMap = iIntSourceDomainService.queryIntSourceByNumberList(intSourceNumberSet);

        billDataList.forEach(billData -> {
            JSONObject rowData = billData.getData();
            JSONObject intSourceJson = rowData.getJSONObject("intsource");
            JSONObject sourceSysJson = rowData.getJSONObject("sourcesys");
            // Direction value 1 is passed as true to the generators; any other value, including a
            // missing one, counts as false.
            boolean inOrOut = "1".equals(rowData.getString("intdirection"));

            // A row needs both an intsource number and a sourcesys number to be considered;
            // otherwise it is skipped untouched.
            if (!(intSourceJson == null || sourceSysJson == null || StringUtils.isEmpty(intSourceJson.getString("number")) || StringUtils.isEmpty(sourceSysJson.getString("number")))) {
                String intSourceNumber = intSourceJson.getString("number");
                String sourceSysNumber = sourceSysJson.getString("number");

                // 集成源和对象系统
                DynamicObject intSource = intSourceNumberIntSourceMap.get(intSourceNumber);
                DynamicObject sourceSys = sourceSysNumberSourceSysObjMap.get(sourceSysNumber);

                // A code that the queries did not return gives null from the map, and such a row
                // keeps its blank number or name.
                if (intSource != null && sourceSys != null) {
                    // An imported number or name is never overwritten; each blank field is
                    // generated on its own, so a row with a name but no number gets only a number.
                    if (StringUtils.isEmpty(rowData.getString("number"))) {
                        rowData.put("number", iIntSourceDomainService.getIntRelationNumber(inOrOut, intSource, sourceSys));
                    }
                    if (StringUtils.isEmpty(rowData.getString("name"))) {
                        rowData.put("name", iIntSourceDomainService.getIntRelationName(inOrOut, intSource, sourceSys));
                    }

                }
            }

        });


    }
}
