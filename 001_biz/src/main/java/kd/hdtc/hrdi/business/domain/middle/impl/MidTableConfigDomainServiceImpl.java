/*
 * Builds and reads middle table configurations. A config's field tree is built from a business
 * entity's metadata: a root row, a bill head row with the head fields, then each entry with its
 * fields. New rows start with the template's required fields marked, and on a rebuild the saved
 * settings are carried over by number alias. From saved configs the service builds metadata
 * generation parameters, keeping only the integration fields the template entity lacks and
 * deriving each field's type from the business field. It also reads integration field lists and
 * per-field flags.
 */
package kd.hdtc.hrdi.business.domain.middle.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigTplDomainService;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableConfigBo;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;
import kd.hdtc.hrdi.common.pojo.MidTableConfig;

/**
 * 集成中间表配置领域服务实现
 */
public class MidTableConfigDomainServiceImpl implements IMidTableConfigDomainService {

    /**
     * 中间表的模板实体：带hrdi系统字段、中间表的插件与操作
     */
    private static final String MID_TABLE_TEMPLATE = "hrdi_midtablebase";
    /**
     * Entity that holds the configurations themselves.
     */
    private static final String MID_TABLE_CONFIG = "hrdi_midtableconfig";
    /**
     * 合并字段树时，按中间表字段标识沿用的已保存设置
     */
    private static final String[] KEPT_SETTINGS = {MidTableConfigTplConstants.IS_INTEGRATION_FIELD, MidTableConfigTplConstants.IS_MUST_INPUT,
            MidTableConfigTplConstants.IS_VALIDATE_EXIST, MidTableConfigTplConstants.REFERENCE_PROP, MidTableConfigTplConstants.DEFAULT_VALUE,
            MidTableConfigTplConstants.FIELD_DESCRIPTION};
    /**
     * Source of the template's required fields for a business entity.
     */
    private final IMidTableConfigTplDomainService configTplDomainService = ServiceFactory.getService(IMidTableConfigTplDomainService.class);
    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public Map<Long, MetadataGenParam> batchBuildGenParam(Set<Long> configIds) {
        // One parameter per loaded config, keyed by config id; ids with no record are absent.
        Map<Long, MetadataGenParam> params = new LinkedHashMap<>(configIds.size());
        // Loaded once and used to skip fields the template entity already defines.
        MainEntityType template = MetadataUtils.getMainEntityType(MID_TABLE_TEMPLATE);
        for (DynamicObject config : BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "id,name,bizapp,entityobj,midentitynumber,treeentryentity",
                new QFilter[] {new QFilter("id", "in", configIds)})) {
            MetadataGenParam param = new MetadataGenParam();
            param.setNumber(config.getString(MidTableConfigTplConstants.MID_ENTITY_NUMBER));
            param.setName(config.getString("name"));
            param.setBizAppId(config.getString("bizapp.id"));
            // Every generated middle entity is based on the same template.
            param.setTemplateNumber(MID_TABLE_TEMPLATE);
            // Business entity fields by name. The map is empty when the entity object is unset or
            // has no metadata, in which case every field falls back to text.
            Map<String, IDataEntityProperty> bizFields = getBizFields(config.getString(MidTableConfigTplConstants.ENTITY_OBJ_NUMBER));
            for (DynamicObject row : config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
                String numberAlias = row.getString(MidTableConfigTplConstants.NUMBER_ALIAS);
                // 模板自带的字段（主键与hrdi系统字段）不由配置生成
                if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD) && row.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD)
                        && template.getProperty(numberAlias) == null) {
                    // The business field is looked up by the row's entity number; a missing field
                    // yields a plain text spec.
                    JSONObject field = fieldSpec(bizFields.get(row.getString(MidTableConfigTplConstants.ENTITY_NUMBER)));
                    // The display name drops the trailing asterisk that marks required fields.
                    field.put("name", trimAsterisk(row.getString(MidTableConfigTplConstants.ENTITY_NAME)));
                    // Fields are keyed by number alias, not by the business field name.
                    param.getFields().put(numberAlias, field);
                }
            }
            params.put(config.getLong("id"), param);
        }
        return params;
    }

    @Override
    public List<String> getMidTableIntFieldListByMidTable(String midTableNumber) {
        List<String> fields = new ArrayList<>(16);
        // Every config with this middle entity number contributes, not just the first.
        for (DynamicObject config : BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "treeentryentity",
                new QFilter[] {new QFilter(MidTableConfigTplConstants.MID_ENTITY_NUMBER, "=", midTableNumber)})) {
            for (DynamicObject row : config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
                if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD) && row.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD)) {
                    // Collects the entity numbers, not the aliases, of rows that are fields
                    // flagged for integration.
                    fields.add(row.getString(MidTableConfigTplConstants.ENTITY_NUMBER));
                }
            }
        }
        return fields;
    }

    private static Map<String, IDataEntityProperty> getBizFields(String entityNumber) {
        // isExist is checked first, so an unknown entity yields an empty map instead of a metadata
        // lookup on it.
        return entityNumber != null && MetadataUtils.isExist(entityNumber) ? MetadataUtils.getMainEntityType(entityNumber).getAllFields()
                : Collections.emptyMap();
    }

    /**
     * 中间表字段的类型：随业务字段的类型，基础资料存其引用属性的值，未知的字段为文本
     */
    private static JSONObject fieldSpec(IDataEntityProperty property) {
        // Ordered JSON keeps keys in insertion order, so combo items follow the metadata order.
        JSONObject field = new JSONObject(true);
        String type = "text";
        // The first matching branch wins; anything unmatched, including base data and null, stays
        // text.
        if (property instanceof MuliLangTextProp) {
            type = "mulilang";
        } else if (property instanceof LargeTextProp) {
            type = "largetext";
        } else if (property instanceof TextProp) {
            // Plain text keeps the type text and records its maximum length.
            field.put("max", ((TextProp) property).getMaxLenth());
        } else if (property instanceof ComboProp) {
            // MulComboProp is tested inside the combo branch to pick the multi-select type.
            type = property instanceof MulComboProp ? "mulcombo" : "combo";
            JSONObject items = new JSONObject(true);
            for (ValueMapItem item : ((ComboProp) property).getComboItems()) {
                // Items map each stored value to its display name in the current locale.
                items.put(item.getValue(), item.getName().getLocaleValue());
            }
            field.put("items", items);
        } else if (property instanceof IntegerProp) {
            type = "integer";
        } else if (property instanceof LongProp) {
            type = "long";
        } else if (property instanceof BigIntProp) {
            type = "bigint";
        } else if (property instanceof DecimalProp) {
            type = "decimal";
        } else if (property instanceof BooleanProp) {
            type = "boolean";
        } else if (property instanceof DateProp) {
            type = "date";
        } else if (property instanceof DateTimeProp) {
            type = "datetime";
        } else if (property instanceof TimeProp) {
            type = "time";
        }
        field.put("type", type);
        return field;
    }

    private static String trimAsterisk(String name) {
        // Removes only one trailing asterisk: "Name*" becomes "Name", and null passes through.
        return name != null && name.endsWith(MidTableConfigTplConstants.ASTERISK) ? name.substring(0, name.length() - 1) : name;
    }

    @Override
    public void buildFieldsTreeByEntity(MidTableConfigBo configBo) {
        String entityNumber = configBo.getBizEntity();
        MainEntityType entityType = MetadataUtils.getMainEntityType(entityNumber);
        // Template required aliases decide the initial must and integration flags.
        Set<String> mustFields = configTplDomainService.getMustFieldsByBizNumber(entityNumber);
        List<DynamicObject> rows = new ArrayList<>();
        List<DynamicObject> entryRows = new ArrayList<>();
        // The root row has pid 0 and is named after the entity; every other row descends from it.
        DynamicObject root = newRow(configBo, 0L, entityNumber, entityType.getDisplayName().getLocaleValue());
        DynamicObject head = newRow(configBo, root.getLong("id"), MidTableConfigTplConstants.BILL_HEAD,
                ResManager.loadKDString("单据头", "MidTableConfigDomainServiceImpl_0", "hdtc-hrdi-business"));
        // Only the head row carries the table head flag.
        head.set(MidTableConfigTplConstants.IS_TABLE_HEAD, Boolean.TRUE);
        rows.add(root);
        rows.add(head);
        // Non-entry properties go under the head; each entry property becomes a node under the
        // root with its fields below it.
        for (IDataEntityProperty property : entityType.getProperties()) {
            if (property instanceof EntryProp) {
                String entryKey = property.getName();
                DynamicObject entry = newRow(configBo, root.getLong("id"), entryKey, property.getDisplayName().getLocaleValue());
                entryRows.add(entry);
                for (IDataEntityProperty entryField : ((EntryProp) property).getItemType().getProperties()) {
                    String key = entryField.getName();
                    // The entry sequence column is left out of the tree.
                    if ("seq".equals(key)) {
                        continue;
                    }
                    // 分录的内码与父内码带上分录标识，以和单据头的区分
                    String number = "id".equals(key) || "pid".equals(key) ? entryKey + '.' + key : key;
                    entryRows.add(newField(configBo, entry.getLong("id"), number, entryKey + '_' + key, entryField, mustFields));
                }
            } else {
                rows.add(newField(configBo, head.getLong("id"), property.getName(), property.getName(), property, mustFields));
            }
        }
        // Entry rows follow all head rows, so the head section comes first regardless of property
        // order.
        rows.addAll(entryRows);
        configBo.setDynamicObjectList(rows);
    }

    private static DynamicObject newRow(MidTableConfigBo configBo, long pid, String number, String name) {
        DynamicObject row = new DynamicObject(configBo.getDynamicObjectType());
        // Each build assigns fresh ids, so rows from two builds never share ids; merging therefore
        // matches rows by number alias.
        row.set("id", ID.genLongId());
        row.set(MidTableConfigTplConstants.PID, pid);
        row.set(MidTableConfigTplConstants.ENTITY_NUMBER, number);
        row.set(MidTableConfigTplConstants.ENTITY_NAME, new OrmLocaleValue(name));
        // The alias defaults to the number; newField overrides it.
        row.set(MidTableConfigTplConstants.NUMBER_ALIAS, number);
        return row;
    }

    /**
     * 字段行：模板中产品必录的字段名称带*，默认必录且为集成字段
     */
    private static DynamicObject newField(MidTableConfigBo configBo, long pid, String number, String numberAlias, IDataEntityProperty property,
            Set<String> mustFields) {
        // Required-ness is matched on the alias, so template entries for entry fields must use the
        // alias form, e.g. "entryentity_name".
        boolean must = mustFields.contains(numberAlias);
        boolean baseData = property instanceof BasedataProp || property instanceof MulBasedataProp;
        DynamicObject row = newRow(configBo, pid, number, property.getDisplayName().getLocaleValue() + (must ? MidTableConfigTplConstants.ASTERISK : ""));
        row.set(MidTableConfigTplConstants.NUMBER_ALIAS, numberAlias);
        row.set(MidTableConfigTplConstants.IS_FIELD, Boolean.TRUE);
        row.set(MidTableConfigTplConstants.IS_BASE_DATA, baseData);
        // Base data references the number by default; other fields keep no reference.
        row.set(MidTableConfigTplConstants.REFERENCE_PROP, baseData ? "number" : "");
        row.set(MidTableConfigTplConstants.IS_MUST_INPUT, must);
        row.set(MidTableConfigTplConstants.IS_INTEGRATION_FIELD, must);
        // A required base data field gets must, integration and validate-exist all true; a
        // required text field gets only the first two.
        row.set(MidTableConfigTplConstants.IS_VALIDATE_EXIST, must && baseData);
        return row;
    }

    @Override
    public List<DynamicObject> buildEntryByOldValue(DynamicObjectCollection oldRows, MidTableConfigBo configBo) {
        // If saved rows repeat an alias, the first row's settings are used.
        Map<String, DynamicObject> oldRowMap = new LinkedHashMap<>(oldRows.size());
        oldRows.forEach(oldRow -> oldRowMap.putIfAbsent(oldRow.getString(MidTableConfigTplConstants.NUMBER_ALIAS), oldRow));
        // The template page forces nothing; a config page forces the template's required aliases.
        Set<String> mustFields = configBo.isTplPage() ? Collections.emptySet() : configTplDomainService.getMustFieldsByBizNumber(configBo.getBizEntity());
        List<DynamicObject> rows = configBo.getDynamicObjectList();
        for (DynamicObject row : rows) {
            String numberAlias = row.getString(MidTableConfigTplConstants.NUMBER_ALIAS);
            DynamicObject oldRow = oldRowMap.get(numberAlias);
            if (oldRow != null) {
                for (String setting : KEPT_SETTINGS) {
                    // A setting is copied only when both row types have it, since the saved and
                    // rebuilt row types can differ.
                    if (row.getDataEntityType().getProperty(setting) != null && oldRow.getDataEntityType().getProperty(setting) != null) {
                        row.set(setting, oldRow.get(setting));
                    }
                }
            }
            // 配置中，模板的产品必录字段始终必录
            if (mustFields.contains(numberAlias)) {
                // Applied after copying, so a saved false cannot unset a template required field.
                row.set(MidTableConfigTplConstants.IS_MUST_INPUT, Boolean.TRUE);
                row.set(MidTableConfigTplConstants.IS_INTEGRATION_FIELD, Boolean.TRUE);
            }
        }
        // The list held by configBo is modified in place and returned.
        return rows;
    }

    @Override
    public String getMidTableName(String entityNumber) {
        // Prefix plus entity number, cut to the maximum length; longer numbers lose their tail.
        String name = MidTableConfigTplConstants.TABLE_PREFIX + entityNumber;
        return name.length() > MidTableConfigTplConstants.TABLE_NAME_MAX_LENGTH ? name.substring(0, MidTableConfigTplConstants.TABLE_NAME_MAX_LENGTH) : name;
    }

    @Override
    public boolean isConfigTplMustInput(String entityId, String numberAlias) {
        return configTplDomainService.getMustFieldsByBizNumber(entityId).contains(numberAlias);
    }

    @Override
    public List<String> getBizAppIds() {
        // Apps are taken from the config entity through the shared base service.
        return baseCommonDomainService.queryBizAppIds(MID_TABLE_CONFIG);
    }

    @Override
    public DynamicObject[] queryMidTableConfig(String entityNumber, String fields, List<Long> excludeIds) {
        // entityNumber names the entity to load; only excludeIds are left out, with no other
        // filter.
        return BusinessDataServiceHelper.load(entityNumber, fields, new QFilter[] {new QFilter("id", "not in", excludeIds)});
    }

    @Override
    public MidTableConfig getMidTableConfigByMidTable(String midEntityNumber) {
        MidTableConfig midTableConfig = new MidTableConfig();
        DynamicObject[] configs = BusinessDataServiceHelper.load(MID_TABLE_CONFIG, "midentitynumber,treeentryentity",
                new QFilter[] {new QFilter(MidTableConfigTplConstants.MID_ENTITY_NUMBER, "=", midEntityNumber)});
        // When there is no config, the result has an empty field list rather than being null.
        if (configs.length == 0) {
            return midTableConfig;
        }
        // Only the first matching config is read; tree rows that are not fields, such as root,
        // head and entry nodes, are skipped.
        for (DynamicObject row : configs[0].getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
            if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD)) {
                MidTableConfig.FieldConfig fieldConfig = new MidTableConfig.FieldConfig();
                fieldConfig.setNumberAlias(row.getString(MidTableConfigTplConstants.NUMBER_ALIAS));
                fieldConfig.setIntField(row.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD));
                fieldConfig.setMustInput(row.getBoolean(MidTableConfigTplConstants.IS_MUST_INPUT));
                midTableConfig.getFieldConfigList().add(fieldConfig);
            }
        }
        return midTableConfig;
    }

}
