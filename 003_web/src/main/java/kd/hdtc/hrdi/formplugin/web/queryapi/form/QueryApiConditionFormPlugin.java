/*
 * Runs a condition-editing form whose main editor is the custom client control "customcontrolap".
 * The form is refreshed after binding, on leaving wizard tab "1" with btnnext, on edits to
 * paramnumber, paramname or paramtype, and on deleting requestentryentity rows. Each refresh
 * builds a QueryConditionBo from the data entity and the cached query-field map, pushes its
 * display data to the control and stores its JSON in the "conditionvalue" big-text field. The
 * control answers with custom events that write the value, set the ruledate format or open a modal
 * base-data picker. showF7 puts the row index and entity number in the page cache so that the
 * picker's close callback can read them back.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.property.LongProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.queryapi.bo.QueryConditionBo;
import kd.hdtc.hrdi.business.domain.queryapi.bo.QueryConditionValueBo;
import kd.hdtc.hrdi.common.queryapi.enums.ConditionCustomEvent;
import kd.hdtc.hrdi.common.queryapi.model.condition.QueryCondition;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;

/**
 * 查询条件编辑界面
 */
public class QueryApiConditionFormPlugin extends QueryApiConfigBaseCommonFormPlugin implements ICloseCallBack {

    /**
     * Runs the filter queries that map picker values to record keys and record keys back to field
     * values.
     */
    private final IBaseCommonDomainService domainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    /**
     * Holds the ids of the IN and NOT IN operators. When the control reports one of them, the
     * picker allows several rows and preselects the values already entered.
     */
    private final Set<String> mulValueOperateTypeSet = ImmutableSet.<String>builder()
        .add(CompareTypeEnum.IN.getId())
        .add(CompareTypeEnum.NOTIN.getId()).build();

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        // Of these buttons, only btnnext is acted on, in beforeClick.
        this.addClickListeners("btnnext", "btnprev", "btnupdate", "btnclose");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Passes "true" as the init flag so the bo can tell the first render from later refreshes,
        // which pass "false".
        updateData("true");
    }

    /**
     * 刷新单据
     *
     * @param initing
     */
    private void updateData(String initing) {
        QueryConditionBo conditionBo =
            new QueryConditionBo(getModel().getDataEntity(true), getAllQueryFieldMap(), this.getView().getFormShowParameter().getStatus());
        updateCustomAp(conditionBo.getCustomApData(initing));
        // The recomputed JSON is written back only when the model reports changes, so opening an
        // unchanged form leaves the stored value alone. The two-argument overload below always
        // writes.
        if (getModel().getDataChanged()) {
            DynamicObjectUtils.setBigText(getModel().getDataEntity(), "conditionvalue", conditionBo.getConditionValueJsonData());
        }
    }

    /**
     * 刷新单据
     *
     * @param initing
     */
    private void updateData(String initing, String changedParamType) {
        // changedParamType carries the paramnumber of a row whose paramtype really changed, or ""
        // otherwise; the bo receives it as an extra constructor argument.
        QueryConditionBo conditionBo =
            new QueryConditionBo(getModel().getDataEntity(true), getAllQueryFieldMap(), this.getView().getFormShowParameter().getStatus(), changedParamType);
        updateCustomAp(conditionBo.getCustomApData(initing));
        // Writes the JSON unconditionally, because this overload only runs after a relevant
        // property edit.
        DynamicObjectUtils.setBigText(getModel().getDataEntity(), "conditionvalue", conditionBo.getConditionValueJsonData());
    }

    /**
     * 更新自定义控件
     *
     * @param value
     */
    private void updateCustomAp(Object value) {
        // Every push to the control goes through its client method "updateData" with one argument:
        // the full condition data, the showDate flag, the formatted date or the picker result.
        final IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod("customcontrolap", "updateData", new Object[] {value});
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        final String key = ((Control) evt.getSource()).getKey();
        // "wizardTabIndex" is a zero-based index stored as a string, so "1" means the second tab.
        // beforeClick handles only this tab-and-button combination.
        final String tabIndex = getPageCache().get("wizardTabIndex");
        if ("btnnext".equals(key) && "1".equals(tabIndex)) {
            updateData("false");
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        final String name = args.getProperty().getName();
        if ("paramnumber".equalsIgnoreCase(name) || "paramname".equalsIgnoreCase(name) || "paramtype".equalsIgnoreCase(name)) {
            updateData("false", getChangedParamType(args));
        } else if("ruledate".equalsIgnoreCase(name)){
            // Reads only the first change set; the value is null when the field is cleared, and
            // updateDate handles that case.
            Date newDate = (Date)args.getChangeSet()[0].getNewValue();
            updateDate(newDate);
        }
    }

    /**
     * Returns the edited row's paramnumber only when paramtype itself changed to a different
     * value. For example, changing row 2's type from A to B returns row 2's number, while editing
     * paramname, or re-entering the same type, returns "".
     */
    private String getChangedParamType(PropertyChangedArgs args) {
        final String name = args.getProperty().getName();
        if (!"paramtype".equalsIgnoreCase(name)) {
            return "";
        }
        ChangeData changeData = args.getChangeSet()[0];
        if (!StringUtils.equals((String) changeData.getOldValue(), (String) changeData.getNewValue())) {
            return (String) getModel().getValue("paramnumber", changeData.getRowIndex());
        }
        return "";
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs args) {
        final String name = args.getEntryProp().getName();
        // Deleting rows from any other entry does not refresh the control.
        if (StringUtils.equals("requestentryentity", name)) {
            updateData("false");
        }
    }

    /**
     * 展示日期类控件
     *
     * @param format dateFormat_yyyy-MM-dd_日期格式化样式
     */
    private void showDateControl(String format) {
        // Expects a JSON object with a "dateFormat" key. The pattern is cached under "format" so
        // that later ruledate edits are formatted the same way before being sent to the control.
        Map<String, String> map = JSONObject.parseObject(format, Map.class);
        final String dateFormat = map.get("dateFormat");
        getPageCache().put("format", dateFormat);
        updateRuleDateFormat(dateFormat);
        Map<String, Object> valueMap = new HashMap<>(16);
        // Tells the control to show its date input once the mask is in place.
        valueMap.put("showDate", Boolean.TRUE);
        updateCustomAp(valueMap);
    }

    /**
     * 刷新字段显示格式
     *
     */
    protected void updateRuleDateFormat(String dateFormat) {
        // Builds {"item":{"mask":dateFormat}} as a metadata patch, so the ruledate field's display
        // mask follows the pattern the control chose.
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(4);
        Map<String, Object> itemMap = Maps.newHashMapWithExpectedSize(4);
        paramMap.put("mask", dateFormat);
        itemMap.put("item", paramMap);
        this.getView().updateControlMetadata("ruledate", itemMap);
    }

    /**
     * 刷新日期数据到自定义控件
     *
     * @param newDate
     */
    private void updateDate(Date newDate) {
        final String format = getPageCache().get("format");
        // A cleared date is sent as "", so the control empties its date instead of receiving null.
        String dateStr = "";
        if (newDate != null) {
            dateStr = DateTimeUtils.format(newDate, format);
        }
        Map<String, Object> valueMap = new HashMap<>(16);
        valueMap.put("date", dateStr);
        updateCustomAp(valueMap);
    }

    @Override
    public void customEvent(CustomEventArgs event) {
        String eventName = event.getEventName();
        if (StringUtils.equalsIgnoreCase(ConditionCustomEvent.SET_VALUE.getCode(), eventName)) {
            // The control's JSON replaces "conditionvalue" exactly as sent; it is not rebuilt
            // through QueryConditionBo.
            DynamicObjectUtils.setBigText(getModel().getDataEntity(), "conditionvalue", event.getEventArgs());
        } else if (StringUtils.equalsIgnoreCase(ConditionCustomEvent.SET_DATE_FORMAT.getCode(), eventName)) {
            showDateControl(event.getEventArgs());
        } else if(StringUtils.equalsIgnoreCase(ConditionCustomEvent.OPEN_PARAM_F7.getCode(), eventName)){
            showF7(event.getEventArgs());
        } else if(StringUtils.equalsIgnoreCase(ConditionCustomEvent.OPEN_EXPRESS_VIEW.getCode(), eventName)){
            // 查看表达式TODO
        }
    }

    /**
     * 打开基础资料的选择页面
     *
     * @param args
     */
    private void showF7(String args) {
        // The arguments must contain index, entityNumber and operators; value is an optional
        // comma-separated string and filters an optional JSON list of QFilter. Index and entity
        // number are cached for updateF7Param and getBasedataParam.
        LinkedHashMap argsMap = JSONObject.parseObject(args, LinkedHashMap.class);
        final String index = argsMap.get("index").toString();
        getPageCache().put("index", index);
        final String entityNumber = argsMap.get("entityNumber").toString();
        getPageCache().put("entityNumber", entityNumber);

        boolean isMulti = false;
        if (this.mulValueOperateTypeSet.contains(argsMap.get("operators").toString())) {
            isMulti = true;
        }
        final String selectedValue = null == argsMap.get("value") ? "" : argsMap.get("value").toString();
        final String filterStr = (String)argsMap.get("filters");
        ListShowParameter fsp = ShowFormHelper.createShowListForm(entityNumber, isMulti);
        // This action id is the one that closedCallBack matches to route the selection back.
        fsp.setCloseCallBack(new CloseCallBack(this, "openConditionParamF7CallBack"));
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        fsp.setShowTitle(false);
        fsp.setHasRight(true);

        final MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        // The list shows only enabled and status "C" rows where the entity has those fields, plus
        // any filters sent by the control.
        final List<QFilter> qFilters = getQFilters(mainEntityType, filterStr);
        fsp.setListFilterParameter(new ListFilterParameter(qFilters, null));
        // Records whether the entity's key is a long, so preselected ids can be given in the
        // matching type.
        final boolean pkLong = mainEntityType.getPrimaryKey() instanceof LongProp;
        // Preselection happens only for IN or NOT IN conditions that already have a value.
        if (isMulti && StringUtils.isNotEmpty(selectedValue)) {
            final Object[] selectedIds = getSelectIds(entityNumber, index, selectedValue, pkLong);
            fsp.setSelectedRows(selectedIds);
        }

        this.getView().showForm(fsp);
    }

    /**
     * The last dot-separated segment of the condition's param decides how values become keys. For
     * "id", the values already are keys: "101,102" becomes [101L, 102L] when the key is long. For
     * any other field, such as "org.number" with "A01,A02", the records whose number is in those
     * values are queried and their keys are used.
     */
    private Object[] getSelectIds(String entityNumber, String index, String selectedValue, boolean pkLong) {
        QueryConditionValueBo valueBo = new QueryConditionValueBo(getModel().getDataEntity());
        final QueryCondition condition = valueBo.getConditionByIndex(Integer.parseInt(index));
        final String param = condition.getParam();
        // With no dot in param, lastIndexOf returns -1 and the whole param is used as the field.
        final String field = param.substring(param.lastIndexOf(".") + 1);
        if (StringUtils.equals("id", field)) {
            final String[] selectedIds = selectedValue.split(",");
            if (pkLong) {
                return convert(selectedIds);
            }
            return selectedIds;
        }
        final Map<Object, DynamicObject> basedataMap = queryBasedata(entityNumber, field, selectedValue);
        return basedataMap.keySet().toArray();
    }

    private Map<Object, DynamicObject> queryBasedata(String entityNumber, String field, String selectedValue) {
        final String[] selectedValues = selectedValue.split(",");
        // Entities built on the common template are filtered by value alone. All other templates
        // also get QFilterConstants.Q_CURRENTVERSION, so each value matches only the record that
        // filter selects.
        final String entityTpl = HisModelController.getInstance().entityInhRelation(entityNumber);
        QFilter filter = new QFilter(field, "in", selectedValues);
        QFilter[] filters;
        if (EnumEntityTpl.COMMON_TPL.getNumber().equals(entityTpl)) {
            filters = new QFilter[] {filter};
        } else {
            filters = new QFilter[] {filter, QFilterConstants.Q_CURRENTVERSION};
        }
        // Only the keys of the returned map are used, as the picker's selected rows.
        return domainService.queryByFilters(entityNumber, "id", filters);
    }

    /**
     * A value that is not numeric makes Long.parseLong throw NumberFormatException, which aborts
     * opening the picker.
     */
    private Long[] convert(final String[] selectedIds) {
        List<Long> idList = new ArrayList<>(10);
        for (String selectedId : selectedIds) {
            idList.add(Long.parseLong(selectedId));
        }
        return idList.toArray(new Long[0]);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // Other callbacks are handled only by the parent class call above.
        if ("openConditionParamF7CallBack".equals(event.getActionId())) {
            updateF7Param((ListSelectedRowCollection)event.getReturnData());
        }
    }

    private void updateF7Param(ListSelectedRowCollection returnData) {
        // A null return means the picker closed without confirming, so the control is not updated.
        if (returnData == null) {
            return;
        }
        Map<String, Object> paramValueMap = new HashMap<>(16);
        paramValueMap.put("index", getPageCache().get("index"));
        List<Object> idList = new ArrayList<>(10);
        List<Object> nameList = new ArrayList<>(10);
        List<Object> numberList = new ArrayList<>(10);
        // This flag becomes true as soon as any selected row has a non-long key, telling the
        // control to treat ids as strings.
        boolean idIsString = false;
        for (ListSelectedRow row : returnData) {
            if (!row.isPkLongType()) {
                idIsString = true;
            }
            idList.add(row.getPrimaryKeyValue());
            nameList.add(row.getName());
            numberList.add(row.getNumber());
        }
        // The converted list holds the values of the condition's own field, in picker order for
        // id, name and number.
        final List<Object> basedataList = getBasedataParam(idList, nameList, numberList);
        paramValueMap.put("valueIdIsString", idIsString);
        paramValueMap.put("idList", basedataList);
        paramValueMap.put("nameList", basedataList);
        paramValueMap.put("numberList", numberList);

        Map<String, Object> valueMap = new HashMap<>(16);
        valueMap.put("paramValue", paramValueMap);
        updateCustomAp(valueMap);
    }

    /**
     * Reads the cached index and entity number, then takes the field from the condition's param.
     * For id, name and number, the matching picker list is reused unchanged. For any other field,
     * the selected records are queried by id, and that field's value is collected once per
     * returned record.
     */
    private List<Object> getBasedataParam(List<Object> idList, List<Object> nameList, List<Object> numberList) {
        final String index = getPageCache().get("index");
        final String entityNumber = getPageCache().get("entityNumber");
        QueryConditionValueBo valueBo = new QueryConditionValueBo(getModel().getDataEntity());
        final QueryCondition condition = valueBo.getCondition(Integer.parseInt(index));
        final String param = condition.getParam();
        final String field = param.substring(param.lastIndexOf(".") + 1);
        List<Object> result;
        switch (field) {
            case "id":
                result = idList;
                break;
            case "name":
                result = nameList;
                break;
            case "number":
                result = numberList;
                break;
            default:
                final Map<Object, DynamicObject> dataMap = domainService.queryByFilters(entityNumber, field, new QFilter[] {new QFilter("id", "in", idList)});
                List<Object> resultList = new ArrayList<>(10);
                dataMap.forEach((obj, dyn) -> resultList.add(dyn.getString(field)));
                result = resultList;
        }
        return result;
    }

    /**
     * For example, an entity that has both "enable" and "status" fields gets enable = "1" and
     * status = "C". Filters deserialized from filterStr are appended after these, and an empty or
     * blank filterStr adds nothing.
     */
    private List<QFilter> getQFilters(final MainEntityType mainEntityType, final String filterStr) {
        List<QFilter> qFilters = Lists.newArrayListWithExpectedSize(2);
        if (null != mainEntityType.findProperty("enable")) {
            qFilters.add(new QFilter("enable", "=", "1"));
        }
        if (null != mainEntityType.findProperty("status")) {
            qFilters.add(new QFilter("status", "=", "C"));
        }
        if (kd.bos.dataentity.utils.StringUtils.isNotEmpty(filterStr)) {
            final List<QFilter> qFilterList = SerializationUtils.fromJsonStringToList(filterStr, QFilter.class);
            if (!CollectionUtils.isEmpty(qFilterList)) {
                qFilters.addAll(qFilterList);
            }
        }
        return qFilters;
    }
}
