/*
 * Keys for the middle-table batch-modify feature: form and entity ids, operation and button keys,
 * parameter names, and lists of field type names. It declares no methods. Several values repeat
 * those in IntSourceConstants, for example viewintlog, batch_modify and retry, so a change to one
 * copy leaves the other unchanged.
 */
package kd.hdtc.hrdi.common.middle.constants;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * @description：批量改数单常量类
 */
public interface BatchModifyConstants {

    String BATCH_MODIFY_FIELD_NAME = "fieldnames";
    String DATA_FORM_ID = "dataFormId";
    String HIDE_FIELD_DATA_FORM_ID = "data_formid";
    String SHOW_FIELD_ID = "showfield";
    String PRIMARY_KEYS = "primaryKeys";

    String FIELD_NUMBER_FIELD_INFO_MAP = "fieldNumberFieldInfoMap";
    String MUST_INPUT_FIELD_NUMBER = "mustInputFieldNumber";

    String SOURCE_SYS_ENTITY_NUMBER = "hrdi_sourcesys";
    String MODIFY_LOG_ENTITY_NUMBER = "hrdi_midmodifylog";
    String LOG_DETAIL_ENTITY_NUMBER = "hrdi_midlogdetail";
    String HRDI_BATCH_MODIFY_FORM_ID = "hrdi_midbatchmodify";

    String CLOSE_BATCH_MODIFY_ACTION_ID = "batch_modify_action_id";
    String OPERATE_BATCH_MODIFY = "batch_modify";
    /**
     * Equal to IntSourceConstants.OPERATE_VIEW_INT_LOG. Both must carry the same value for the
     * permission lookup keyed by viewintlog to match.
     */
    String OPERATE_VIEW_INT_LOG = "viewintlog";
    String OPERATE_LOG_VIEW = "logview";
    /**
     * 查看单笔数据日志按钮: viewonelog
     */
    String OPERATE_VIEW_ONE_LOG = "viewonelog";
    String OPERATE_VIEW_DETAILS = "viewdetails";
    String OPERATE_MODIFY_SAVE = "batch_save";
    String OPERATE_DATA_MODIFY_SAVE = "modify_save";
    String OPERATE_RETRY = "retry";

    String BATCH_MODIFY_COMMON_FIELD = "batch.modify.common.field";
    String BTN_LOG = "log";
    String VIEW_LOG_AP = "viewlogap";
    String FIELD_CAPTION = "caption";
    String APP_ID = "appId";
    String TAB = "tab";
    String HRMP = "hrmp";
    String CHANGE_CHECK = "changecheck";
    /**
     * Names a service and one of its methods as strings, for a call that is made by name.
     */
    String HBSS_SERVICE = "IHBSSService";
    String GET_PARAM_BY_ENTITY = "getParamByEntity";
    String IS_OPEN = "isopen";
    String TOOL_BAR_AP = "toolbarap";
    String CUSTOM_LOG_DETAIL_FORM_ID = "customLogDetailFormId";

    /**
     * Single literal characters kept as constants, for building or matching text that contains
     * them.
     */
    String PLUS = "+";
    String PER_CENT = "%";
    String ALIAS = "alias";
    String ENTITY_ID = "entityId";

    /**
     * 数据类型
     */
    List<String> MIDDLE_BATCH_MODIFY_FIELD_LIST = Lists.newArrayList("integerfield", "decimalfield", "largetextfield",
            "datefield", "mulilangtextfield", "checkboxfield", "combofield", "timefield", "textfield", "datetimefield",
            "bigintfield", "basedatafield", "telephonefield");

    /**
     * Parameter key only. The length value itself is supplied wherever this key is filled.
     */
    String TEXT_LENGTH = "textlength";

    String MULI_LANG_TEXTFIELD = "mulilangtextfield";
    /**
     * Field type names ending in "field", unlike the "prop" names in
     * MidTableDefaultValueConstants. Lists.newArrayList gives a mutable list shared through this
     * interface, so a change made to it is seen by every class that reads it.
     */
    List<String> TEXT_FIELD_LIST = Lists.newArrayList("textfield", "largetextfield", "mulilangtextfield");
}
