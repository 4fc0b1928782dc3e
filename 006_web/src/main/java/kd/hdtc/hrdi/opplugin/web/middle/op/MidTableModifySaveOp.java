/*
 * Saves edited rows directly inside the operation transaction, after MidTableIntStatusValidator
 * has flagged any row whose integration status is not "0" or "1".
 */
package kd.hdtc.hrdi.opplugin.web.middle.op;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.opplugin.web.middle.validate.MidTableIntStatusValidator;

/**
 * @description 中间表修改保存单据操作
 */
public class MidTableModifySaveOp extends HDTCDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // Registering the validator here makes its errors part of the operation's validation,
        // which runs before the transaction step.
        addValidatorsEventArgs.addValidator(new MidTableIntStatusValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        // Every entity that reaches this step is saved in one call, within the operation's
        // transaction.
        SaveServiceHelper.save(dataEntities);
    }
}
