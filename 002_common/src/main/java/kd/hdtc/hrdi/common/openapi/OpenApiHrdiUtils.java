/*
 * Translates platform entity properties into open-API type names and default sample values.
 * getPropertyType runs an ordered chain of instanceof and value-class tests and returns the first
 * match. Anything unmatched falls back to ParamTypeEnum, which maps by the property's value class.
 * getDefaultValue handles combo, long, text, picture and user properties itself and passes every
 * other kind to getValueByProperty. It returns the chosen value serialized as a JSON string.
 * getDefaultValueByValueType picks a default from a type name string and returns the raw value,
 * without serializing it.
 */
package kd.hdtc.hrdi.common.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IconProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.property.UserProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.form.plugin.open.enums.ParamTypeEnum;
import kd.bos.openapi.common.constant.DataType;

public class OpenApiHrdiUtils {
    public static final String ML_STRING = "ml_string";
    /**
     * Type name that getPropertyType returns for a BasedataProp.
     */
    public static final String REF = "REF";

    /**
     * The first matching test wins, so order decides the result. For example, a property whose
     * value class is ILocaleString returns STRING before the BasedataProp test is reached.
     * FlexProp and EntryProp return before the value class is used. Any other property needs a
     * non-null getPropertyType(), because clazz.equals is then called on it.
     */
    public static String getPropertyType(IDataEntityProperty property) {
        Class<?> clazz = property.getPropertyType();
        // 1、处理 FlexProp
        if (property instanceof FlexProp) {
            return DataType.FLEX.type();
        } else if (property instanceof EntryProp) {
            // 处理 EntryProp
            return DataType.ENTRIES.type();
        } else if (clazz.equals(ILocaleString.class)) {
            // 处理 ILocaleString
            return DataType.STRING.type();
        } else if (property instanceof BasedataProp) {
            // 处理 BasedataProp
            return REF;
        } else if (property instanceof MulBasedataProp) {
            // 处理 MulBasedataProp
            return DataType.ENTRIES.type();
        } else if (property instanceof DateProp) {
            // 处理 DateProp
            return DataType.DATE.type();
        } else if (property instanceof DateTimeProp) {
            // 处理 DateTimeProp
            return DataType.DATE_TIME.type();
        } else if (clazz.equals(Integer.class)) {
            // 处理 Integer
            return DataType.INTEGER.type();
        } else if (property instanceof BigIntProp) {
            // 处理 BigIntProp
            return DataType.LONG.type();
        } else if (property instanceof IntegerProp) {
            // 处理 IntegerProp
            return DataType.INTEGER.type();
        } else if (property instanceof DecimalProp) {
            // 处理 DecimalProp
            return DataType.DECIMAL.type();
        } else {
            // Every property that passes none of the tests above is typed by its value class
            // through ParamTypeEnum.
            return ParamTypeEnum.getParamTypeByPropertyType(clazz).getType();
        }
    }


    /*
     * 根据属性获取默认值
     */
    public static Object getDefaultValue(IDataEntityProperty property) {
        Object value = null;
        // MulComboProp is tested before ComboProp, so it always gets the fixed "000" even if it
        // would also pass the ComboProp test.
        if (property instanceof MulComboProp) {
            value = "000";
        } else if (property instanceof ComboProp) {
            ComboProp prop = (ComboProp) property;
            value = prop.getDefValue();
            // The fallback runs in order: the declared default, then the value of the first combo
            // item, then "00". For example, with no default and items valued "1" and "2", the
            // result is "1", which the final serialization turns into "\"1\"".
            if (value == null) {
                if (prop.getComboItems().size() > 0) {
                    value = prop.getComboItems().get(0).getValue();
                } else {
                    value = "00";
                }
            }
        } else if (property instanceof LongProp) {
            // 特殊处理下用户字段
            if (property.getParent() instanceof BasedataEntityType) {
                BasedataEntityType parent = (BasedataEntityType) property.getParent();
                if ("bos_user".equals(parent.getName())) {
                    value = DataType.INTEGER.defaultValue();
                } else {
                    value = DataType.LONG.defaultValue();
                }
            } else {
                value = DataType.LONG.defaultValue();
            }
        } else if (property instanceof TextProp || property instanceof PictureProp) {
            value = DataType.STRING.defaultValue();
        } else if (property instanceof UserProp) {
            // Uses the user id of the current request context, so the result depends on which user
            // is making the call.
            value = String.valueOf(RequestContext.get().getCurrUserId());
        } else {
            value = getValueByProperty(property);
        }
        // fastjson quotes strings, so "000" becomes "\"000\"", and a null value becomes "null".
        // WriteDateUseDateFormat writes dates as formatted text rather than epoch milliseconds.
        return JSON.toJSONString(value, SerializerFeature.WriteDateUseDateFormat);
    }

    /**
     * Covers the property kinds that getDefaultValue does not handle itself. A BooleanProp takes
     * its own declared default, a VarcharProp takes the value its genPKValue produces, and a
     * BasedataProp takes the string "0". The last three branches all give the string default.
     */
    private static Object getValueByProperty(IDataEntityProperty property) {
        Object value;
        if (property instanceof DateProp) {
            value = DataType.DATE.defaultValue();
        } else if (property instanceof DateTimeProp) {
            value = DataType.DATE_TIME.defaultValue();
        } else if (property instanceof BooleanProp) {
            value = ((BooleanProp) property).getDefValue();
        } else if (property instanceof BigIntProp) {
            value = DataType.LONG.defaultValue();
        } else if (property instanceof IntegerProp || property instanceof TimeProp) {
            value = DataType.INTEGER.defaultValue();
        } else if (property instanceof DecimalProp) {
            value = DataType.DECIMAL.defaultValue();
        } else if (property instanceof FlexProp) {
            value = DataType.FLEX.defaultValue();
        } else if (property instanceof EntryProp || property instanceof MulBasedataProp) {
            value = DataType.ENTRIES.defaultValue();
        } else if (property instanceof BasedataProp) {
            value = "0";
        } else if (property instanceof VarcharProp) {
            value = ((VarcharProp) property).genPKValue();
        } else if (property instanceof AdminDivisionProp) {
            value = DataType.STRING.defaultValue();
        } else if (property instanceof IconProp) {
            value = DataType.STRING.defaultValue();
        } else {
            value = DataType.STRING.defaultValue();
        }
        return value;
    }

    /**
     * 根据valueType获取默认值
     */
    public static Object getDefaultValueByValueType(String valueType) {
        Object value;
        if (valueType.equals("Date")) {
            value = DataType.DATE.defaultValue();
        } else if (valueType.equals("DateTime")) {
            value = DataType.DATE_TIME.defaultValue();
        } else if (valueType.equals("Boolean")) {
            value = DataType.BOOLEAN.defaultValue();
        } else if (valueType.equals("Long")) {
            value = DataType.LONG.defaultValue();
        } else if (valueType.equals("Integer")) {
            value = DataType.INTEGER.defaultValue();
        } else if (valueType.equals("Decimal")) {
            value = DataType.DECIMAL.defaultValue();
        } else {
            value = DataType.STRING.defaultValue();
        }
        return value;
    }
}
