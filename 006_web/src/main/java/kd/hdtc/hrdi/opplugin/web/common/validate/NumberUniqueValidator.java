/*
 * Rejects records whose number repeats, either within the batch or against stored data returned by
 * the common domain service's number query. validate sets the message pattern first and then
 * checks. The pattern keeps one %s, which is filled with the offending number, and all rows found
 * to clash are flagged rather than only the first.
 */
package kd.hdtc.hrdi.opplugin.web.common.validate;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 * <p>
 * 编码唯一校验器
 * </p>
 */
public class NumberUniqueValidator extends HDTCDataBaseValidator {

    private final IBaseCommonDomainService iBaseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);
    /**
     * Format pattern with a single %s for the number. It stays null until initErrorMsg runs, so it
     * must be set before validateNumberUnique.
     */
    private String numberErrorMsg;

    @Override
    public void validate() {
        initErrorMsg();
        validateNumberUnique();
    }

    protected void initErrorMsg() {
        numberErrorMsg = ResManager.loadKDString("“编码” 值 %s 已存在，请输入其他值。",
                "NumberUniqueValidator_1", "hdtc-hrdi-opplugin", new Object[0]);
    }
    protected void validateNumberUnique() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<String> newNumberList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        List<Long> idList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        Arrays.stream(dataEntities).forEach(dy -> {
            DynamicObject dyn = dy.getDataEntity();
            // The first row with a number is kept and each later one is flagged. For numbers N1,
            // N2, N1, only the third row gets an error and the list holds [N1, N2].
            if (newNumberList.contains(dyn.getString("number"))) {
                String numberErrorInfo = String.format(Locale.ROOT, numberErrorMsg, dyn.getString("number"));
                addErrorMessage(dy, numberErrorInfo);
            } else {
                newNumberList.add(dyn.getString("number"));
            }

            // Only positive ids are collected, so unsaved rows with id 0 are not passed to the
            // query.
            if (dyn.getLong("id") > 0) {
                idList.add(dyn.getLong("id"));
            }
        });
        // The entity type name of the first row is used for the query, so the batch is checked as
        // one entity type.
        String entityNumber = dataEntities[0].getDataEntity().getDataEntityType().getName();
        DynamicObjectCollection dynamicObjectCollection = iBaseCommonDomainService.queryOriginalEnableDataByNumber(entityNumber, newNumberList, idList);
        if (CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
            Set<String> numberSet = Sets.newHashSetWithExpectedSize(dynamicObjectCollection.size());
            dynamicObjectCollection.forEach(dy -> numberSet.add(dy.getString("number")));
            for (ExtendedDataEntity dy : dataEntities) {
                DynamicObject dyn = dy.getDataEntity();
                // Every row whose number comes back is flagged, including rows already flagged
                // above as in-batch repeats.
                if (numberSet.contains(dyn.getString("number"))) {
                    String numberErrorInfo = String.format(Locale.ROOT, numberErrorMsg, dyn.getString("number"));
                    addErrorMessage(dy, numberErrorInfo);
                }
            }
        }
    }
}
