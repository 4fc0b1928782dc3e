/*
 * Shows the detail of one middle-table modify log in a tree entry grid. When a new page is
 * created, setBillData loads the log record named by the pkid show parameter, caches its
 * modifycontent JSON and turns each top-level JSON entry into one grid row. delSame then reads the
 * cached JSON back and rebuilds the grid with only the rows worth showing. The op field carries
 * the status label between these steps, so setBillData must run before delSame. initialize
 * registers this plugin on the grid, and entryGridBindData colours each row's status cell by that
 * label.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.plugin.annotation.PluginEvent;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.common.middle.constants.BatchModifyConstants;

/**
 * @Description 中间表修改日志详情FormPlugin
 */
public class MidModifyBaseLogDetailFormPlugin extends HDTCDataBaseEdit implements RowClickEventListener, EntryGridBindDataListener {

    private static final String TREEENTRYENTITY = "treeentryentity";
    /**
     * Keys read from the modifycontent JSON. At top level, "c" and "k" are skipped and "f" holds
     * the add or delete flag. Inside a field's detail map, "c" is the property description, "o"
     * the old value and "n" the new value.
     */
    private static final String PROPERTY_CODE_KEY = "c";
    private static final String SKIP_KEY  = "k";
    private static final String CHANGE_FLAG_KEY = "f";
    private static final String NEW_VALUE_KEY = "n";
    private static final String OLD_VALUE_KEY = "o";
    private static final String PROPERTY = "property";
    private static final String LOGDETAILPLUGIN_0 = "HRDIBaseLogDetailFormPlugin_0";
    private static final String MODIFY_CONTENT = "modifyContent";
    private static final String LOGDETAILPLUGIN_1 = "HRDIBaseLogDetailFormPlugin_1";
    private static final String LOGDETAILPLUGIN_2= "HRDIBaseLogDetailFormPlugin_2";
    private static final String L1 = "l1";
    private static final String L2 = "l2";
    private static final String L3 = "l3";
    private static final String L4 = "l4";
    private static final String BILL = "bill";
    private static final String SUBENTRYENTITY = "subentryentity";
    private static final String ENTRYENTITYLINE = "entryentityline";
    private static final String SUBENTRYENTITYLINE = "subentryentityline";
    private static final String ENTRYKEY = "entrykey";
    private static final String TEXT = "text";
    private static final String BV = "bv";
    private static final String AV = "av";
    /**
     * Status cell colours used by entryGridBindData: red for deleted, green for added and blue for
     * anything else.
     */
    private static final String RED_COLOR = "#E1453E";
    private static final String GREEN_COLOR = "#26B175";
    private static final String BLUE_COLOR = "#55A0F5";
    /**
     * 字段：操作
     */
    private String op = ResManager.loadKDString("● 修改", LOGDETAILPLUGIN_0, "hdtc-hrdi-formplugin");


    @Override
    @PluginEvent(enableOverride = true)
    public void afterCreateNewData(EventObject e) {
        // delSame reads the page cache entry and the grid rows that setBillData writes, so this
        // order must stay.
        setBillData();
        delSame();
    }

    /**
     * @Description 删除前后一致的字段
     */
    private void delSame() {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(TREEENTRYENTITY);
        // The JSON cached by setBillData is parsed again so the filter can tell one-to-many
        // entries, whose top-level value is a JSON array, from single fields.
        Map<String, Object> modifyContent = JSON.parseObject(this.getPageCache().get(MODIFY_CONTENT));
        for(int i = 0; i < entryEntity.size(); i++) {
            Object before = entryEntity.get(i).get(BV);
            Object after = entryEntity.get(i).get(AV);
            // Keep a row when its before and after values differ, when the before value contains
            // "*" even if both are equal, or when it is an added or removed one-to-many entry,
            // which has neither value. All other rows are dropped.
            if (!Objects.equals(before, after) || String.valueOf(before).contains("*")
                    || modifyContent.get(entryEntity.get(i).getString(ENTRYKEY)) instanceof List) {
                collection.add(entryEntity.get(i));
            }
        }
        //删除所有
        this.getModel().deleteEntryData(TREEENTRYENTITY);
        //重新加入
        this.getModel().batchCreateNewEntryRow(TREEENTRYENTITY,collection.size());
        DynamicObjectCollection currentEntryEntity = this.getModel().getEntryEntity(TREEENTRYENTITY);
        for (int i = 0; i < collection.size(); i++) {
            DynamicObject target = currentEntryEntity.get(i);
            // Each row keeps the status that setBillData gave it, and op ends up holding the
            // status of the last kept row.
            op = (String) collection.get(i).get("status");
            target.set("status", op);
            target.set(ENTRYKEY, collection.get(i).get(ENTRYKEY));
            target.set(PROPERTY, collection.get(i).get(PROPERTY));
            target.set(BV, collection.get(i).get(BV));
            target.set(AV, collection.get(i).get(AV));
        }
        this.getView().updateView(TREEENTRYENTITY);
    }

