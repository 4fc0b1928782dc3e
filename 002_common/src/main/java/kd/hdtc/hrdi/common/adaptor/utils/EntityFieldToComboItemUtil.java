/*
 * Turns an entity's metadata fields into combo items, each with the field's display name as
 * caption and its name as value.
 */
package kd.hdtc.hrdi.common.adaptor.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.field.ComboItem;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * 实体字段转下拉项
 */
public final class EntityFieldToComboItemUtil {

    private EntityFieldToComboItemUtil() {
    }

    /**
     * 实体的字段（不含主键）作为下拉项
     *
     * @param entityId 实体编码
     * @param onlyTextField 是否只取可作为参照的单语言文本字段
     * @return 下拉项，可修改的列表
     */
    public static List<ComboItem> getEntityItems(String entityId, boolean onlyTextField) {
        List<ComboItem> items = new ArrayList<>(16);
        // Items follow the iteration order of the metadata's field map.
        for (IDataEntityProperty property : MetadataUtils.getMainEntityType(entityId).getAllFields().values()) {
            // Because && binds tighter than ||, id is always skipped, and with onlyTextField
            // anything that is not a TextProp, as well as any MuliLangTextProp, is skipped too.
            if ("id".equals(property.getName()) || onlyTextField && (!(property instanceof TextProp) || property instanceof MuliLangTextProp)) {
                continue;
            }
            ComboItem item = new ComboItem();
            item.setCaption(property.getDisplayName());
            item.setValue(property.getName());
            items.add(item);
        }
        return items;
    }
}
