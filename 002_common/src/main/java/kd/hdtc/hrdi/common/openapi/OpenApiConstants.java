/*
 * Field names, fixed values and URL patterns for publishing middle tables as open APIs. Most
 * entries are property keys of the open-API entity and its entries, while some are fixed codes and
 * values stored into them.
 */
package kd.hdtc.hrdi.common.openapi;

public interface OpenApiConstants {

    /**
     * The open API entity: a published API is one row, its number that of what it publishes.
     */
    String OPEN_API = "open_apiservice";
    String IS_PUBLISH = "ispublish";

    String ID = "id";
    String NAME = "name";
    String CREATETIME = "createtime";
    String ENABLE = "enable";
    String CREATOR = "creator";
    String NUMBER = "number";
    /**
     * Both ENABLED and HTTP_METHOD_POST are the string "1" and not a number, so they compare equal
     * only to string values.
     */
    String ENABLED = "1";
    String STATUS = "status";
    String DATA = "data";
    String ONLY_RETURN_JSON = "isoutparawithoutstatus";
    String KEY_APISERVICETYPE = "apiservicetype";
    String APPID = "appid_id";
    String CUSTOM_SORT = "customsort";
    String CUSTOM_SORT_MID_TABLE = "1681353673772554240";
    String APP_HRDI = "33ZTSDV7P6VX";
    String META_BIZAPP = "bos_devportal_bizapp";
    String BUSINESSFIELD_BASE_SERVICE = "109010";
    String VERSION = "version";
    String ISVID = "isvid";
    String COSMICVER = "cosmicver";
    String COSMICVER_VERSION = "4.0.004";
    String URLFORMAT = "urlformat";
    String STDMODIFYTIME = "stdmodifytime";
    /**
     * The value is spelled "discription". It must match the stored key exactly.
     */
    String DESCRIPTION = "discription";
    String BODY_ENTRY_ENTITY = "bodyentryentity";
    String RESP_ENTRY_ENTITY = "respentryentity";
    String ERROR_CODE_ENTITY = "errorcodeentity";
    String ERROR_CODE = "errorcode";
    String ERROR_CODE_DESC = "errorcodedesc";
    String HTTP_METHOD_POST = "1";
    String SAVE = "save";
    String QUERY = "query";
    /**
     * Format patterns with one %s. For example, String.format(API_URL_FT, "abc") gives
     * "/v2/hrdi/abc/save", and the query pattern gives "/v2/hrdi/abc/query".
     */
    String API_URL_FT = "/v2/hrdi/%s/save";
    String API_URL_QUERY_FT = "/v2/hrdi/%s/query";
    String PRESCRIPT_TAG = "prescript_tag";
    String BATCH_NUMBER = "batchnumber";
    String HRDI_SOURCE_SYS = "hrdisourcesys";
    String HRDI_SOURCE_SYS_KEY = "hrdisourcesyskey";
    String IS_DELETE = "is_delete";
    String STRUCT = "Struct";
    String ANY = "Any";
    String PID = "pid";
    String RESULT = "result";
}
