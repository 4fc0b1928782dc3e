/*
 * Syncs intermediate-table rows into the business entity configured for that table. sync() loads
 * the table config and the entity's first enabled scene rule, converts each row with toRow, groups
 * rows by scene and hands each group to syncScene. syncScene opens a thread-bound
 * IntBizSyncContext and runs either a preset adaptor or the rule's operation. Afterwards the id
 * mappings of successful rows are saved, each intermediate row receives its status, and
 * integration logs are written, all based on the first result recorded by IntRowResult.finish.
 */
package kd.hdtc.hrdi.business.domain.adaptor.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdi.adaptor.inbound.biz.handle.DataCompareHandle;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncDomainService;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncSceneAdaptor;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncDataMappingBo;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncResultBo;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntBizSyncContext;
import kd.hdtc.hrdi.business.domain.adaptor.context.IntRowResult;
import kd.hdtc.hrdi.business.domain.datamapping.bo.EntityObjDataMappingBo;
import kd.hdtc.hrdi.business.domain.datamapping.entity.DataMappingFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.common.adaptor.enums.IntSceneEnum;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;
import kd.hdtc.hrdi.common.enums.SynTypeEnum;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;
import kd.hdtc.hrdi.common.pojo.DataMapping;
import kd.hr.hbp.business.log.EntityModifyInfo;

/**
 * 业务数据同步领域服务实现。每行按id映射找到业务数据：找到为变更，否则按场景规则的参照字段查找，仍找不到为新增；
 * 同一场景的行一起交给场景适配器（规则写入方式为“0”且有适配器时），或执行规则为该场景指定的操作。
 */
public class BizSyncDomainServiceImpl implements IBizSyncDomainService {

    /**
     * 预置的场景适配器：实体与场景 -> 适配器类
     */
    private static final Map<String, String> SCENE_ADAPTORS = ImmutableMap.of(
            "haos_adminorg" + IntSceneEnum.NEW.getSceneType(), "kd.hdtc.hrdi.adaptor.inbound.biz.adminorg.AdminOrgCreateMServiceAdaptor",
            "haos_adminorg" + IntSceneEnum.CHANGE.getSceneType(), "kd.hdtc.hrdi.adaptor.inbound.biz.adminorg.AdminOrgChangeMServiceAdaptor");
    private static final String INT_LOG = "hrdi_intlog";

