/*
 * Backs the form that maintains incremental scene rules for a chosen entity. On data binding it
 * loads the reference field combo from the chosen entity's fields. It also narrows the writetype
 * combo to "1" and "2" and the scenetype combo to the five default scenes, and seeds an empty rule
 * entry with one row per scene; all three of these steps are skipped when writetype is "0". When
 * entityobj or writetype changes and writetype is "1", each row's operation is filled from one of
 * three scene-to-operation maps, chosen by the entity's inheritance template from
 * HisModelController.
 */
package kd.hdtc.hrdi.formplugin.web.adaptor.form;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.common.adaptor.enums.IntSceneEnum;
import kd.hdtc.hrdi.common.adaptor.utils.EntityFieldToComboItemUtil;
import kd.hdtc.hrdi.formplugin.web.common.form.AbstractBaseDataEditPlugin;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;

/**
 * 增量规则维护表单插件
 */
public class IntSceneRuleEditPlugin extends AbstractBaseDataEditPlugin {

    /**
     * 增量场景
     */
    private final Set<String> DEFAULT_SCENE = ImmutableSet.of(IntSceneEnum.NEW.getSceneType(),
            IntSceneEnum.ENABLE.getSceneType(),
            IntSceneEnum.DISABLE.getSceneType(),
            IntSceneEnum.CHANGE.getSceneType(),
            IntSceneEnum.DELETE.getSceneType());

    /**
     * 写入类型
     */
    private final Set<String> DEFAULT_WRITE_TYPE = ImmutableSet.of("1", "2");

    /**
     * 普通实体：增量场景和操作的对应关系
     */
    private final Map<String, String> NORMAL_OP = ImmutableMap.of(IntSceneEnum.NEW.getSceneType(), "save",
            IntSceneEnum.ENABLE.getSceneType(), "enable",
            IntSceneEnum.DISABLE.getSceneType(), "disable",
            IntSceneEnum.CHANGE.getSceneType(), "save",
            IntSceneEnum.DELETE.getSceneType(), "delete");

    /**
     * 线性时序实体：增量场景和操作的对应关系
     */
    private final Map<String, String> LINE_HIS_OP = ImmutableMap.of(IntSceneEnum.NEW.getSceneType(), "save",
            IntSceneEnum.ENABLE.getSceneType(), "enable",
            IntSceneEnum.DISABLE.getSceneType(), "his_disable",
            IntSceneEnum.CHANGE.getSceneType(), "confirmchange",
            IntSceneEnum.DELETE.getSceneType(), "delete");

    /**
     * 非线性时序实体：增量场景和操作的对应关系
     */
    private final Map<String, String> NON_LINE_HIS_OP = ImmutableMap.of(IntSceneEnum.NEW.getSceneType(), "save",
            IntSceneEnum.ENABLE.getSceneType(), "enable",
            IntSceneEnum.DISABLE.getSceneType(), "his_disable",
            IntSceneEnum.CHANGE.getSceneType(), "auditconfirmchange",
            IntSceneEnum.DELETE.getSceneType(), "delete");

    /**
     * 注册事件监听
     *
     * @param event 事件参数
     */
    @Override
    public void registerListener(EventObject event) {
        // Registers this plugin for the before-F7-selection event of the entityobj basedata field.
        super.registerListener(event);
        BasedataEdit entityObjEdit = this.getControl("entityobj");
        entityObjEdit.addBeforeF7SelectListener(this);
    }

