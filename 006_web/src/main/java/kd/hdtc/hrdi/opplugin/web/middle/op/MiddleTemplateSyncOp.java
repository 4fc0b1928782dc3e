/*
 * Adds MidTableRetryValidator's checks to a resync operation and makes sure hrdibatchnumber is
 * loaded with the rows; the operation does no other work.
 */
package kd.hdtc.hrdi.opplugin.web.middle.op;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.opplugin.web.middle.validate.MidTableRetryValidator;

/**
 * @description 单据集成之底层记录重新同步操作
 */
public class MiddleTemplateSyncOp extends HDTCDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new MidTableRetryValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        // The batch number is added to the loaded fields so that it is present on the entities for
        // later steps of the operation.
        fieldKeys.add("hrdibatchnumber");
    }
}
