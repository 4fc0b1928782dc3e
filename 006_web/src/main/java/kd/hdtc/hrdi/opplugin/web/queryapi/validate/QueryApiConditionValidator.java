/*
 * Validates the query conditions of each query config and the request parameters they use. For
 * each record it builds a QueryConditionValueBo and runs the completeness check. The filter check
 * runs only if the completeness check returns an empty message. Messages from the
 * request-parameter checks are then appended. A parameter referenced by a condition must be marked
 * required, and a multi-value parameter may only be used by IN or NOT IN conditions. All messages
 * for a record are joined into one error.
 */
package kd.hdtc.hrdi.opplugin.web.queryapi.validate;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.domain.queryapi.bo.QueryConditionValueBo;
import kd.hdtc.hrdi.business.domain.queryapi.enums.ConditionOperatorEnum;
import kd.hdtc.hrdi.common.queryapi.model.condition.QueryCondition;

/**
 * 查询实体-查询条件校验器
 *
 */
public class QueryApiConditionValidator extends HDTCDataBaseValidator {

    /**
     * %s takes the parameter number.
     */
    private final String paramMustError = ResManager.loadKDString("请求参数%s被过滤条件引用，不能设置为非必填。", "QueryApiConditionValidator_0", "hdtc-hrdi-opplugin", new Object[0]);

    /**
     * %1$s takes the condition name, %2$s the operator name and %3$s the parameter number.
     */
    private final String paramMulValueError = ResManager.loadKDString("条件%1$s的比较类型为%2$s，请求参数%3$s不能设置为多值。", "QueryApiConditionValidator_1", "hdtc-hrdi-opplugin", new Object[0]);

    /**
     * Holds the ids of IN and NOT IN, the only operators a multi-value parameter may feed.
     */
    private final Set<String> mulValueOperateTypeSet = ImmutableSet.<String>builder().add(CompareTypeEnum.IN.getId()).add(CompareTypeEnum.NOTIN.getId()).build();

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Arrays.stream(dataEntities).forEach(this::conditionValidate);
    }

    private void conditionValidate(ExtendedDataEntity dy) {
        DynamicObject dyn = dy.getDataEntity();
        QueryConditionValueBo valueBo = new QueryConditionValueBo(dyn);
        // Because the filter check runs only after a clean completeness check, each record gets at
        // most one of these two messages.
        String  msg = valueBo.conditionCompleteValidate();
        if (StringUtils.isEmpty(msg)) {
            msg = valueBo.qFilterValidate();
        }
        // Parameter messages are appended whatever the condition checks returned.
        msg+=paramNumberValidate(valueBo , dyn);
        // All problems for the record are joined into a single error message.
        if (StringUtils.isNotEmpty(msg)) {
            addErrorMessage(dy  , msg);
        }
    }

    private String paramNumberValidate(QueryConditionValueBo valueBo  , DynamicObject dyn){
        // Keys are the parameter numbers referenced by conditions; values are the conditions that
        // use each one.
        Map<String, List<QueryCondition>> paramConditionMap = valueBo.getConditionParamNumber();
        DynamicObjectCollection requestEntry = dyn.getDynamicObjectCollection("requestentryentity");
        StringBuilder msgBuilder = new StringBuilder();
         requestEntry.forEach(entryDyn->{
            String paramNumber = entryDyn.getString("paramnumber");
            // Example: parameter "p1" is used by a condition but its must flag is false, so the
            // required-parameter message is appended.
            if (paramConditionMap.containsKey(paramNumber) && !entryDyn.getBoolean("must")) {
                msgBuilder.append(String.format(Locale.ROOT, paramMustError, paramNumber));
            }
            // For a parameter with no conditions, get returns null. paramMulValueValidate checks
            // the list with CollectionUtils.isEmpty before iterating.
            msgBuilder.append(paramMulValueValidate(paramConditionMap.get(paramNumber)  ,paramNumber ,  entryDyn.getBoolean("mulvalue")));
        });
        // Returns an empty string when there are no problems, so appending it leaves the caller's
        // message unchanged.
        return msgBuilder.toString();
    }

    private String paramMulValueValidate(List<QueryCondition> queryConditionList , String paramNumber , boolean mulValue){
        StringBuilder msgBuilder = new StringBuilder();
        if (CollectionUtils.isEmpty(queryConditionList)) {
            return msgBuilder.toString();
        }
        queryConditionList.forEach(condition ->{
            // With mulValue false, nothing is reported. With mulValue true, every condition whose
            // operator is not IN or NOT IN adds one message, for example an equals condition.
            if (!mulValueOperateTypeSet.contains(condition.getOperators()) && mulValue) {
                String operateName = ConditionOperatorEnum.getName(condition.getOperators());
                msgBuilder.append(String.format(Locale.ROOT, paramMulValueError, condition.getName(), operateName, paramNumber));
            }
        });
        return msgBuilder.toString();
    }
}
