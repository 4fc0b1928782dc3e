/*
 * Turns raw values from an external system into values that a data entity property can hold, and
 * picks the conversion from the property's type. convert checks the property types in a fixed
 * order, and the first type that matches decides the result. Base data is looked up by its number
 * through findByNumber. Text is parsed into a number, a boolean or a date. Any value that no
 * branch claims is returned mostly unchanged.
 */
package kd.hdtc.hrdi.business.domain.adaptor.impl;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 外部系统传入值转为字段的值：基础资料按编码查找，日期按yyyy-MM-dd[ HH:mm:ss]解析
 */
public final class BizValueConverter {

    private BizValueConverter() {
    }

    /**
     * Null always yields null. An empty string yields null unless the property is a TextProp.
     * Badly formed numeric text fails in Long.valueOf, Integer.valueOf or BigDecimal, which throw
     * NumberFormatException rather than KDBizException.
     */
    public static Object convert(IDataEntityProperty property, Object value) {
        if (value == null || "".equals(value) && !(property instanceof TextProp)) {
            return null;
        }
        if (property instanceof BasedataProp) {
            // A DynamicObject that was already resolved passes through as is. Any other value is
            // treated as a number of the base entity.
            return value instanceof DynamicObject ? value : findByNumber(((BasedataProp) property).getBaseEntityId(), value.toString());
        } else if (property instanceof MuliLangTextProp) {
            return new LocaleString(value.toString());
        } else if (property instanceof LongProp || property instanceof BigIntProp) {
            return Long.valueOf(value.toString());
        } else if (property instanceof IntegerProp) {
            return Integer.valueOf(value.toString());
        } else if (property instanceof DecimalProp) {
            return new BigDecimal(value.toString());
        } else if (property instanceof BooleanProp) {
            // Only "1" or text that Boolean.parseBoolean accepts (true in any letter case) gives
            // true. Everything else, such as "0", "yes" or "Y", gives false.
            return "1".equals(value.toString()) || Boolean.parseBoolean(value.toString());
        } else if ((property instanceof DateProp || property instanceof DateTimeProp) && !(value instanceof Date)) {
            String text = value.toString();
            try {
                // The text length picks the pattern. A 10-character yyyy-MM-dd string is parsed as
                // a date only, while anything longer needs the full time part. Because a new
                // formatter is built on every call, no SimpleDateFormat instance is shared between
                // threads.
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new KDBizException(String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s不是日期：%2$s", "BizValueConverter_0", "hdtc-hrdi-business"), property.getName(), text));
            }
        }
        // TextProp properties get a String, so an Integer 5 becomes "5". Strings, and values for
        // any other property type, are returned as they are.
        return value instanceof String || !(property instanceof TextProp) ? value : value.toString();
    }

    /**
     * Only id and number are loaded. When several rows share the number, the first one returned
     * wins. When no row matches, the call fails with a KDBizException that names the number and
     * the entity.
     */
    private static DynamicObject findByNumber(String entityNumber, String number) {
        DynamicObject[] found = BusinessDataServiceHelper.load(entityNumber, "id,number", new QFilter[] {new QFilter("number", "=", number)});
        if (found.length == 0) {
            throw new KDBizException(String.format(Locale.ROOT,
                    ResManager.loadKDString("编码为%1$s的%2$s不存在", "BizValueConverter_1", "hdtc-hrdi-business"), number, entityNumber));
        }
        return found[0];
    }
}
