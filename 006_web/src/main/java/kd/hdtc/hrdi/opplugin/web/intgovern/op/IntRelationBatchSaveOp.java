/*
 * Turns each operated integration source into integration relation records and saves them all in
 * one nested save on hrdi_intrelation. The in_or_out flag of each source picks which of its two
 * entry tables, in_ or out_, is read. Every row of that table becomes one new relation, built by
 * getIntRelation with the same prefix. The nested save's result is flattened to text and set as
 * this operation's message, so its outcome reaches the caller through the message.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.util.OperationResultUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntRelationEntityService;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntRelationBatchSaveValidator;

/**
 * @description 集成关系-批量创建转出关系和转入关系
 */
public class IntRelationBatchSaveOp extends HDTCDataBaseOp {

    /**
     * Adds the batch-save validator to this operation's checks on the selected sources.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new IntRelationBatchSaveValidator());
    }

    /**
     * 集成关系 Service
     */
    private final IIntRelationEntityService intRelationEntityService = ServiceFactory.getService(IIntRelationEntityService.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {

        // 被操作的集成源
        DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();

        // Relations from all selected sources go into this one list; 16 is only an initial
        // capacity, not a limit.
        List<DynamicObject> intRelationList = Lists.newArrayListWithExpectedSize(16);

        // 读取集成源创建集成关系
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            boolean inOrOut = dataEntity.getBoolean("in_or_out");
            // For example, a source with in_or_out true reads in_entryentity and entry fields such
            // as in_name, while false reads out_entryentity and out_name.
            String prefix = inOrOut ? "in_" : "out_";
            DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection(prefix + "entryentity");
            for (DynamicObject entry : dynamicObjectCollection) {
                // One entry row gives exactly one relation, so three rows across the selected
                // sources save three relations.
                DynamicObject intRelation = getIntRelation(prefix, entry);
                intRelationList.add(intRelation);
            }
        });

        // 保存集成关系
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", "hrdi_intrelation", intRelationList.toArray(new DynamicObject[0]), OperateOption.create());

        // The nested save's outcome, success or errors, is reported only as this operation's
        // message text, parsed for the save key.
        this.getOperationResult().setMessage(OperationResultUtils.parseResultToString(operationResult, "save"));

    }

    private DynamicObject getIntRelation(String prefix, DynamicObject entry) {
        // Starts from an empty relation object from the entity service, then copies each prefixed
        // entry field onto the unprefixed relation field of the same name.
        DynamicObject intRelation = intRelationEntityService.generateEmptyDynamicObject();
        intRelation.set("name", entry.get(prefix + "name"));
        intRelation.set("number", entry.get(prefix + "number"));
        intRelation.set("intsource", entry.get(prefix + "intsource"));
        intRelation.set("intdirection", entry.get(prefix + "intdirection"));
        intRelation.set("sourcesys", entry.get(prefix + "sourcesys"));

        intRelation.set("inttype", entry.get(prefix + "inttype"));
        intRelation.set("intscm", entry.get(prefix + "intscm"));
        intRelation.set("intmode", entry.get(prefix + "intmode"));
        intRelation.set("description", entry.get(prefix + "description"));
        // New relations are created enabled, with status C and the current user as creator,
        // whatever the entry holds.
        intRelation.set("enable", "1");
        intRelation.set("status", "C");
        intRelation.set("creator", RequestContext.get().getCurrUserId());
        intRelation.set("realintmode", entry.get(prefix + "realintmode"));

        intRelation.set("msgpublisher", entry.get(prefix + "msgpublisher"));
        intRelation.set("inttype", entry.get(prefix + "inttype"));

        return intRelation;
    }

}
