/*
 * Saves query configs. It loads the main entity, the config number and type, and both the relation
 * entry and the query entry. It registers QueryApiConditionValidator so invalid conditions are
 * reported during validation. Before the transaction it calls the domain service's generateQuery
 * on the saved records, unless the operation option variable generateQuery is "false".
 */
package kd.hdtc.hrdi.opplugin.web.queryapi.op;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.queryapi.IQueryApiConfigDomainService;
import kd.hdtc.hrdi.opplugin.web.queryapi.validate.QueryApiConditionValidator;

/**
 * 查询配置保存 op
 *
 */
public class QueryApiConfigSaveOp extends HDTCDataBaseOp {
    private final IQueryApiConfigDomainService iQueryApiConfigDomainService = ServiceFactory.getService(IQueryApiConfigDomainService.class);

    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        fieldKeys.add("mainentityobj");
        fieldKeys.add("queryconfignumber");
        fieldKeys.add("queryconfigtype");
        // The whole entry collections are requested alongside their individual columns below.
        fieldKeys.add("relentryentity");
        fieldKeys.add("queryentryentity");
        // Each relation row pairs a left and a right entity object and field, with display names
        // for both fields.
        fieldKeys.add("relentryentity.leftentityobj");
        fieldKeys.add("relentryentity.leftentityfield");
        fieldKeys.add("relentryentity.rightentityfield");
        fieldKeys.add("relentryentity.rightentityobj");
        fieldKeys.add("relentryentity.leftentityfieldname");
        fieldKeys.add("relentryentity.rightentityfieldname");
        fieldKeys.add("queryentryentity.fieldnumber");
        fieldKeys.add("queryentryentity.fieldname");
        fieldKeys.add("queryentryentity.queryentitynumber");
        fieldKeys.add("queryentryentity.queryentityname");
    }

    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        //校验条件是否有效
        addValidatorsEventArgs.addValidator(new QueryApiConditionValidator());
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        // Defaults to "true" when the variable is absent. Only the exact string "false" skips
        // generation; any other value, such as "no", still generates.
        String generateQuery = this.getOption().getVariableValue("generateQuery", "true");
        if (StringUtils.equals("false", generateQuery)) {
            return;
        }
        // Generation runs in beforeExecuteOperationTransaction, before the transaction begins.
        DynamicObject[] dataEntities = args.getDataEntities();
        iQueryApiConfigDomainService.generateQuery(dataEntities);
    }
}
