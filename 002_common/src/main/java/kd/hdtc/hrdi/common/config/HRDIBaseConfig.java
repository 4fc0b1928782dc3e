/*
 * String keys for a base-config entity, its value field, and a nested group of preset setting
 * keys.
 */
package kd.hdtc.hrdi.common.config;

public interface HRDIBaseConfig {
    String HRDI_BASECONFIG = "hrdi_baseconfig";
    String FIELD_VALUE = "value";

    /**
     * Dotted preset keys covering middle-table generation and saving, split-table field limits,
     * initial data mapping, a field blacklist, query paging limits and modify-and-retry.
     */
    interface PresetData {
        String AUTO_GENERATE_MIDDLE_TABLE = "auto.generate.middle.table";
        String SPLIT_TABLE_FIELD_MAX_COUNT = "split.table.field.max.count";
        String IS_SAVE_MIDTABLE_DATA = "is.save.midtable.data";
        String INIT_DATA_MAPPING_MAX_COUNT = "init.data.mapping.max.count";
        String INIT_DATA_MAPPING_FULL_SYNC = "init.data.mapping.full.sync";
        String INT_FIELD_GLOBAL_BLACK_LIST = "int.field.global.blacklist";
        String INT_QUERY_PAGE_LIMIT_OFFSET = "int.query.page.limit_offset";
        String INT_QUERY_PAGE_LIMIT_MAX = "int.query.page.limit_max";
        String SUPPORT_MODIFY_AND_RETRY = "support.modify.and.retry";
    }

}