    /**
     * 绑定数据完成后调用
     *
     * @param event 事件参数
     */
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // The entity id comes through the dotted entityobj.id path; it is empty when no entity is
        // chosen, and initReferenceFieldItems then leaves the combo alone.
        String entityId = this.getModel().getDataEntity().getString("entityobj.id");
        this.initReferenceFieldItems(entityId);
        // Each of the three init steps re-reads writetype and returns early on "0" on its own, so
        // they do not depend on one another's results.
        this.initWriteType();
        this.initSceneType();
        this.initSceneRuleEntry();
    }

    /**
     * 初始化场景规则分录
     */
    private void initSceneRuleEntry() {
        String writeType = this.getModel().getDataEntity().getString("writetype");
        // 写入类型为0时不需要处理
        if ("0".equals(writeType)) {
            return;
        }

        // getDataEntity(true) is used so the entry collection is available; rows are seeded only
        // when it has none, so existing rules are never duplicated.
        DynamicObjectCollection ruleEntry = this.getModel().getDataEntity(true).getDynamicObjectCollection("ruleentry");
        if (ruleEntry.size() == 0) {
            // ImmutableSet keeps insertion order, so seeded rows always come in the order NEW,
            // ENABLE, DISABLE, CHANGE, DELETE.
            DEFAULT_SCENE.forEach(scene -> {
                DynamicObject entryDyn = ruleEntry.addNew();
                entryDyn.set("scenetype", scene);
            });
        }
        // The collection is written back inside beginInit/endInit so the model treats it as
        // initialization, and updateView then redraws the grid so seeded rows appear.
        this.getModel().beginInit();
        this.getModel().setValue("ruleentry", ruleEntry);
        this.getModel().endInit();
        this.getView().updateView("ruleentry");
    }

    /**
     * 动态加载增量场景下拉框
     */
    private void initSceneType() {
        String writeType = this.getModel().getDataEntity().getString("writetype");

        // 写入类型为0时不需要处理
        if ("0".equals(writeType)) {
            return;
        }

        // 获取增量场景下拉框的item
        final ComboEdit sceneTypeCombo = this.getControl("scenetype");
        // Items come from the combo property's metadata, so a value in DEFAULT_SCENE that the
        // metadata lacks cannot be shown.
        final List<ValueMapItem> sceneTypeList = ((ComboProp) sceneTypeCombo.getProperty()).getComboItems();

        sceneTypeCombo.setComboItems(this.getComboItems(sceneTypeList, DEFAULT_SCENE));
    }

    /**
     * 初始化写入类型
     */
    private void initWriteType() {
        String writeType = this.getModel().getDataEntity().getString("writetype");

        // 写入类型为0时不需要处理
        if ("0".equals(writeType)) {
            return;
        }
        // 获取写入方式下拉框的item
        final ComboEdit writeTypeCombo = this.getControl("writetype");
        final List<ValueMapItem> writeTypeList = ((ComboProp) writeTypeCombo.getProperty()).getComboItems();
        writeTypeCombo.setComboItems(this.getComboItems(writeTypeList, DEFAULT_WRITE_TYPE));
    }


    /**
     * 取下拉框要显示的item
     *
     * @param valueMapItemList 值
     * @param showValueSet  需要显示的值
     * @return List<ComboItem>
     */
    private List<ComboItem> getComboItems(List<ValueMapItem> valueMapItemList, Set<String> showValueSet) {

        // Output order follows the metadata list, not the show set. For example, metadata values
        // "0", "1", "2" with show set {"1", "2"} give two items and drop "0".
        final List<ComboItem> itemList = new ArrayList<>(10);

        valueMapItemList.forEach(valueMapItem -> {
            // Matching is by exact stored value; the caption is copied from the metadata name.
            if (showValueSet.contains(valueMapItem.getValue())) {
                final ComboItem comboItem = new ComboItem();
                comboItem.setCaption(valueMapItem.getName());
                comboItem.setValue(valueMapItem.getValue());
                itemList.add(comboItem);
            }
        });
        return itemList;
    }

    /**
     * 字段值变化时调用
     *
     * @param args 事件参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // An entity change reloads the reference field items before recomputing operations, while
        // a writetype change only recomputes operations.
        String propertyName = args.getProperty().getName();
        switch (propertyName) {
            case "entityobj":
                this.setReferenceFieldItems(args);
                this.setIntSceneRule();
                break;
            case "writetype":
                this.setIntSceneRule();
                break;
            default:
                break;
        }
    }

    /**
     * 设置分录中各场景的操作
     */
    private void setIntSceneRule() {
        final String writeType = this.getModel().getDataEntity().getString("writetype");

        // 只有写入类型为1时才设置操作
        if (!"1".equals(writeType)) {
            return;
        }

        // The entity id read here is what getCommonOp receives as its entityNumber argument.
        final String entityNumber = this.getModel().getDataEntity().getString("entityobj.id");
        final Map<String, String> opMap = this.getCommonOp(entityNumber);

        final DynamicObjectCollection ruleEntry = this.getModel().getDataEntity(true).getDynamicObjectCollection("ruleentry");
        for (DynamicObject entryDyn : ruleEntry) {
            final String op = entryDyn.getString("operate");
            final String sceneType = entryDyn.getString("scenetype");
            // An operation is overwritten only when it is empty or still equals a default for its
            // scene (common, linear or non-linear time sequence), so an operation picked by hand
            // survives an entity change. Every row's scenetype must be a key of these maps,
            // because the lookup result is used directly.
            if (StringUtils.isEmpty(op) || LINE_HIS_OP.get(sceneType).equals(op) || NORMAL_OP.get(sceneType).equals(op)
                    || NON_LINE_HIS_OP.get(sceneType).equals(op)) {
                // With no entity chosen, opMap maps every scene to "", so operations still at a
                // default are cleared. With a linear time-sequence entity, a CHANGE row holding
                // "save" becomes "confirmchange".
                entryDyn.set("operate", opMap.get(sceneType));
            }
        }
        // The rows are edited in place on the data entity, so the grid must be refreshed to show
        // the new operations.
        this.getView().updateView("ruleentry");
    }

    /**
     * 获取普通的增量场景和操作的对应关系
     *
     * @param entityNumber 实体编号
     * @return Map<String,String>
     */
    private Map<String, String> getCommonOp(String entityNumber) {

        if (StringUtils.isEmpty(entityNumber)) {
            // Builds a map from each of the five scenes to "", which blanks default operations
            // while keeping the lookup in setIntSceneRule non-null.
            return NORMAL_OP.keySet().stream().collect(Collectors.toMap(op -> op, op -> ""));
        }

        // 校验实体的继承关系
        final String entityTpl = HisModelController.getInstance().entityInhRelation(entityNumber);
        if (EnumEntityTpl.COMMON_TPL.getNumber().equals(entityTpl)) {
            return this.NORMAL_OP;
        }
        if (EnumEntityTpl.LINETIMESEQ_TPL.getNumber().equals(entityTpl)) {
            return this.LINE_HIS_OP;
        }
        if (EnumEntityTpl.NONLINETIMESEQ_TPL.getNumber().equals(entityTpl)) {
            return this.NON_LINE_HIS_OP;
        }
        return this.NORMAL_OP;
    }


    /**
     * 设置获取字段下拉框的值
     *
     * @param args 事件参数
     */
    private void setReferenceFieldItems(PropertyChangedArgs args) {
        // Only the first change-set element is read; its new value is null when the entity field
        // is cleared.
        final DynamicObject bizObj = (DynamicObject) args.getChangeSet()[0].getNewValue();
        if (bizObj == null) {
            final ComboEdit comboEdit = this.getControl("referencefield");
            comboEdit.setComboItems(null);
            return;
        }
        String entityId = bizObj.getString("id");
        this.initReferenceFieldItems(entityId);
        // The selected reference field is cleared after the new items load, so no value from the
        // previous entity's field list stays selected.
        this.getModel().setValue("referencefield", null);
    }

    /**
     * 初始化获取字段下拉框的值
     *
     * @param entityId 实体编号
     */
    private void initReferenceFieldItems(String entityId) {
        if (StringUtils.isEmpty(entityId)) {
            return;
        }
        final ComboEdit comboEdit = this.getControl("referencefield");
        // If the entity yields no items, the combo keeps whatever items it already had.
        final List<ComboItem> comboItems = EntityFieldToComboItemUtil.getEntityItems(entityId, true);
        if (CollectionUtils.isEmpty(comboItems)) {
            return;
        }
        comboEdit.setComboItems(comboItems);
    }
}
