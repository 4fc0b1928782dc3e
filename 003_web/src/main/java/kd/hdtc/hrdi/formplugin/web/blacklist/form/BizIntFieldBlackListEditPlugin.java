/*
 * An edit form that fills the "fieldselect" combo with the fields of the entity chosen in
 * "entityobj", leaving out any field in the global blacklist. afterBindData reads the blacklist
 * from config "int.field.global.blacklist" once, stores it in the page cache, and builds the combo
 * for the bound entity. Changing "entityobj" rebuilds the combo and clears the chosen field.
 * blackListHandle reads the blacklist only from the page cache, so it relies on afterBindData
 * having stored it first.
 */
package kd.hdtc.hrdi.formplugin.web.blacklist.form;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.common.adaptor.utils.EntityFieldToComboItemUtil;

/**
 * @Description 业务集成源字段黑名单编辑插件
 */

public class BizIntFieldBlackListEditPlugin extends HDTCDataBaseEdit {
    private final IHRDIBaseConfigDomainService domainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        String blackList = domainService.queryBaseConfigValueByNumber("int.field.global.blacklist");
        // The blacklist is cached here so that later entity changes can filter items without
        // querying the config again.
        getPageCache().put("blackList", blackList);
        String entityId = getModel().getDataEntity().getString("entityobj.id");
        initReferenceFieldItems(entityId);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        if ("entityobj".equals(propertyName)) {
            setReferenceFieldItems(args);
        }
    }

    /**
     * 初始化实体字段下拉选项
     *
     * @param args 值变化事件参数
     */
    private void setReferenceFieldItems(PropertyChangedArgs args) {
        // Only the first entry of the change set is read.
        DynamicObject bizObj = (DynamicObject) args.getChangeSet()[0].getNewValue();
        // When the entity is cleared, the combo is emptied and the method returns before
        // "fieldselect" is reset, so the old value is left as it was.
        if (bizObj == null) {
            ComboEdit comboEdit = getControl("fieldselect");
            comboEdit.setComboItems(null);
            return;
        }
        String entityId = bizObj.getString("id");
        initReferenceFieldItems(entityId);
        // The value is reset after the new items are loaded, because the old field may not exist
        // on the new entity.
        this.getModel().setValue("fieldselect", null);
    }

    /**
     * 初始化实体中的非全局黑名单字段
     *
     * @param entityId 实体id
     */
    private void initReferenceFieldItems(String entityId) {
        if (StringUtils.isEmpty(entityId)) {
            return;
        }
        ComboEdit comboEdit = getControl("fieldselect");
        List<ComboItem> comboItems = EntityFieldToComboItemUtil.getEntityItems(entityId, false);
        // An entity with no items returns early. The combo keeps its previous items, although the
        // caller still clears the value.
        if (CollectionUtils.isEmpty(comboItems)) {
            return;
        }
        blackListHandle(comboItems);
        comboEdit.setComboItems(comboItems);
    }

    private void blackListHandle(List<ComboItem> comboItems) {
        String blackList = getPageCache().get("blackList");
        // The blacklist is split on bare commas with no trimming. For example, "a,b" gives
        // {"a","b"}, but "a, b" gives {"a"," b"}, and a value of "b" would then not be removed.
        String[] split = blackList.split(",");
        Set<String> blackFieldSet = Arrays.stream(split).collect(Collectors.toSet());
        comboItems.removeIf(comboItem -> blackFieldSet.contains(comboItem.getValue()));
    }
}
