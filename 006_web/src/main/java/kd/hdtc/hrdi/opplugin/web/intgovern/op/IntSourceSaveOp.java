/*
 * Fills in defaults on source-system records being saved, and withdraws the open API of a
 * published source that is left with no middle-table template. onPreparePropertys loads the fields
 * the later steps read. Before the transaction, an empty number or name is copied from the linked
 * business object, as is its business app, and an empty midtableconfig is taken from the
 * middle-table configs found for that object's number. Inside the transaction, published sources
 * still lacking a template are queried again, and the template ids on the records found drive the
 * API cancel and the publish-status reset.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;

/**
 * @des 来源系统保存 -- 业务对象保存反填业务应用&中间表
 */
public class IntSourceSaveOp extends HDTCDataBaseOp {
    private final IIntSourceDomainService iIntSourceDomainService =
            ServiceFactory.getService(IIntSourceDomainService.class);
    private final IIntSourceEntityService iIntSourceEntityService =
            ServiceFactory.getService(IIntSourceEntityService.class);
    private final IMidTableConfigEntityService iMidTableConfigEntityService =
            ServiceFactory.getService(IMidTableConfigEntityService.class);

    /**
     * Requests midtableconfig, ispublishapi and entityobj so both later steps can read them from
     * the entities.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        fieldKeys.add("midtableconfig");
        fieldKeys.add("ispublishapi");
        fieldKeys.add("entityobj");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
        DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();
        // Holds business object numbers, not ids, without duplicates, so one query covers the
        // whole batch; every record must have entityobj set, as the loop below reads it directly.
        Set<String> entityObjIdList = Stream.of(dataEntities).map(dy -> dy.getString("entityobj.number")).collect(Collectors.toSet());
        // Looked up below by the business object's number; a number with no middle-table config
        // gives null.
        Map<String, DynamicObject> entityIdObjMap = iMidTableConfigEntityService.queryMidTablesByEntityIds("name,number,entityobj", entityObjIdList);
        Stream.of(dataEntities).forEach(
            dd -> {
                DynamicObject entityObj = dd.getDynamicObject("entityobj");
                String number = dd.getString("number");
                // Number and name are only defaulted when empty, so user-entered values are kept,
                // while bizapp below is overwritten on every save.
                if (StringUtils.isEmpty(number)) {
                    dd.set("number", entityObj.getString("number"));
                }

                String name = dd.getString("name");
                if (StringUtils.isEmpty(name)) {
                    dd.set("name", entityObj.getString("name"));
                }

                //业务应用ID
                dd.set("bizapp", entityObj.get("bizappid"));
                DynamicObject midTable = dd.getDynamicObject("midtableconfig");
                // An existing template is kept; a number absent from the map leaves midtableconfig
                // null, which is the case beginOperationTransaction reacts to.
                if (midTable == null) {
                    dd.set("midtableconfig", entityIdObjMap.get(entityObj.getString("number")));
                }
            }
        );
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        super.beginOperationTransaction(beginOperationTransactionArgs);
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        List<Long> intSourceIdList=Lists.newArrayListWithExpectedSize(dataEntities.length);
        Arrays.stream(dataEntities).forEach(dy ->{
            // Picks sources marked as published that got no template from the user or from the map
            // above.
            if (dy.getDynamicObject("midtableconfig") == null && dy.getBoolean("ispublishapi")){
                intSourceIdList.add(dy.getLong("id"));
            }
        });

        //中间表模版被清空，发布API需还原，取消发布API相关数据
        Map<Long,DynamicObject> intSourceIdIntSourceMap =iIntSourceDomainService.queryByIds(intSourceIdList);
        // A list, so two selected sources sharing one middle-table config add its id twice; ids
        // come from the records queryByIds returns, since the in-memory entities have no template
        // to read.
        List<Long> midConfigIdSet =Lists.newArrayListWithExpectedSize(dataEntities.length);
        if (CollectionUtils.isNotEmpty(intSourceIdIntSourceMap)) {
            intSourceIdIntSourceMap.forEach((id,intSource)->{
                DynamicObject midTableConfig = intSource.getDynamicObject("midtableconfig");
                if (midTableConfig != null) {
                    midConfigIdSet.add(midTableConfig.getLong("id"));
                }
            });
        }
        // The API is cancelled and the publish status reset, only for the cleared sources, when at
        // least one middle-table id was found. With no cleared sources, nothing happens.
        if(CollectionUtils.isNotEmpty(midConfigIdSet)){
            iIntSourceDomainService.cancelInOpenApiDyn(midConfigIdSet);
            iIntSourceEntityService.batchChangePublishStatus(Arrays.stream(dataEntities)
                    .filter(dy -> intSourceIdIntSourceMap.containsKey(dy.getLong("id"))).toArray(DynamicObject[]::new),false);
        }
    }

}