    /**
     * @Description 添加变更详情数据
     */
    private void setBillData() {
        //格式示例：{"allowencourageprogandtarget":{"o":1,"n":0},"allowoverpercentout":{"o":0,"n":1}}
        this.getPageCache().remove(ENTRYKEY);
        // pkid is the primary key of the modify log record, passed in as a custom show parameter.
        Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
        DynamicObject logObject = BusinessDataServiceHelper.loadSingle(pkId, BatchModifyConstants.MODIFY_LOG_ENTITY_NUMBER);
        DynamicObject bizObj = logObject.getDynamicObject("bizobj");
        // The business object's code is read through the number property declared by its base data
        // type, and is then cached as entityId.
        String entityId = bizObj.getString(((BasedataEntityType)bizObj.getDataEntityType()).getNumberProperty());
        this.getPageCache().put("entityId",entityId);
        Map<String, Object> textMap = new HashMap<>(2);
        textMap.put(TEXT, bizObj.getLocaleString("name"));
        // The bill control's caption is replaced with the business object's localized name.
        this.getView().updateControlMetadata(BILL, textMap);
        this.getView().setVisible(Boolean.FALSE,new String[]{L1,L2,L3,L4,"entryentity",SUBENTRYENTITY,ENTRYENTITYLINE,SUBENTRYENTITYLINE});
        String modifyContent = logObject.getString("modifycontent");
        // 存至缓存
        this.getPageCache().put(MODIFY_CONTENT, modifyContent);
        // A LinkedHashMap keeps the JSON key order, so grid rows appear in the order the log
        // stored them.
        LinkedHashMap<String, Object> modifyContentMap = JSON.parseObject(modifyContent, new TypeReference<LinkedHashMap<String, Object>>() {
        });

        Iterator<Map.Entry<String, Object>> entryIterator = modifyContentMap.entrySet().iterator();
        List<Map<String, Object>> list = Lists.newArrayListWithExpectedSize(modifyContentMap.entrySet().size());
        while(entryIterator.hasNext()){
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(modifyContentMap.entrySet().size());
            Map.Entry<String, Object> next = entryIterator.next();
            String key = next.getKey();
            Object value = next.getValue();
            // 跳过
            if(PROPERTY_CODE_KEY.equals(key) || SKIP_KEY.equals(key)) {
                continue;
            }
            // The flag applies to the whole log: "+" selects the added label and any other value
            // selects the deleted label. Without an "f" key, op keeps its default modified label.
            if (CHANGE_FLAG_KEY.equals(key)) {
                if ("+".equals(value)) {
                    op = ResManager.loadKDString("● 新增", LOGDETAILPLUGIN_1, "hdtc-hrdi-formplugin");
                } else {
                    op = ResManager.loadKDString("● 删除", LOGDETAILPLUGIN_2, "hdtc-hrdi-formplugin");
                }
                continue;
            }
            // Each remaining top-level entry becomes its own one-entry map, one per grid row. For
            // example, {"f":"+","x":{"c":"Name","o":"a","n":"b"}} yields a single row for x with
            // the added label.
            map.put(key, value);
            list.add(map);
        }
        //删除所有
        this.getModel().deleteEntryData(TREEENTRYENTITY);
        //重新加入
        this.getModel().batchCreateNewEntryRow(TREEENTRYENTITY,list.size());
        //重新赋值
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(TREEENTRYENTITY);
        // All rows get the same status, because op is read only here, after the loop has seen
        // every key.
        for (int i = 0; i < list.size(); i++) {
            setBillDataTarget(list, entryEntity, i);
        }
        // 更新界面
        this.getView().updateView(TREEENTRYENTITY);
    }

