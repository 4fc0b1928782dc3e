/*
 * Constants for the integration-source pages: the page and tree-list form ids, operation keys, and
 * cache or parameter keys. Dotted property paths sit in the nested Field interface. Further keys
 * are inherited from BaseDataComConstants, so implementers see both sets under one name.
 */
package kd.hdtc.hrdi.common.intgovern.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.hdtc.hrdi.common.middle.constants.BaseDataComConstants;

public interface IntSourceConstants extends BaseDataComConstants {

    /**
     * Maps operation keys to permission item ids. The map is built once, when the interface is
     * loaded. Because it is an ImmutableMap, a put at runtime throws
     * UnsupportedOperationException, and a duplicate key in the builder would make build() fail.
     * logview and viewonelog share the same id.
     */
    Map<String, String> OPERATE_KEY_PERM_ID_MAP = ImmutableMap.<String, String>builder()
            .put("batch_modify", "3K+OLA3AHH5Y")
            .put("retry", "1ZKZZZCHXM4F")
            .put("logview", "3K+OKPEB/9RI")
            .put("viewonelog", "3K+OKPEB/9RI")
            .put("viewintlog", "3K+OUAIW=XXA")
            .build();
    String PAGE_HRDI_INT_SOURCE = "hrdi_intsource";
    String HRDI_INTSOURCE_TREE_LIST = "hrdi_intsourcetreelist";
    String PAGE_HRCS_PERM_PERMITEM = "perm_permitem";
    String OPERATE_VIEW_MID_TABLE = "viewmidtable";
    /**
     * Same value as the viewintlog key in OPERATE_KEY_PERM_ID_MAP above, so this operation can be
     * looked up there.
     */
    String OPERATE_VIEW_INT_LOG = "viewintlog";
    String OPERATE_VIEW_ALL_INT_LOG = "viewallintlog";
    String OPERATE_VIEW_ID_MAPPING = "viewidmapping";
    String VIEW_MAPPING_LOG = "viewmappinglog";

    String VIEW_QUERY_API = "viewqueryapi";
    String SYNC_INIT_MAPPING = "syncinitmapping";
    String OPERATE_PUBLISH_IN_OPEN_API = "publish_in_openapi";
    String OPERATE_CANCEL_OPEN_API = "cancel_openapi";

    String GENERATE_MID_TABLE_ACTION_ID = "generateMidTableActionId";
    String CACHE_MID_TABLE_CONFIG_ID = "cacheMidTableConfigId";
    String INT_SOURCE_IDS = "intSourceIds";

    /**
     * Paths with a dot, such as midtableconfig.id, reach a property of the entity that the first
     * segment refers to. The other keys name properties directly.
     */
    interface Field {
        String MID_TABLE_CONFIG = "midtableconfig";
        String MID_TABLE_CONFIG_MID_TABLE_NUMBER = "midtableconfig.midentitynumber";
        String MID_TABLE_CONFIG_ID = "midtableconfig.id";
        String MID_TABLE_CONFIG_NAME = "midtableconfig.name";

        String ENTITY_OBJ = "entityobj";
        String ENTITY_OBJ_ID = "entityobj.id";
        String ENTITY_OBJ_NAME = "entityobj.name";
        String ENTITY_OBJ_NUMBER = "entityobj.number";
        String BIZ_APP = "bizapp";
        /**
         * A plain key and not a path, unlike the dotted ENTITY_OBJ_ID form above.
         */
        String BIZ_APP_ID = "bizappid";
        String IS_PUBLISH_API = "ispublishapi";
        String INIT_ENTITY_OBJECT = "initentityobject";
    }

}
