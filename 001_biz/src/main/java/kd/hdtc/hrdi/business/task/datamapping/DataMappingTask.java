/*
 * Builds mappings between mid-table rows and business data for each integration source named in
 * the parameters, tracking the work in record and log entities. execute loads the sources and
 * calls mapIntSource for each one. mapIntSource saves a record header, then reads the source's mid
 * table in offset windows of a configured size. Each window is turned into DataMapping objects by
 * a converter picked by the source's entity object, those are saved, and one log is written per
 * window. At the end the record is saved again with the summed success, fail and ignore counts.
 */
package kd.hdtc.hrdi.business.task.datamapping;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdi.business.application.external.entity.IHricMidtableTplEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.IHRICMidTableCovert;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.datamapping.bo.EntityObjDataMappingBo;
import kd.hdtc.hrdi.business.domain.datamapping.entity.DataMappingFactory;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * 初始化映射关系：参数intSourceIds（集成资源id）与batchnumber（批次号）。
 * 每个集成资源记一条映射记录，中间表数据按每批条数分段匹配业务数据（中间表编码字段=业务编码），每段记一条映射日志
 */
public class DataMappingTask extends AbstractTask {

    private static final String BIZ_NUMBER = "number";

    private final IHricMidtableTplEntityService midTableTplEntityService = ServiceFactory.getService(IHricMidtableTplEntityService.class);

    private final IHRDIBaseConfigDomainService baseConfigDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    @SuppressWarnings("unchecked")
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        List<Object> intSourceIds = (List<Object>) params.get("intSourceIds");
        // Window size for every source; the config value must parse as an int, or Integer.parseInt
        // throws before any source is processed.
        int maxCount = Integer.parseInt(baseConfigDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.INIT_DATA_MAPPING_MAX_COUNT));
        // Ids that match no source are skipped without notice, and both the loop and the progress
        // count only the sources actually loaded.
        DynamicObject[] intSources = BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,entityobj,midtableconfig",
                new QFilter[] {new QFilter("id", "in", intSourceIds)});
        for (int i = 0; i < intSources.length; i++) {
            mapIntSource(intSources[i], String.valueOf(params.get("batchnumber")), maxCount);
            // Integer percent of sources done: with 3 sources it reports 33, 66 and 100. With no
            // source loaded nothing is reported.
            feedbackProgress((i + 1) * 100 / intSources.length);
        }
    }

    /**
     * The record is saved before the windows so each log can point at it, then saved again with
     * the totals.
     */
    private void mapIntSource(DynamicObject intSource, String batchNumber, int maxCount) {
        String entityObjId = intSource.getString("entityobj.id");
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("hrdi_datamaprecord");
        record.set("batchnumber", batchNumber);
        record.set("intsource", intSource);
        // 没有中间表配置的集成资源记为失败
        if (intSource.getDynamicObject(IntSourceConstants.Field.MID_TABLE_CONFIG) == null) {
            record.set("failcount", 1);
            SaveServiceHelper.save(new DynamicObject[] {record});
            return;
        }
        DynamicObject config = baseCommonDomainService.queryOneById("hrdi_midtableconfig",
                "midentitynumber,treeentryentity.entitynumber,treeentryentity.numberalias", intSource.getLong("midtableconfig.id"));
        String midTableNumber = config.getString(MidTableConfigTplConstants.MID_ENTITY_NUMBER);
        // Takes the alias of the first tree-entry row whose entity field is number as the
        // mid-table column; with no such row the column is assumed to be named number too, e.g.
        // alias code gives the relation code=number.
        String midColumn = config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY).stream()
                .filter(row -> BIZ_NUMBER.equals(row.getString(MidTableConfigTplConstants.ENTITY_NUMBER)))
                .map(row -> row.getString(MidTableConfigTplConstants.NUMBER_ALIAS)).findFirst().orElse(BIZ_NUMBER);
        String relationInfo = midColumn + "=" + BIZ_NUMBER;
        record.set("midtablenumber", midTableNumber);
        record.set("relationinfo", relationInfo);
        SaveServiceHelper.save(new DynamicObject[] {record});
        IHRICMidTableCovert covert = new DataMappingFactory().getHRICMidTableCovert(entityObjId);
        // Counts every row of the mid table, unfiltered, by loading their ids.
        int total = BusinessDataServiceHelper.load(midTableNumber, "id", null).length;
        int success = 0;
        int fail = 0;
        int ignore = 0;
        // Example: 2500 rows with a size of 1000 give windows 0–1000, 1000–2000 and 2000–2500, so
        // three logs; an empty table gives no log and all counts stay 0.
        for (long start = 0; start < total; start += maxCount) {
            long end = Math.min(start + maxCount, total);
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("hrdi_datamappinglog");
            log.set("datamaprecord", record);
            log.set("startoffset", start);
            log.set("endoffset", end);
            log.set("retrycount", 0);
            try {
                // Fetch, conversion and save all sit inside the try, so a failure in any of them
                // is logged for this window only.
                DynamicObject[] midRows = midTableTplEntityService.getMidTableDataList(midTableNumber, covert.queryFields(), start, end);
                List<DataMapping> dataMappings = covert.covert(entityObjId, Arrays.asList(midRows), relationInfo);
                new EntityObjDataMappingBo(dataMappings).save();
                log.set("handlestatus", "1");
                log.set("handlecount", dataMappings.size());
                success += dataMappings.size();
                // Rows the converter yields no mapping for count as ignored: 1000 rows giving 940
                // mappings add 940 to success and 60 to ignore.
                ignore += midRows.length - dataMappings.size();
            } catch (RuntimeException e) {
                log.set("handlestatus", "2");
                DynamicObjectUtils.setBigText(log, "errorinfo", e.getMessage());
                // Only RuntimeException is caught; the whole window width is added to fail, e.g.
                // 500 for the last window above, and the loop goes on to the next window.
                fail += (int) (end - start);
            }
            SaveServiceHelper.save(new DynamicObject[] {log});
        }
        record.set("successcount", success);
        record.set("failcount", fail);
        record.set("ignorecount", ignore);
        SaveServiceHelper.save(new DynamicObject[] {record});
    }
}
