/*
 * Rejects integration source rows whose entity object repeats, first within the batch and then
 * against records returned by the domain service. validate first picks the message for the current
 * operation. One loop then flags in-batch repeats while collecting entity object ids and saved row
 * ids, which feed a single service query. Every batch row whose entity object appears in that
 * query result is flagged as well.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;

/**
 * 实体唯一校验器
 *
 */
public class IntSourceUniqueValidator extends HDTCDataBaseValidator {

    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);

    /**
     * Message template with one %s for the entity object number, set by initErrorMsg on each
     * validate.
     */
    protected String entityObjErrorMsg;

    @Override
    public Set<String> preparePropertys() {
        Set<String> properties = super.preparePropertys();
        properties.add("entityobj");
        return properties;
    }

    @Override
    public void validate() {
        // Runs first so the template matches the current operation key before any row is
        // formatted.
        initErrorMsg(getOperateKey());

        validateEntityObjUnique();
    }

    protected void initErrorMsg(String operateKey) {
        // Only "save" and "enable" assign a template; for any other key the field keeps its
        // previous value.
        if (operateKey.equals("save")) {
            entityObjErrorMsg = ResManager.loadKDString("“实体对象” 值 %s 已存在，请输入其他值。", "IntSourceUniqueValidator_2", "hdtc-hrdi-opplugin");
        }
        if (operateKey.equals("enable")) {
            entityObjErrorMsg = ResManager.loadKDString("%s：存在相同实体对象的已启用数据，不能启用", "IntSourceUniqueValidator_5", "hdtc-hrdi-opplugin");
        }
    }

    private void validateEntityObjUnique() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        List<String> entityObjIdList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        List<Long> idList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        Arrays.stream(dataEntities).forEach(dy -> {
            DynamicObject dyn = dy.getDataEntity();
            // Every row's entity object id is collected. When an entity object repeats in the
            // batch, the second and later rows are flagged with the same message.
            if (entityObjIdList.contains(dyn.getString("entityobj.id"))) {
                String entityObjErrorInfo = String.format(Locale.ROOT, entityObjErrorMsg, dyn.getString("entityobj.number"));
                addErrorMessage(dy, entityObjErrorInfo);
            }
            entityObjIdList.add(dyn.getString("entityobj.id"));
            // Ids of rows already saved (id > 0) are left out of the stored-data check below.
            if (dyn.getLong("id") > 0) {
                idList.add(dyn.getLong("id"));
            }
        });
        // Passes every collected entity object id, duplicates included, with the ids of saved
        // rows; the service decides which records return.
        List<DynamicObject> dynamicObjectList = iIntSourceDomainService.queryOriginalEnableDataByEntityObjIds(entityObjIdList, idList);
        if (CollectionUtils.isNotEmpty(dynamicObjectList)) {
            // Collects the entity object ids of returned records; a row already flagged as an
            // in-batch repeat may be flagged here a second time.
            Set<String> entityObjIdSet = Sets.newHashSetWithExpectedSize(dynamicObjectList.size());
            // 数据库中已存在的实体对象
            dynamicObjectList.forEach(dy -> entityObjIdSet.add(dy.getString("entityobj.id")));

            Arrays.stream(dataEntities).forEach(dy -> {
                DynamicObject dyn = dy.getDataEntity();
                String entityObjId = dyn.getString("entityobj.id");
                if (entityObjIdSet.contains(entityObjId)) {
                    String entityObjErrorInfo = String.format(Locale.ROOT, entityObjErrorMsg, dyn.getString("entityobj.number"));
                    addErrorMessage(dy, entityObjErrorInfo);
                }
            });
        }
    }


}