    /**
     * @Description 变更详情数据表格每行内容赋值
     */
    private void setBillDataTarget(List<Map<String, Object>> list, DynamicObjectCollection entryEntity, int i) {
        DynamicObject target = entryEntity.get(i);
        Map<String, Object> map = list.get(i);
        //拿key  不是单行，所以key不固定
        Map.Entry<String, Object> next = map.entrySet().iterator().next();
        String nextKey = next.getKey();
        target.set("status", op);
        //判断值属于哪种集合，如果是Map集合，说明是普通行
        if (next.getValue() instanceof Map) {
            Map<String, Object> detail = (Map<String, Object>) next.getValue();
            //单个标识
            target.set(ENTRYKEY, nextKey);
            //单个标识描述
            target.set(PROPERTY, detail.get(PROPERTY_CODE_KEY));
            // Null old or new values are not written, which leaves those cells empty for fields
            // that were added or removed.
            if(detail.get(OLD_VALUE_KEY) != null){
                //单个标识修改前
                target.set(BV, detail.get(OLD_VALUE_KEY));
            }
            if(detail.get(NEW_VALUE_KEY) != null){
                //单个标识修改后
                target.set(AV, detail.get(NEW_VALUE_KEY));
            }
        } else {
            // Any value that is not a map is cast to a list of row maps. The list must hold at
            // least one element, because the first element supplies the description.
            List<Map<String, Object>> detailList = (List<Map<String, Object>>) next.getValue();
            //新增或删除的一对多分录
            target.set(ENTRYKEY, nextKey);
            // The part of the first row's "c" before the first dot becomes the description, so
            // "entry.name" gives "entry".
            String property = detailList.get(0).get(PROPERTY_CODE_KEY).toString().split("\\.")[0];
            target.set(PROPERTY, property);
        }
    }

    @Override
    public void entryGridBindData(EntryGridBindDataEvent e) {
        TreeEntryGrid treeEntryGrid = this.getControl(TREEENTRYENTITY);
        List<RowDataEntity> rows = e.getRows();
        List<CellStyle> cellStyleList = Lists.newArrayListWithExpectedSize(rows.size());
        // Style row indexes follow the order of rows in this bind event.
        for (int i = 0; i < rows.size(); i++) {
            // 如果是新增，标绿
            if (ResManager.loadKDString("● 新增", LOGDETAILPLUGIN_1, "hdtc-hrdi-formplugin").equals(rows.get(i).getDataEntity().get("status"))) {
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(GREEN_COLOR);
                cellStyle.setFieldKey("status");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            // 红色的是删除
            } else if (ResManager.loadKDString("● 删除", LOGDETAILPLUGIN_2, "hdtc-hrdi-formplugin").equals(rows.get(i).getDataEntity().get("status"))) {
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(RED_COLOR);
                cellStyle.setFieldKey("status");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            } else {
                // 蓝色的是修改
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(BLUE_COLOR);
                cellStyle.setFieldKey("status");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            }
        }
        // All styles go to the grid in one call, after every row has been checked.
        treeEntryGrid.setCellStyle(cellStyleList);
    }

    @Override
    public void initialize() {
        TreeEntryGrid treeentryentity = this.getControl(TREEENTRYENTITY);
        // Row-click and data-bind listeners go on the same tree grid, which is fetched twice.
        treeentryentity.addRowClickListener(this);
        // Click listeners are also added for the bill caption and for the entry controls that
        // setBillData hides.
        this.addClickListeners(BILL, "entryentity", ENTRYENTITYLINE, SUBENTRYENTITY, SUBENTRYENTITYLINE);
        TreeEntryGrid treeEntryGrid = this.getControl(TREEENTRYENTITY);
        treeEntryGrid.addDataBindListener(this);
    }
}
