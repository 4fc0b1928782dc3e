/*
 * Lets a user pick a default value for one field of a given entity and hands it back to the
 * calling form. The dialog receives entityNumber and fieldNumber as custom parameters, hides every
 * candidate editor, and then looks up the field's property in the entity's metadata after binding.
 * It shows the single editor whose key is derived from the property's class, gives it the field's
 * display name, and caches either the text length limit or loads the combo items. On the btnok
 * operation it checks text values against the cached byte limit. If they pass, it returns the
 * value, formatted by field kind, to the parent and closes; otherwise it shows a tip. The page
 * cache keys entityNumber, fieldNumber, showField and textLength carry state between these events.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.common.middle.constants.MidTableDefaultValueConstants;

/**
 * 中间表默认值字段设置插件
 *
 */
public class MidTableDefaultValueEditPlugin extends HDTCDataBaseEdit {

    /**
     * Shown when either custom parameter is missing, so no field can be resolved.
     */
    private final String ERROR_MSG =
            ResManager.loadKDString("实体对象或者字段标识为空，无法设置默认值。", "MidTableDefaultValueEditPlugin_0", "hdtc-hrdi-formplugin");
    /**
     * The %1$s placeholder receives the byte limit passed to checkLength.
     */
    private final String MAX_LENGTH_MSG =
            ResManager.loadKDString("输入长度超长，最大长度：%1$s", "MidTableDefaultValueEditPlugin_1",
                    "hdtc-hrdi-formplugin");

    @Override
    public void afterCreateNewData(EventObject evt) {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // The parameters are kept in the page cache because getShowFieldProp reads them later, in
        // afterBindData, rather than from the show parameter.
        this.getPageCache().put("entityNumber", showParameter.getCustomParam("entityNumber"));
        this.getPageCache().put("fieldNumber", showParameter.getCustomParam("fieldNumber"));
        // Every candidate editor starts hidden, so only the one chosen in getShowField becomes
        // visible.
        this.getView().setVisible(Boolean.FALSE, MidTableDefaultValueConstants.SET_DEFAULT_VALUE_FIELD_LIST.toArray(new String[0]));
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after the base binding, so the caption, visibility and combo items set here are
        // applied to the already bound form.
        this.init();
    }

    private void init() {
        // 获取需要显示的字段属性
        IDataEntityProperty fieldProp = this.getShowFieldProp();
        // Missing parameters (the error is already shown) or a field key not found on the entity
        // leave every editor hidden and nothing cached.
        if (fieldProp == null) {
            return;
        }
        // 显示字段
        String showField = this.getShowField(fieldProp);
        // 设置字段名称
        FieldEdit fieldEdit = this.getControl(showField);
        // The editor takes the source field's display name, so the user sees which field the
        // default is for.
        fieldEdit.setCaption(fieldProp.getDisplayName());
        // 特殊字段处理
        this.specialFieldHandle(showField, fieldProp);
    }

    private void specialFieldHandle(String fieldNumber, IDataEntityProperty fieldProp) {
        if (MidTableDefaultValueConstants.TEXT_FIELD_LIST.contains(fieldNumber)) {
            // The limit is cached as a string, and checkTextField converts it back to an int when
            // validating on btnok.
            this.getPageCache().put("textLength", ConvertUtils.toString(((TextProp)fieldProp).getMaxLenth()));
        } else if (MidTableDefaultValueConstants.COMBO_FIELD_LIST.contains(fieldNumber)) {
            List<ValueMapItem> comboItemList = ((ComboProp)fieldProp).getComboItems();
            // Each metadata value-map entry becomes one combo item, its name as the caption and
            // its value kept unchanged, so the picked value matches the source field's stored
            // values.
            List<ComboItem> itemList = new ArrayList<>(10);
            comboItemList.forEach(valueMapItem ->{
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(valueMapItem.getName());
                comboItem.setValue(valueMapItem.getValue());
                itemList.add(comboItem);
            });

            ComboEdit comboEdit = this.getControl(fieldNumber);
            comboEdit.setComboItems(itemList);
        }
    }

