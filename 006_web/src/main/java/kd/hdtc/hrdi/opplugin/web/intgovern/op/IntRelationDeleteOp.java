/*
 * Adds only a validator to the delete of integration relations, so whether a relation may be
 * deleted is decided by IntRelationDeleteValidator.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntRelationDeleteValidator;

/**
 * 集成关系删除
 *
 *
 */
public class IntRelationDeleteOp extends HDTCDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // 校验删除关系
        addValidatorsEventArgs.addValidator(new IntRelationDeleteValidator());
    }

}
