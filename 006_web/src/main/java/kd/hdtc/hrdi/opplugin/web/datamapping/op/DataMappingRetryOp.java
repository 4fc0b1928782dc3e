/*
 * Re-runs data mapping log rows. For each selected row, it reads a slice of a middle table by
 * offsets, converts it to data mappings with a converter chosen by the integration source's entity
 * object, saves those mappings, and writes the outcome back onto the log row. onPreparePropertys
 * adds the record, source id, offsets, counters, error fields and status that
 * beginOperationTransaction reads and updates. Integration sources for all rows are fetched in one
 * query before the loop. Each row runs in its own try block, so a failure is recorded on that row
 * and the loop moves on.
 */
package kd.hdtc.hrdi.opplugin.web.datamapping.op;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.application.external.entity.IHricMidtableTplEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.covert.hricmidtable.IHRICMidTableCovert;
import kd.hdtc.hrdi.business.domain.datamapping.bo.EntityObjDataMappingBo;
import kd.hdtc.hrdi.business.domain.datamapping.entity.DataMappingFactory;
import kd.hdtc.hrdi.business.domain.datamapping.entity.IDataMappingLogEntityService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * @desc 数据映射重试操作
 */
public class DataMappingRetryOp extends HDTCDataBaseOp {

    private static final Log LOG = LogFactory.getLog(DataMappingRetryOp.class);

    private final IDataMappingLogEntityService dataMappingLogEntityService =
            ServiceFactory.getService(IDataMappingLogEntityService.class);

    private final IHricMidtableTplEntityService midTableTplEntityService =
            ServiceFactory.getService(IHricMidtableTplEntityService.class);
    private final IIntSourceDomainService intSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);

    /**
     * 加载重试所需字段,重试数据按偏移量进行查询
     *
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // Each key added here is read or written in beginOperationTransaction.
        List<String> fieldKeys = eventArgs.getFieldKeys();
        fieldKeys.add("datamaprecord");
        fieldKeys.add("datamaprecord.intsource.id");
        fieldKeys.add("startoffset");
        fieldKeys.add("endoffset");
        fieldKeys.add("retrycount");
        fieldKeys.add("handlecount");
        fieldKeys.add("errorinfo");
        fieldKeys.add("errorinfo_tag");
        fieldKeys.add("handlestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        DynamicObject[] dataEntities = eventArgs.getDataEntities();
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // One id per row, duplicates included, so a single queryByIds call serves the whole batch.
        List<Long> intSourceIdList = Arrays.stream(dataEntities).map(dynamicObject ->
                dynamicObject.getLong("datamaprecord.intsource.id")).collect(Collectors.toList());
        Map<Long, DynamicObject> intSourceMap = intSourceDomainService.queryByIds(intSourceIdList);
        for (DynamicObject dataEntity : dataEntities) {
            // Read outside the try block so the failure path can raise the counter from the same
            // starting value.
            int retryCount = dataEntity.getInt("retrycount");
            try {
                long intSourceId = dataEntity.getLong("datamaprecord.intsource.id");
                LOG.info("the DataMappingRetryOp retry intSourceId is {} ", intSourceId);
                // If the source id is absent from the map, intSource is null and the next line
                // throws, which sends the row down the failure path.
                DynamicObject intSource = intSourceMap.get(intSourceId);
                String entityObjId = intSource.getString("entityobj.id");
                LOG.info("the DataMappingRetryOp retry entityObjId is {} ", entityObjId);
                DynamicObject dataMappingRecord = dataEntity.getDynamicObject("datamaprecord");
                String midTableNumber = dataMappingRecord.getString("midtablenumber");
                //根据实体查询到相应的转换类
                IHRICMidTableCovert midTableCovert = getHRICMidTableCovert(entityObjId);
                //查询外部数据
                Long startOffset = dataEntity.getLong("startoffset");
                // The offsets stored on the log row bound the middle table rows that are re-read
                // for this retry, using the converter's query fields.
                Long endOffset = dataEntity.getLong("endoffset");
                //按偏移量查询中间表数据
                DynamicObject[] midTableDataList = midTableTplEntityService.getMidTableDataList(midTableNumber,
                        midTableCovert.queryFields(), startOffset, endOffset);
                //执行数据对象匹配
                LOG.info("the DataMappingRetryOp retry midTableCovert covert start ");
                // The relationinfo text from the mapping record is passed to the converter
                // together with the middle table rows.
                List<DataMapping> dataMappings = midTableCovert.covert(entityObjId, Arrays.asList(midTableDataList),
                        dataMappingRecord.getString("relationinfo"));
                //写入到数据对象中间表
                LOG.info("the DataMappingRetryOp retry EntityObjDataMappingBo save start ");
                new EntityObjDataMappingBo(dataMappings).save();
                LOG.info("the DataMappingRetryOp retry EntityObjDataMappingBo save end ");
                //执行完成后要回写明细信息,成功失败都算作一次执行
                dataEntity.set("errorinfo", null);
                dataEntity.set("errorinfo_tag", null);
                // Success writes status "1" and clears both error fields. The failure path writes
                // "2".
                dataEntity.set("handlestatus", "1");
                // The counter goes up by one on success and failure alike; for example, 2 becomes
                // 3 either way.
                dataEntity.set("retrycount", retryCount + 1);
                // handlecount is the number of mappings produced and is written only on success.
                dataEntity.set("handlecount", dataMappings.size());
                // A throw from this save also lands in catch, which then saves the row again as
                // failed.
                dataMappingLogEntityService.save(dataEntity);
                LOG.info("the DataMappingRetryOp retry success ");
            } catch (Exception ex) {

                String errorMessage = ex.getMessage();

                // A null or empty message leaves both error fields as they were, while status and
                // counter are still updated.
                if (StringUtils.isNotEmpty(errorMessage)) {
                    // For example, a 300-character message stores its first 255 characters in
                    // errorinfo and the full text in errorinfo_tag.
                    if (errorMessage.length() > 255) {
                        dataEntity.set("errorinfo", errorMessage.substring(0, 255));
                    } else {
                        dataEntity.set("errorinfo", errorMessage);
                    }
                    dataEntity.set("errorinfo_tag", errorMessage);
                }
                dataEntity.set("handlestatus", "2");
                dataEntity.set("retrycount", retryCount + 1);
                dataMappingLogEntityService.save(dataEntity);
                LOG.info("the DataMappingRetryOp retry error: {}",errorMessage);
                LOG.error(ex);
            }
        }
    }

    private IHRICMidTableCovert getHRICMidTableCovert(String entityObjId) {
        return new DataMappingFactory().getHRICMidTableCovert(entityObjId);
    }
}
