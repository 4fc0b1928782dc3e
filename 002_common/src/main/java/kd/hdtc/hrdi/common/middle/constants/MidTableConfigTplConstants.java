/*
 * Keys and fixed values for the middle-table configuration template: page and entry ids, buttons,
 * and field names of the template and its tree entry. It also holds the name limits and suffix
 * pieces used to build names. Further keys come from BaseDataComConstants.
 */
package kd.hdtc.hrdi.common.middle.constants;

public interface MidTableConfigTplConstants extends BaseDataComConstants {
    String PAGE_HRDI_MIDTABLE_TPL = "hrdi_midtableconfigtpl";
    String ENTRY_HRDI_MIDTABLE_TPL_ENTRY = "T_HRDI_MIDTABLETPLENTRY";
    String PAGE_HRDI_MID_TABLE_CREATE_LOG_LY = "hrdi_midtablecreatelog_ly";
    /**
     * A boxed Integer. Because 25 lies within the Integer cache range of -128 to 127, an ==
     * comparison against another boxed 25 still matches.
     */
    Integer TABLE_NAME_MAX_LENGTH = 25;
    /**
     * Six characters long, so a name built from this prefix leaves 19 of the 25 allowed by
     * TABLE_NAME_MAX_LENGTH.
     */
    String TABLE_PREFIX = "hrdi_0";
    String BTN_MOVE_UP = "entryup";
    String BTN_MOVE_DOWN = "entrydown";
    String BILL_HEAD = "billhead";
    String ASTERISK = "*";
    /**
     * Same value as IntSourceConstants.Field.INIT_ENTITY_OBJECT.
     */
    String INIT_ENTITY_OBJECT = "initentityobject";
    String INIT_ENTITY_OBJECT_ID = "initentityobject.id";
    String DEFAULT_VALUE = "defaultvalue";
    String DEFAULT_VALUE_F7 = "defaultvalueF7";
    String FIELD_DESCRIPTION = "fielddescription";
    String ADV_CON_TOOL_BAR_AP = "advcontoolbarap";
    String MID_ENTITY_NUMBER = "midentitynumber";
    String ENTITY_OBJ_NUMBER = "entityobj.number";
    String BIZ_APP = "bizapp";
    String BIZ_APP_ID = "bizappid";
    String BIZ_APP_CLOUD = "bizapp.bizcloud";
    String TREE_ENTRY_ENTITY = "treeentryentity";
    String IS_INTEGRATION_FIELD = "isintegrationfield";
    String IS_MUST_INPUT = "ismustinput";
    String IS_VALIDATE_EXIST = "isvalidateexist";
    String REFERENCE_PROP = "referenceprop";
    String IS_TABLE_HEAD = "istablehead";
    String ENTITY_NAME = "entityname";
    String ENTITY_NUMBER = "entitynumber";
    String NUMBER_ALIAS = "numberalias";
    String IS_FIELD = "isfield";
    String IS_BASE_DATA = "isbasedata";
    String PID = "pid";
    /**
     * Suffixes to append to a property name. For example, "entityobj" + ID_1 gives "entityobj.id",
     * and "entityobj" + ID_2 gives "entityobj_id".
     */
    String PID_1 = ".pid";
    String ID_1 = ".id";
    String ID_2 = "_id";
    String ROOT_ID = "01010";
    String CLOUD_ID_SUFFIX = "C";
    String APP_ID_SUFFIX = "A";
    String BTN_SHOW_LOG = "showlog";
}
