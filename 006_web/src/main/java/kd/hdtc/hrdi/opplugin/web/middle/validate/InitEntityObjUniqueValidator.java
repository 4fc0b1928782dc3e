/*
 * Rejects rows whose initentityobject entries point at objects that stored configs already use.
 * validateInitEntityObj collects the batch row ids and queries configs of the entity named by the
 * first row's type, passing those ids. getAllInitEntityObjectFromDB flattens the queried configs
 * into a set of object ids. Each selected object in each row is then checked against that set. An
 * empty batch or an empty query result ends the check with no errors.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;

/**
 * @description 初始化底表对象已存在校验器
 */
public class InitEntityObjUniqueValidator extends HDTCDataBaseValidator {
    private final IMidTableConfigDomainService midTableConfigDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        validateInitEntityObj(dataEntities);
    }

    private void validateInitEntityObj(ExtendedDataEntity[] dataEntities) {
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // The whole batch is checked against configs of the first row's entity type.
        String entityNumber = dataEntities[0].getDataEntity().getDataEntityType().getName();
        // The ids of the rows being validated are passed to the config query together with the
        // selected fields "id, initentityobject".
        List<Long> ids = Arrays.stream(dataEntities).map(dy -> dy.getDataEntity().getLong("id")).collect(Collectors.toList());
        String errorMsg = ResManager.loadKDString("初始化实体对象(%s)已存在,请修改。", "InitEntityObjUniqueValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
        DynamicObject[] midTableConfigList = this.midTableConfigDomainService.queryMidTableConfig(entityNumber, "id, initentityobject", ids);
        if (ArrayUtils.isEmpty(midTableConfigList)) {
            return;
        }
        // The set holds object ids as strings, so the check below compares string ids.
        Set<String> initEntityObjectLists = getAllInitEntityObjectFromDB(midTableConfigList);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            DynamicObjectCollection initEntityObjectList = dynamicObject.getDynamicObjectCollection("initentityobject");
            if (!CollectionUtils.isEmpty(initEntityObjectList)) {
                for (DynamicObject initEntityObjects : initEntityObjectList) {
                    // fbasedataid is the referenced object; entries where it is null are skipped.
                    DynamicObject initEntityObject = initEntityObjects.getDynamicObject("fbasedataid");
                    if (initEntityObject != null && initEntityObjectLists.contains(initEntityObject.getString("id"))) {
                        // One error is added per clashing object, so a row with two clashes gets
                        // two messages.
                        this.addErrorMessage(dataEntity, String.format(Locale.ROOT, errorMsg, initEntityObject.getString("name")));
                    }
                }
            }
        }
    }

    private Set<String> getAllInitEntityObjectFromDB(DynamicObject[] midTableConfigList) {
        // The size hint is the number of configs; the set grows past it when a config holds
        // several objects.
        Set<String> initEntityObject = Sets.newHashSetWithExpectedSize(midTableConfigList.length);
        for (DynamicObject midTableConfig : midTableConfigList) {
            DynamicObjectCollection initEntityObjectList = midTableConfig.getDynamicObjectCollection("initentityobject");
            if (!CollectionUtils.isEmpty(initEntityObjectList)) {
                for (DynamicObject dynamicObject : initEntityObjectList) {
                    initEntityObject.add(dynamicObject.getString("fbasedataid_id"));
                }
            }
        }
        return initEntityObject;
    }
}
