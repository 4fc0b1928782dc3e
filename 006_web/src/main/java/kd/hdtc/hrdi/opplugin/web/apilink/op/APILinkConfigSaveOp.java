/*
 * Before the save transaction begins, this overwrites the state field of every record being saved
 * with the code of the unknown API link state, whatever value the record had.
 */
package kd.hdtc.hrdi.opplugin.web.apilink.op;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.common.apilink.enums.APILinkStateEnum;

public class APILinkConfigSaveOp extends HDTCDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dyns = args.getDataEntities();
        Arrays.stream(dyns).forEach(dyn -> dyn.set("state", APILinkStateEnum.UNKNOWN.getCode()));
    }
}