    private final IIntSceneRuleDomainService sceneRuleDomainService = ServiceFactory.getService(IIntSceneRuleDomainService.class);
    private final IMidTableConfigDomainService midTableConfigDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);
    private final IIntSourceSysDomainService sourceSysDomainService = ServiceFactory.getService(IIntSourceSysDomainService.class);

    @Override
    public BizDataSyncResultBo bizSync(String midTableNumber, String batchNumber, List<Long> midIds, DynamicObject[] midRows, String synType) {
        // Only this path can mark a retry, which makes writeLog update existing per-row logs
        // before adding new ones.
        return sync(midTableNumber, batchNumber, midRows, true, SynTypeEnum.RETRY.getCode().equals(synType));
    }

    @Override
    public BizDataSyncResultBo bizSyncWithNoSaveMidTable(String midTableNumber, String batchNumber, DynamicObject[] midRows, String synType) {
        // Neither saves the intermediate rows nor treats the call as a retry.
        return sync(midTableNumber, batchNumber, midRows, false, false);
    }

    private BizDataSyncResultBo sync(String midTableNumber, String batchNumber, DynamicObject[] midRows, boolean saveMidTable, boolean retry) {
        // The config ties the intermediate table to its business entity and carries the field tree
        // that toRow reads; with no config, entityNumber is null, no rules are loaded and every
        // row fails.
        DynamicObject[] configs = BusinessDataServiceHelper.load("hrdi_midtableconfig", "id,entityobj,treeentryentity",
                new QFilter[] {new QFilter(MidTableConfigTplConstants.MID_ENTITY_NUMBER, "=", midTableNumber)});
        String entityNumber = configs.length == 0 ? null : configs[0].getString("entityobj.id");
        DynamicObject[] rules = entityNumber == null ? new DynamicObject[0]
                : sceneRuleDomainService.getEnabledSceneRule(ImmutableSet.of(entityNumber), new ArrayList<>());
        // The source system is read from the first row and used for every row of the batch.
        DynamicObject sourceSys = sourceSysDomainService.queryByNumber(midRows[0].getString(OpenApiConstants.HRDI_SOURCE_SYS));
        Map<String, List<IntRowResult>> sceneRows = new LinkedHashMap<>(8);
        List<IntRowResult> allRows = new ArrayList<>(midRows.length);
        // Shared across toRow calls so later rows can refer to objects built earlier in this same
        // batch by their number.
        Map<String, DynamicObject> batchByNumber = new LinkedHashMap<>(midRows.length);
        for (DynamicObject midRow : midRows) {
            // Without a rule or a known source system, rows are not converted and carry no
            // mapping.
            IntRowResult row = rules.length == 0 || sourceSys == null
                    ? new IntRowResult(null, midRow, null)
                    : toRow(entityNumber, configs[0], rules[0], sourceSys.getLong("id"), midRow, batchByNumber);
            allRows.add(row);
            if (row.getSceneType() != null) {
                sceneRows.computeIfAbsent(row.getSceneType(), key -> new ArrayList<>()).add(row);
            } else {
                // Rows with no mapping get the missing-rule message; converted rows that failed
                // already have a status, so this finish keeps their own message.
                row.finish(OperateStatusEnum.BUSINESS_ERROR, row.getBizDataSyncDataMappingBo() == null
                        ? ResManager.loadKDString("实体未配置已启用的集成场景规则", "BizSyncDomainServiceImpl_0", "hdtc-hrdi-business")
                        : row.getErrorMsg());
            }
        }
        // Scenes run in the order they were first seen, and only the first enabled rule is
        // consulted.
        sceneRows.forEach((scene, rows) -> syncScene(entityNumber, midTableNumber, rules[0], scene, rows));
        // Runs after all scenes, so only final statuses decide which mappings are saved.
        saveMappings(allRows);
        BizDataSyncResultBo result = finishMidRows(allRows, saveMidTable);
        // Logs are written last so they record the same statuses the intermediate rows were given.
        writeLog(batchNumber, configs.length == 0 ? null : configs[0], sourceSys, allRows, retry);
        return result;
    }

    /**
     * 中间表行转为业务数据；引用本实体的字段（如上级组织）也可引用同批中更早的行
     */
    private IntRowResult toRow(String entityNumber, DynamicObject config, DynamicObject rule, Long sourceSysId, DynamicObject midRow,
            Map<String, DynamicObject> batchByNumber) {
        String sourceKey = midRow.getString(OpenApiConstants.HRDI_SOURCE_SYS_KEY);
        DynamicObject bizObj = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        DynamicObjectCollection tree = config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY);
        // Maps each tree node id to its number so that a field's parent node can be named.
        Map<Long, String> nodeNumbers = new HashMap<>(tree.size());
        tree.forEach(node -> nodeNumbers.put(node.getLong("id"), node.getString(MidTableConfigTplConstants.ENTITY_NUMBER)));
        Map<String, DynamicObject> entryRows = new HashMap<>(4);
        try {
            for (DynamicObject field : tree) {
                if (field.getBoolean(MidTableConfigTplConstants.IS_FIELD) && field.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD)) {
                    // 分录字段的值写入业务数据该分录的一行
                    String entryKey = nodeNumbers.get(field.getLong(MidTableConfigTplConstants.PID));
                    String key = field.getString(MidTableConfigTplConstants.ENTITY_NUMBER);
                    DynamicObject target = bizObj;
                    // Only applies when the parent node is an entry on the business entity; e.g.
                    // field "entryentity.position" under node "entryentity" writes "position" on
                    // the entry row.
                    if (entryKey != null && bizObj.getDataEntityType().getProperty(entryKey) instanceof EntryProp) {
                        // One new entry row per entry per intermediate row, reused for all fields
                        // of that entry.
                        target = entryRows.computeIfAbsent(entryKey, entry -> bizObj.getDynamicObjectCollection(entry).addNew());
                        key = StringUtils.removeStart(key, entryKey + '.');
                    }
                    IDataEntityProperty property = target.getDataEntityType().getProperty(key);
                    Object value = midRow.get(field.getString(MidTableConfigTplConstants.NUMBER_ALIAS));
                    // A base-data field pointing at this same entity, whose value matches the
                    // number of an earlier row in the batch, gets that row's in-memory object
                    // instead of the converted value; e.g. a parent "A01" built two rows earlier.
                    boolean inBatch = property instanceof BasedataProp && entityNumber.equals(((BasedataProp) property).getBaseEntityId())
                            && value != null && batchByNumber.containsKey(value.toString());
                    target.set(property.getName(), inBatch ? batchByNumber.get(value.toString()) : BizValueConverter.convert(property, value));
                }
            }
        } catch (RuntimeException e) {
            // A failing field ends conversion for this row only; the row keeps its partial object
            // but has no mapping or scene, so sync leaves its error untouched.
            IntRowResult failed = new IntRowResult(new BizDataSyncDataMappingBo(null, bizObj), midRow, null);
            failed.finish(OperateStatusEnum.BUSINESS_ERROR, e.getMessage());
            return failed;
        }
        Long bizId = findBizId(entityNumber, rule, sourceSysId, sourceKey, bizObj);
        String scene = bizId == null ? IntSceneEnum.NEW.getSceneType() : IntSceneEnum.CHANGE.getSceneType();
        // A delete flag overrides the scene even when no business data was found.
        if (midRow.getBoolean(OpenApiConstants.IS_DELETE)) {
            scene = IntSceneEnum.DELETE.getSceneType();
        }
        // New rows get a fresh id now, so the mapping and any in-batch references carry it before
        // anything is saved.
        bizId = bizId == null ? (Long) ID.genLongId() : bizId;
        bizObj.set("id", bizId);
        if (bizObj.getString("number") != null) {
            // putIfAbsent keeps the first row with a given number as the target for later
            // references.
            batchByNumber.putIfAbsent(bizObj.getString("number"), bizObj);
        }
        return new IntRowResult(new BizDataSyncDataMappingBo(new DataMapping(entityNumber, sourceSysId, sourceKey, bizId), bizObj), midRow, scene);
    }

    /**
     * 业务数据id：先按id映射，再按场景规则的参照字段；都找不到为null
     */
    private Long findBizId(String entityNumber, DynamicObject rule, Long sourceSysId, String sourceKey, DynamicObject bizObj) {
        // The id-mapping table is chosen per entity; a mapping for this source system and key
        // takes precedence over the reference field.
        String mappingEntity = new DataMappingFactory().getIdMappingEntityNumber(entityNumber);
        DynamicObject[] mappings = BusinessDataServiceHelper.load(mappingEntity, "bizid", new QFilter[] {new QFilter("entityobjid", "=", entityNumber),
                new QFilter("sourcesys", "=", sourceSysId), new QFilter("sourcekey", "=", sourceKey)});
        if (mappings.length > 0) {
            return mappings[0].getLong("bizid");
        }
        String referenceField = rule.getString("referencefield");
        // With no reference field, or no value for it on the converted object, the row counts as
        // new.
        if (referenceField == null || referenceField.isEmpty() || bizObj.get(referenceField) == null) {
            return null;
        }
        DynamicObject[] found = BusinessDataServiceHelper.load(entityNumber, "id", new QFilter[] {new QFilter(referenceField, "=", bizObj.get(referenceField))});
        // The first stored object with the same reference value is used; e.g. a matching number
        // turns a row without a mapping into a change.
        return found.length == 0 ? null : found[0].getLong("id");
    }

    private void syncScene(String entityNumber, String midTableNumber, DynamicObject rule, String scene, List<IntRowResult> rows) {
        // Opened before anything that reads IntBizSyncContext.get(), including the compare handle
        // and the adaptors.
        IntBizSyncContext context = IntBizSyncContext.open(entityNumber, midTableNumber, rows);
        try {
            // The intermediate table's integration fields limit what operate copies onto stored
            // objects.
            context.setFieldNumberList(midTableConfigDomainService.getMidTableIntFieldListByMidTable(midTableNumber));
            if (IntSceneEnum.CHANGE.getSceneType().equals(scene)) {
                // Change rows are compared first; a "+" flag in the resulting compare map fails
                // the row with the not-found message and removes it from the context before
                // writing.
                new DataCompareHandle().compare();
                for (Map.Entry<IntRowResult, EntityModifyInfo> compared : context.getCompareMap().entrySet()) {
                    if ("+".equals(compared.getValue().getFlag())) {
                        compared.getKey().finish(OperateStatusEnum.BUSINESS_ERROR,
                                ResManager.loadKDString("要变更的业务数据不存在", "BizSyncDomainServiceImpl_1", "hdtc-hrdi-business"));
                        context.remove(compared.getKey());
                    }
                }
            }
            // The compare step may have removed every row, leaving nothing to write.
            if (context.getIntRowResultList().isEmpty()) {
                return;
            }
            String adaptor = SCENE_ADAPTORS.get(entityNumber + scene);
            // A preset adaptor runs only when the rule's write type is "0" and one is registered
            // for this entity and scene (new and change on haos_adminorg); the adaptor reads its
            // rows from the context.
            if ("0".equals(rule.getString("writetype")) && adaptor != null) {
                ((IBizSyncSceneAdaptor) TypesContainer.newInstance(adaptor)).sync();
            } else {
                operate(entityNumber, rule, scene, context.getIntRowResultList());
            }
        } catch (RuntimeException e) {
            // A scene-wide failure marks every row of the group, but finish leaves rows that
            // already have a result, including those removed by the compare step.
            rows.forEach(row -> row.finish(OperateStatusEnum.SERVICE_EXCEPTION, e.getMessage()));
        } finally {
            // Always clears the thread-local so the next scene, or the next task on a pooled
            // thread, does not see these rows.
            context.close();
        }
    }

    /**
     * 执行场景规则为该场景指定的操作：变更时把集成字段写到已存数据上
     */
    private void operate(String entityNumber, DynamicObject rule, String scene, List<IntRowResult> rows) {
        // The first rule entry for this scene supplies the operation number.
        String operate = rule.getDynamicObjectCollection("ruleentry").stream().filter(entry -> scene.equals(entry.getString("scenetype")))
                .map(entry -> entry.getString("operate")).findFirst().orElse(null);
        if (operate == null || operate.isEmpty()) {
            rows.forEach(row -> row.finish(OperateStatusEnum.BUSINESS_ERROR, String.format(Locale.ROOT,
                    ResManager.loadKDString("场景%s未配置操作", "BizSyncDomainServiceImpl_2", "hdtc-hrdi-business"), scene)));
            return;
        }
        // Reads the field list that syncScene set on the open context, so operate only works while
        // that context is open.
        List<String> fields = IntBizSyncContext.get().getFieldNumberList();
        DynamicObject[] targets = new DynamicObject[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            BizDataSyncDataMappingBo bo = rows.get(i).getBizDataSyncDataMappingBo();
            DynamicObject current = bo.getCurrentBizDynamicObject();
            // For scenes other than new, the stored object is loaded by business id; e.g. a change
            // row with id 1001 is updated in place rather than replaced by the incoming object.
            if (current == null && !IntSceneEnum.NEW.getSceneType().equals(scene)) {
                current = BusinessDataServiceHelper.loadSingle(bo.getDataMapping().getBizDataKey(), entityNumber);
            }
            if (current != null) {
                DynamicObject incoming = bo.getBizDynamicObject();
                for (String field : fields) {
                    // Only integration fields that exist on the stored object are copied; other
                    // stored values are kept.
                    if (current.getDataEntityType().getProperty(field) != null) {
                        current.set(field, incoming.get(field));
                    }
                }
                // 分录字段随传入的分录行替换
                for (IDataEntityProperty property : current.getDataEntityType().getProperties()) {
                    DynamicObjectCollection incomingRows = property instanceof EntryProp ? incoming.getDynamicObjectCollection(property.getName()) : null;
                    // An entry is replaced only when incoming rows exist, so an empty incoming
                    // entry leaves the stored rows as they are.
                    if (incomingRows != null && !incomingRows.isEmpty()) {
                        current.getDynamicObjectCollection(property.getName()).clear();
                        current.getDynamicObjectCollection(property.getName()).addAll(incomingRows);
                    }
                }
            }
            // New rows, and rows with no stored object, submit the incoming object itself.
            targets[i] = current == null ? bo.getBizDynamicObject() : current;
        }
        OperationResult result = OperationServiceHelper.executeOperate(operate, entityNumber, targets, OperateOption.create());
        // One joined message for the whole call, given to each failed row.
        String error = String.join(";", result.getAllErrorInfo());
        for (int i = 0; i < rows.size(); i++) {
            // Success is judged per row by whether its primary key is among the operation's
            // success ids.
            boolean done = result.getSuccessPkIds().contains(targets[i].getPkValue());
            rows.get(i).finish(done ? OperateStatusEnum.SUCCESS : OperateStatusEnum.BUSINESS_ERROR, done ? null : error);
        }
    }

    private void saveMappings(List<IntRowResult> rows) {
        // Only successful rows outside the delete scene have their mapping saved.
        new EntityObjDataMappingBo(rows.stream().filter(row -> row.getStatus() == OperateStatusEnum.SUCCESS
                && !IntSceneEnum.DELETE.getSceneType().equals(row.getSceneType()))
                .map(row -> row.getBizDataSyncDataMappingBo().getDataMapping()).collect(Collectors.toList())).save();
    }

    private BizDataSyncResultBo finishMidRows(List<IntRowResult> rows, boolean saveMidTable) {
        BizDataSyncResultBo result = new BizDataSyncResultBo();
        Date now = new Date();
        for (IntRowResult row : rows) {
            DynamicObject midRow = row.getMidRow();
            boolean success = row.getStatus() == OperateStatusEnum.SUCCESS;
            // "2" marks success and "1" any other status, including rows that were never finished.
            midRow.set("hrdiintstatus", success ? "2" : "1");
            midRow.set("interrormsg", row.getErrorMsg());
            midRow.set("hrdimodifydate", now);
            if (success) {
                result.setSuccessCount(result.getSuccessCount() + 1);
            } else {
                // Keyed by source key, so rows sharing a key count as one failure.
                result.getErrorMap().put(midRow.getString(OpenApiConstants.HRDI_SOURCE_SYS_KEY), row.getErrorMsg());
            }
        }
        if (saveMidTable) {
            // Saved in one call after every row has been marked.
            SaveServiceHelper.save(rows.stream().map(IntRowResult::getMidRow).toArray(DynamicObject[]::new));
        }
        return result;
    }

    /**
     * 写集成日志：一批一条父日志，每行一条子日志；重试时已有子日志的行只更新其日志
     */
    private void writeLog(String batchNumber, DynamicObject config, DynamicObject sourceSys, List<IntRowResult> rows, boolean retry) {
        if (retry) {
            // On retry, rows that already have a child log in this batch are updated there; only
            // the remaining rows get a new parent log and children.
            rows = updateLogs(batchNumber, rows);
            if (rows.isEmpty()) {
                return;
            }
        }
        // The integration source is found through the config; without a config the logs carry
        // none.
        DynamicObject[] intSources = config == null ? new DynamicObject[0]
                : BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id",
                        new QFilter[] {new QFilter(IntSourceConstants.Field.MID_TABLE_CONFIG, "=", config.getPkValue())});
        List<String> numbers = rows.stream().map(row -> row.getMidRow().getString("hrdinumber")).collect(Collectors.toList());
        DynamicObject parent = newLog(batchNumber, intSources, sourceSys);
        parent.set("number", batchNumber);
        // Start and end are the first and last row numbers in sync order; selectnumber lists all
        // of them.
        parent.set("startnumber", numbers.get(0));
        parent.set("endnumber", numbers.get(numbers.size() - 1));
        DynamicObjectUtils.setBigText(parent, "selectnumber", String.join(",", numbers));
        boolean allSuccess = rows.stream().allMatch(row -> row.getStatus() == OperateStatusEnum.SUCCESS);
        // The parent succeeds only when every logged row succeeded.
        parent.set("operatestatus", allSuccess ? OperateStatusEnum.SUCCESS.getCode() : OperateStatusEnum.BUSINESS_ERROR.getCode());
        // The parent is saved before its children, which reference it.
        SaveServiceHelper.save(new DynamicObject[] {parent});
        List<DynamicObject> children = new ArrayList<>(rows.size());
        for (IntRowResult row : rows) {
            DynamicObject child = newLog(batchNumber, intSources, sourceSys);
            String number = row.getMidRow().getString("hrdinumber");
            child.set("parent", parent);
            child.set("number", number);
            child.set("startnumber", number);
            child.set("endnumber", number);
            child.set("operatestatus", row.getStatus().getCode());
            DynamicObjectUtils.setBigText(child, "errorinfo", row.getErrorMsg());
            children.add(child);
        }
        SaveServiceHelper.save(children.toArray(new DynamicObject[0]));
    }

    /**
     * 更新该批次中各行已有的子日志，返回没有日志的行
     */
    private List<IntRowResult> updateLogs(String batchNumber, List<IntRowResult> rows) {
        Map<String, IntRowResult> byNumber = new LinkedHashMap<>(rows.size());
        // A later row with the same number replaces an earlier one here.
        rows.forEach(row -> byNumber.put(row.getMidRow().getString("hrdinumber"), row));
        DynamicObject[] logs = BusinessDataServiceHelper.load(INT_LOG, "id,number,operatestatus,errorinfo,errorinfo_tag",
                new QFilter[] {new QFilter("batchnumber", "=", batchNumber), new QFilter("number", "in", byNumber.keySet())});
        for (DynamicObject log : logs) {
            IntRowResult row = byNumber.get(log.getString("number"));
            log.set("operatestatus", row.getStatus().getCode());
            DynamicObjectUtils.setBigText(log, "errorinfo", row.getErrorMsg());
        }
        SaveServiceHelper.save(logs);
        // Rows whose number matched a log are dropped; the rest, in input order, still need new
        // logs.
        Arrays.stream(logs).forEach(log -> byNumber.remove(log.getString("number")));
        return new ArrayList<>(byNumber.values());
    }

    private DynamicObject newLog(String batchNumber, DynamicObject[] intSources, DynamicObject sourceSys) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject(INT_LOG);
        log.set("batchnumber", batchNumber);
        // Only the first integration source found is linked.
        log.set("intsource", intSources.length == 0 ? null : intSources[0]);
        log.set("sourcesys", sourceSys);
        return log;
    }

}
