/*
 * Maintains middle table configurations for entity objects. clearByEntityObj removes them once
 * integration sources no longer point at them. asynInitMidTable creates missing ones from enabled
 * templates and generates their tables in the background. Initialisation runs in three passes:
 * collect the entity numbers already configured, create a config from each template whose entity
 * is still unconfigured, then generate metadata for every enabled config whose middle entity does
 * not exist. Each pass checks what already exists, so a repeated run creates nothing twice and
 * skips tables already generated.
 */
package kd.hdtc.hrdi.business.application.service.middle.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.application.service.middle.IMidTableConfigApplicationService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableConfigBo;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;

/**
 * 集成中间表配置应用服务实现
 */
public class MidTableConfigApplicationServiceImpl implements IMidTableConfigApplicationService {

    private static final Log log = LogFactory.getLog(MidTableConfigApplicationServiceImpl.class);
    private static final String MID_TABLE_CONFIG = "hrdi_midtableconfig";
    /**
     * Services are resolved when each instance is constructed, through two factories: hrdi's own,
     * and hrdbs's for metadata generation.
     */
    private final IHRDIBaseConfigDomainService baseConfigDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
    private final IMidTableConfigDomainService configDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);
    private final IMidTableConfigEntityService configEntityService = ServiceFactory.getService(IMidTableConfigEntityService.class);
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
            kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    @Override
    public void clearByEntityObj(List<String> entityIds) {
        DynamicObject[] configs = BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "id", new QFilter[] {new QFilter("entityobj", "in", entityIds)});
        // With no configs there are no references to clear and nothing to delete.
        if (configs.length == 0) {
            return;
        }
        List<Long> configIds = Arrays.stream(configs).map(config -> config.getLong("id")).collect(Collectors.toList());
        DynamicObject[] intSources = BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, IntSourceConstants.Field.MID_TABLE_CONFIG,
                new QFilter[] {new QFilter(IntSourceConstants.Field.MID_TABLE_CONFIG, "in", configIds)});
        for (DynamicObject intSource : intSources) {
            intSource.set(IntSourceConstants.Field.MID_TABLE_CONFIG, null);
        }
        // References are cleared and saved before the delete, so no integration source is left
        // pointing at a removed config.
        SaveServiceHelper.save(intSources);
        OperationServiceHelper.executeOperate("delete", MID_TABLE_CONFIG, configs, OperateOption.create());
    }

    @Override
    public void asynInitMidTable() {
        // Only the value "1" turns this on; any other value, null included, does nothing.
        if ("1".equals(baseConfigDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.AUTO_GENERATE_MIDDLE_TABLE))) {
            // executeOnce hands initMidTable to a pool task named "hrdi-init-midtable" and returns
            // without waiting for it to finish.
            ThreadPools.executeOnce("hrdi-init-midtable", this::initMidTable);
        }
    }

    private void initMidTable() {
        Set<String> configuredEntities = Arrays.stream(BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "entityobj", null))
                .map(config -> config.getString(MidTableConfigTplConstants.ENTITY_OBJ_NUMBER)).collect(Collectors.toSet());
        for (DynamicObject tpl : BusinessDataServiceHelper.load(MidTableConfigTplConstants.PAGE_HRDI_MIDTABLE_TPL,
                "number,name,entityobj,bizapp,midentitynumber,treeentryentity", new QFilter[] {QFilterConstants.Q_ENABLE})) {
            // Set.add returns true only for an entity number not yet seen. Templates for
            // configured entities are therefore skipped, and when two templates share an entity
            // only the first yields a config.
            if (configuredEntities.add(tpl.getString(MidTableConfigTplConstants.ENTITY_OBJ_NUMBER))) {
                createConfigByTpl(tpl);
            }
        }
        // Configs are reloaded after the loop, so ones just saved are included if they pass the
        // enable filter. A config whose midentitynumber has no metadata yet is collected; one
        // whose metadata exists is skipped.
        Set<Long> ungeneratedIds = Arrays.stream(BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "id,midentitynumber", new QFilter[] {QFilterConstants.Q_ENABLE}))
                .filter(config -> !MetadataUtils.isExist(config.getString(MidTableConfigTplConstants.MID_ENTITY_NUMBER)))
                .map(config -> config.getLong("id")).collect(Collectors.toSet());
        for (Map.Entry<Long, MetadataGenParam> entry : configDomainService.batchBuildGenParam(ungeneratedIds).entrySet()) {
            // Every parameter is generated as an INIT operation, with one generate call per config
            // id.
            entry.getValue().setMetadataOperateTypeEnum(MetadataOperateTypeEnum.INIT);
            dynamicMetadataApplicationService.generate(entry.getValue());
        }
    }

    /**
     * 按模板建立实体对象的中间表配置：字段树重新构建，沿用模板的字段设置
     */
    private void createConfigByTpl(DynamicObject tpl) {
        DynamicObject config = configEntityService.generateEmptyDynamicObject();
        for (String field : new String[] {"number", "name", "entityobj", MidTableConfigTplConstants.BIZ_APP, MidTableConfigTplConstants.MID_ENTITY_NUMBER}) {
            // Copies the template's identity fields; the field tree is not copied but rebuilt for
            // the entity below.
            config.set(field, tpl.get(field));
        }
        DynamicObjectCollection treeEntry = config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY);
        MidTableConfigBo configBo = new MidTableConfigBo();
        configBo.setBizEntity(tpl.getString(MidTableConfigTplConstants.ENTITY_OBJ_NUMBER));
        configBo.setPage(MID_TABLE_CONFIG);
        configBo.setDynamicObjectType(treeEntry.getDynamicObjectType());
        configDomainService.buildFieldsTreeByEntity(configBo);
        // The template's tree entries go, with configBo, to buildEntryByOldValue, and its entries
        // fill the new config's tree.
        treeEntry.addAll(configDomainService.buildEntryByOldValue(tpl.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY), configBo));
        // Saved through the save operation, which returns a result to check, unlike the direct
        // SaveServiceHelper saves above.
        OperationResult result = OperationServiceHelper.executeOperate("save", MID_TABLE_CONFIG, new DynamicObject[] {config}, OperateOption.create());
        if (!result.isSuccess()) {
            // A failed save is only logged. With no config stored, the entity counts as
            // unconfigured on the next run, so it is tried again then.
            log.error("init midtable config of {} failed: {}", configBo.getBizEntity(), result.getAllErrorInfo());
        }
    }

}
