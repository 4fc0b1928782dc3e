/*
 * Compares two data objects over a given field list after normalizing each value, and collects the
 * differing fields in an EntityModifyInfo.
 */
package kd.hdtc.hrdi.common.util;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.hr.hbp.business.log.EntityModifyInfo;

/**
 * 数据比较工具
 */
public final class DynamicObjectCompareUtils {

    private DynamicObjectCompareUtils() {
    }

    /**
     * 比较传入数据与已存数据在指定字段上的差异
     *
     * @param incoming 传入数据
     * @param stored 已存数据
     * @param fields 比较的字段
     * @return 修改信息：无差异时标记为“=”，否则为“*”并列出变化的字段
     */
    public static EntityModifyInfo getEntityModifyInfo(DynamicObject incoming, DynamicObject stored, List<String> fields) {
        EntityModifyInfo modifyInfo = new EntityModifyInfo();
        for (String field : fields) {
            Object newValue = incoming.get(field);
            Object oldValue = stored.get(field);
            if (!same(newValue, oldValue)) {
                // Each change is stored as field, old value, new value, in that order, holding the
                // raw values rather than the normalized ones.
                modifyInfo.getChanges().add(new Object[] {field, oldValue, newValue});
            }
        }
        modifyInfo.setFlag(modifyInfo.getChanges().isEmpty() ? "=" : "*");
        return modifyInfo;
    }

    private static boolean same(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            // compareTo ignores scale, so 1.0 and 1.00 are equal here, though BigDecimal.equals
            // says they are not.
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            // References compare by primary key only, so two loaded copies of one row match.
            return ((DynamicObject) value).getPkValue();
        } else if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        } else if (value instanceof Number && !(value instanceof BigDecimal)) {
            // Other numbers become BigDecimal through their text, so Integer 5, Long 5 and
            // BigDecimal 5.00 all compare equal.
            return new BigDecimal(value.toString());
        }
        return "".equals(value) ? null : value;
    }
}
