/*
 * Rejects records whose name repeats, either within the batch being processed or against stored
 * data returned by the common domain service's name query. validate loads the message pattern
 * first and then runs the check, so a subclass changes the wording by overriding initErrorMsg
 * alone. The pattern has one %s, which is filled with the offending name.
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
 *
 * 名称唯一校验器
 *
 */
public class NameUniqueValidator extends HDTCDataBaseValidator {
    private final IBaseCommonDomainService iBaseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    /**
     * Format pattern with a single %s for the name. It stays null until initErrorMsg runs, so
     * validate calls that before validateNameUnique.
     */
    protected String nameErrorMsg;

    @Override
    public void validate() {
        initErrorMsg();
        validateNameUnique();
    }

    protected void initErrorMsg() {
        nameErrorMsg = ResManager.loadKDString("“名称” 值 %s 已存在，请输入其他值。",
                "NameUniqueValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
    }
    protected void validateNameUnique() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<String> newNameList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        List<Long> idList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        Arrays.stream(dataEntities).forEach(dy -> {
            DynamicObject dyn = dy.getDataEntity();
            // The first row with a name is kept and each later row with that name gets an error.
            // For names A, B, A, only the third row is flagged and the list becomes [A, B].
            if (newNameList.contains(dyn.getString("name"))) {
                String nameErrorInfo = String.format(Locale.ROOT, nameErrorMsg, dyn.getString("name"));
                addErrorMessage(dy, nameErrorInfo);
            } else {
                newNameList.add(dyn.getString("name"));
            }

            // Only positive ids are collected, so rows that have not been saved yet (id 0) are
            // left out of the id list passed to the query.
            if (dyn.getLong("id") > 0) {
                idList.add(dyn.getLong("id"));
            }
        });
        // The entity type is taken from the first row, so the whole batch is queried as one type.
        String entityNumber = dataEntities[0].getDataEntity().getDataEntityType().getName();
        DynamicObjectCollection dynamicObjectCollection = iBaseCommonDomainService
                .queryOriginalEnableDataByName(entityNumber, newNameList, idList);
        if (CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
            Set<String> nameSet = Sets.newHashSetWithExpectedSize(dynamicObjectCollection.size());
            dynamicObjectCollection.forEach(dy -> nameSet.add(dy.getString("name")));
            for (ExtendedDataEntity dy : dataEntities) {
                DynamicObject dyn = dy.getDataEntity();
                // A row already flagged as an in-batch repeat gets a second error here if its name
                // also comes back from the query.
                if (nameSet.contains(dyn.getString("name"))) {
                    String nameErrorInfo = String.format(Locale.ROOT, nameErrorMsg, dyn.getString("name"));
                    addErrorMessage(dy, nameErrorInfo);
                }
            }
        }
    }
}