    private String getShowField(IDataEntityProperty fieldProp) {
        // The editor key is the property's simple class name in lower case, e.g. a DateProp gives
        // "dateprop".
        String showField = fieldProp.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        // The MulComboProp test comes first, so a property that passes both tests gets the
        // multi-select key, and any other combo property collapses to "comboprop".
        if (fieldProp instanceof MulComboProp) {
            showField = MulComboProp.class.getSimpleName().toLowerCase(Locale.ROOT);
        } else if (fieldProp instanceof ComboProp) {
            showField = ComboProp.class.getSimpleName().toLowerCase(Locale.ROOT);
        }
        // Cached so that getDefaultValue and checkTextField know which model field holds the
        // user's value.
        this.getPageCache().put("showField", showField);
        this.getView().setVisible(true, new String[] {showField});
        return showField;
    }

    private IDataEntityProperty getShowFieldProp() {
        String entityNumber = this.getPageCache().get("entityNumber");
        String fieldNumber = this.getPageCache().get("fieldNumber");
        if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(fieldNumber)) {
            this.getView().showErrorNotification(ERROR_MSG);
            return null;
        }
        // Searches all fields of the entity's main type, and the map returns null for an unknown
        // field key.
        Map<String, IDataEntityProperty> entityPropertyMap = MetadataUtils.getMainEntityType(entityNumber).getAllFields();
        return entityPropertyMap.get(fieldNumber);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        DefaultEntityOperate formOperate = (DefaultEntityOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only the btnok operation is handled here; an empty message from checkTextField means the
        // value passed.
        if (StringUtils.equals("btnok", operateKey)) {
            String msg = checkTextField();
            if (StringUtils.isEmpty(msg)) {
                this.getView().returnDataToParent(this.getDefaultValue());
                this.getView().close();
            } else {
                this.getView().showTipNotification(msg);
            }
        }
    }

    private Object getDefaultValue() {
        String fieldNumber = this.getPageCache().get("showField");
        Object value = this.getModel().getValue(fieldNumber);
        // Date-time values use DateTimeUtils' default format, and date values use yyyy-MM-dd, so a
        // date of 5 March 2024 returns "2024-03-05".
        if (StringUtils.equals(DateTimeProp.class.getSimpleName().toLowerCase(Locale.ROOT), fieldNumber)) {
            return DateTimeUtils.format((Date)value);
        } else if (StringUtils.equals(DateProp.class.getSimpleName().toLowerCase(Locale.ROOT), fieldNumber)) {
            return DateTimeUtils.format((Date)value, "yyyy-MM-dd");
        } else if (StringUtils.equals(MuliLangTextProp.class.getSimpleName().toLowerCase(Locale.ROOT), fieldNumber)) {
            // A multi-language text returns only the localized value from getLocaleValue, not the
            // full map of languages.
            return ((ILocaleString)value).getLocaleValue();
        }
        return value;
    }

    private String checkTextField() {
        String showField = this.getPageCache().get("showField");
        // The limit is only cached for text editors; for other editors the early return below
        // means it is never used.
        int textLen = ConvertUtils.toInt(this.getPageCache().get("textLength"));
        String msg = "";
        if (!MidTableDefaultValueConstants.TEXT_FIELD_LIST.contains(showField)) {
            return msg;
        }
        // Each language's text is checked, and the first one over the limit ends validation with
        // its message.
        if (StringUtils.equals(MuliLangTextProp.class.getSimpleName().toLowerCase(Locale.ROOT), showField)) {
            OrmLocaleValue ormLocaleValue = (OrmLocaleValue)this.getModel().getValue(showField);
            for (Map.Entry<String, String> entry : ormLocaleValue.entrySet()) {
                msg = checkLength(entry.getValue(), textLen);
                if (StringUtils.isNotEmpty(msg)) {
                    return msg;
                }
            }
        } else {
            String value = ConvertUtils.toString(this.getModel().getValue(showField));
            msg = checkLength(value, textLen);
        }
        return msg;
    }

    private String checkLength(String value, int maxLen) {
        // Length is counted in UTF-8 bytes, not characters. With a limit of 10, four CJK
        // characters (12 bytes) fail, while "abcdefghij" (10 bytes) passes. A null or empty value
        // counts as 0.
        int length = StringUtils.isEmpty(value) ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
        // The comparison is strict, so a value exactly at the limit is accepted.
        if (maxLen < length) {
            return String.format(Locale.ROOT, MAX_LENGTH_MSG, maxLen);
        }
        return "";
    }
}
