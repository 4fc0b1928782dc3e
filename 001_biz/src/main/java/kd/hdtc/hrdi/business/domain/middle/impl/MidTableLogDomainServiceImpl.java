/*
 * Writes field-level revision logs for a batch edit. Call init before batchInsertLog. init stores
 * the operation key and snapshots the stored version of each edited object by id, loading every
 * property of the type. batchInsertLog compares each edited object with its snapshot through text
 * and saves one log row per object that has at least one changed field. State lives in instance
 * fields, and beforeMap is never cleared, so repeated init calls on one instance add to the
 * earlier snapshots.
 */
package kd.hdtc.hrdi.business.domain.middle.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.domain.middle.IMidTableLogDomainService;
import kd.hdtc.hrdi.common.middle.constants.BatchModifyConstants;

/**
 * 中间表修订日志领域服务实现
 */
public class MidTableLogDomainServiceImpl implements IMidTableLogDomainService {

    private String operationKey;
    /**
     * Snapshot by id, filled by init and read by batchInsertLog.
     */
    private final Map<Long, DynamicObject> beforeMap = new HashMap<>(16);

    @Override
    public void init(DynamicObjectType dynamicObjectType, DynamicObject[] dynamicObjects, String operationKey) {
        this.operationKey = operationKey;
        List<Long> ids = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        // Field list is the name of every property of the type, joined by commas.
        String fields = dynamicObjectType.getProperties().stream().map(IDataEntityProperty::getName).collect(Collectors.joining(","));
        // These are the stored values before the caller saves its edits.
        for (DynamicObject before : BusinessDataServiceHelper.load(dynamicObjectType.getName(), fields, new QFilter[] {new QFilter("id", "in", ids)})) {
            beforeMap.put(before.getLong("id"), before);
        }
    }

    @Override
    public void batchInsertLog(DynamicObject[] dynamicObjects) {
        List<DynamicObject> logs = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject after : dynamicObjects) {
            DynamicObject before = beforeMap.get(after.getLong("id"));
            // An object with no snapshot, such as one not passed to init or not found in storage,
            // gets no log.
            if (before == null) {
                continue;
            }
            // 修订内容：{字段标识:{c:字段名称,o:修改前,n:修改后}}
            JSONObject content = new JSONObject(true);
            for (IDataEntityProperty property : after.getDataEntityType().getProperties()) {
                String key = property.getName();
                String oldValue = text(before.get(key));
                String newValue = text(after.get(key));
                // id and entry collections are skipped. Values compare by text, so two references
                // with the same number count as equal.
                if (!"id".equals(key) && !(property instanceof EntryProp) && !oldValue.equals(newValue)) {
                    JSONObject change = new JSONObject(true);
                    // c holds the field's display name in the current locale.
                    change.put("c", property.getDisplayName().getLocaleValue());
                    change.put("o", oldValue);
                    change.put("n", newValue);
                    content.put(key, change);
                }
            }
            // Objects with no changed field produce no log row.
            if (!content.isEmpty()) {
                DynamicObject log = BusinessDataServiceHelper.newDynamicObject(BatchModifyConstants.MODIFY_LOG_ENTITY_NUMBER);
                // bizobj is loaded by the entity's name, once per logged object.
                log.set("bizobj", BusinessDataServiceHelper.loadSingle(after.getDataEntityType().getName(), "bos_entityobject"));
                log.set("modifybillid", after.getString("id"));
                log.set("modifycontent", content.toJSONString());
                log.set("operatekey", operationKey);
                logs.add(log);
            }
        }
        // All logs are saved in one call; the array may be empty.
        SaveServiceHelper.save(logs.toArray(new DynamicObject[0]));
    }

    /**
     * Renders a value as comparable text. A reference gives its number (recursively) if it has
     * one, else its primary key. A locale string gives its current-locale value. A Date gives
     * "yyyy-MM-dd HH:mm:ss" in the default time zone. null gives "".
     */
    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            return ref.containsProperty("number") ? text(ref.get("number")) : String.valueOf(ref.getPkValue());
        } else if (value instanceof ILocaleString) {
            return text(((ILocaleString) value).getLocaleValue());
        } else if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format((Date) value);
        }
        return value == null ? "" : value.toString();
    }

}
