/*
 * Runs query API configurations and publishes them as open APIs. queryData loads one configuration
 * by number, clamps the paging against two base-configuration limits and passes the offset and
 * page size to QueryApiQueryBo. publishQueryOpenApi and cancelQueryOpenApi both find the open APIs
 * that share the configurations' numbers through queryOpenApis. Publishing creates any missing
 * ones and rewrites their header, request entries and response entries from the configuration;
 * cancelling only clears their publish flag. Both save the open APIs before saving the
 * configurations.
 */
package kd.hdtc.hrdi.business.domain.queryapi.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.queryapi.IQueryApiConfigDomainService;
import kd.hdtc.hrdi.business.domain.queryapi.bo.QueryApiQueryBo;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;
import kd.hdtc.hrdi.common.openapi.OpenApiHrdiUtils;

/**
 * 查询API配置服务实现
 */
public class QueryApiConfigDomainServiceImpl implements IQueryApiConfigDomainService {

    private static final String ENTITY_NUMBER = "hrdi_queryapiconfig";
    private static final String PAGE_NO = "pageNo";
    private static final String PAGE_SIZE = "pageSize";
    /**
     * Only these fields are loaded for queryData, so QueryApiQueryBo sees no other part of the
     * configuration.
     */
    private static final String QUERY_FIELDS = "number,mainentityobj,conditionvalue,conditionvalue_tag,relentryentity.leftentityobj,"
            + "relentryentity.leftentityfield,relentryentity.rightentityobj,relentryentity.rightentityfield,queryentryentity.fieldalias,"
            + "queryentryentity.fullfieldnumber,orderentryentity.orderfullfieldnumber,orderentryentity.orderrule,requestentryentity.paramnumber,"
            + "requestentryentity.must";
    /**
     * The open API fields that are read and rewritten when publishing or cancelling.
     */
    private static final String OPEN_API_FIELDS = "number,name,appid,urlformat,httpmethod,enable,ispublish,bodyentryentity.number,"
            + "bodyentryentity.name,bodyentryentity.paramtype,bodyentryentity.must,respentryentity.number,respentryentity.name,"
            + "respentryentity.paramtype,respentryentity.example";

    private final IHRDIBaseConfigDomainService baseConfigDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public List<Map<String, Object>> queryData(String apiConfigNumber, Map<String, Object> params) {
        DynamicObject[] queryApiConfigs = BusinessDataServiceHelper.load(ENTITY_NUMBER, QUERY_FIELDS, new QFilter[] {new QFilter("number", "=", apiConfigNumber)});
        // An unknown number fails here instead of returning an empty result.
        if (queryApiConfigs.length == 0) {
            throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("查询API配置%s不存在。", "QueryApiConfigDomainServiceImpl_0",
                    "hdtc-hrdi-business"), apiConfigNumber));
        }
        Map<String, Object> values = params == null ? Collections.emptyMap() : params;
        int maxPageSize = Integer.parseInt(baseConfigDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.INT_QUERY_PAGE_LIMIT_MAX));
        int maxOffset = Integer.parseInt(baseConfigDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.INT_QUERY_PAGE_LIMIT_OFFSET));
        // A missing pageSize means the configured maximum, and a given one is clamped into 1 to
        // maximum. With a maximum of 1000, 5000 gives 1000 and 0 gives 1. Non-numeric text throws
        // NumberFormatException.
        int pageSize = values.get(PAGE_SIZE) == null ? maxPageSize : Math.max(Math.min(Integer.parseInt(values.get(PAGE_SIZE).toString()), maxPageSize), 1);
        // pageNo defaults to 1, and any value below 1 is raised to 1.
        int pageNo = values.get(PAGE_NO) == null ? 1 : Math.max(Integer.parseInt(values.get(PAGE_NO).toString()), 1);
        // Computed as a long so that a large pageNo times pageSize cannot overflow; for example,
        // page 3 with size 100 starts at row 200.
        long offset = (long) (pageNo - 1) * pageSize;
        // Pages starting beyond the configured offset limit are refused. Past this check the
        // offset is at most that int limit, so the cast back to int below cannot overflow.
        if (offset > maxOffset) {
            throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("分页起始行%1$d超出上限%2$d。", "QueryApiConfigDomainServiceImpl_1",
                    "hdtc-hrdi-business"), offset, maxOffset));
        }
        return new QueryApiQueryBo(queryApiConfigs[0]).query(values, (int) offset, pageSize);
    }

    @Override
    public void generateQuery(DynamicObject[] queryApiConfigs) {
        for (DynamicObject queryApiConfig : queryApiConfigs) {
            // Only the constructor runs here; the instance is not kept.
            new QueryApiQueryBo(queryApiConfig);
            // Unless queryconfigtype is "2", the configuration's own number is written as its
            // query config number.
            if (!"2".equals(queryApiConfig.getString("queryconfigtype"))) {
                queryApiConfig.set("queryconfignumber", queryApiConfig.getString("number"));
            }
        }
    }

    @Override
    public void publishQueryOpenApi(DynamicObject[] queryApiConfigs) {
        Map<String, DynamicObject> openApis = queryOpenApis(queryApiConfigs);
        // 发布操作未准备名称与应用，另行读取
        Map<Object, DynamicObject> headers = baseCommonDomainService.queryDataByIdList(ENTITY_NUMBER, "id,name,bizapp",
                Arrays.stream(queryApiConfigs).map(DynamicObject::getPkValue).collect(Collectors.toList()));
        List<DynamicObject> saveOpenApis = new ArrayList<>(queryApiConfigs.length);
        for (DynamicObject queryApiConfig : queryApiConfigs) {
            String number = queryApiConfig.getString(OpenApiConstants.NUMBER);
            DynamicObject header = headers.get(queryApiConfig.getPkValue());
            DynamicObject openApi = openApis.get(number);
            // A missing open API is created with the configuration's number, so publishing either
            // updates or inserts, keyed by number.
            if (openApi == null) {
                openApi = BusinessDataServiceHelper.newDynamicObject(OpenApiConstants.OPEN_API);
                openApi.set(OpenApiConstants.NUMBER, number);
            }
            openApi.set(OpenApiConstants.NAME, header.get(OpenApiConstants.NAME));
            openApi.set("appid", header.get("bizapp"));
            // The URL comes from formatting the number into the query URL template.
            openApi.set(OpenApiConstants.URLFORMAT, String.format(Locale.ROOT, OpenApiConstants.API_URL_QUERY_FT, number));
            openApi.set("httpmethod", queryApiConfig.getString("requestmethod"));
            openApi.set(OpenApiConstants.ENABLE, OpenApiConstants.ENABLED);
            openApi.set(OpenApiConstants.IS_PUBLISH, Boolean.TRUE);
            DynamicObjectCollection bodyEntry = openApi.getDynamicObjectCollection(OpenApiConstants.BODY_ENTRY_ENTITY);
            // Clearing before refilling makes the body entries match the current request entries,
            // so removed parameters disappear.
            bodyEntry.clear();
            for (DynamicObject request : queryApiConfig.getDynamicObjectCollection("requestentryentity")) {
                DynamicObject body = bodyEntry.addNew();
                body.set(OpenApiConstants.NUMBER, request.getString("paramnumber"));
                body.set(OpenApiConstants.NAME, request.getString("paramname"));
                body.set("paramtype", request.getString("paramtype"));
                body.set("must", request.getBoolean("must"));
            }
            DynamicObjectCollection respEntry = openApi.getDynamicObjectCollection(OpenApiConstants.RESP_ENTRY_ENTITY);
            respEntry.clear();
            // Response entries are rebuilt the same way, one per query field alias, each with an
            // example serialised as JSON from its value type's default.
            for (DynamicObject queryField : queryApiConfig.getDynamicObjectCollection("queryentryentity")) {
                DynamicObject resp = respEntry.addNew();
                resp.set(OpenApiConstants.NUMBER, queryField.getString("fieldalias"));
                resp.set(OpenApiConstants.NAME, queryField.getString("fielddescription"));
                resp.set("paramtype", queryField.getString("fieldvaluetype"));
                resp.set("example", JSON.toJSONString(OpenApiHrdiUtils.getDefaultValueByValueType(queryField.getString("fieldvaluetype"))));
            }
            saveOpenApis.add(openApi);
            // The published flag is the string "1", and the publish time is stamped with it.
            queryApiConfig.set("ispublishapi", "1");
            queryApiConfig.set("publishtime", new Date());
        }
        // Open APIs are saved first, and the configurations are saved only if that call returns
        // normally.
        SaveServiceHelper.save(saveOpenApis.toArray(new DynamicObject[0]));
        SaveServiceHelper.save(queryApiConfigs);
    }

    @Override
    public void cancelQueryOpenApi(DynamicObject[] queryApiConfigs) {
        Map<String, DynamicObject> openApis = queryOpenApis(queryApiConfigs);
        // Only open APIs that exist are unpublished; every configuration is still marked
        // unpublished below.
        openApis.values().forEach(openApi -> openApi.set(OpenApiConstants.IS_PUBLISH, Boolean.FALSE));
        for (DynamicObject queryApiConfig : queryApiConfigs) {
            queryApiConfig.set("ispublishapi", "0");
            // The publish time is cleared, so it is set only while a configuration is published.
            queryApiConfig.set("publishtime", null);
        }
        SaveServiceHelper.save(openApis.values().toArray(new DynamicObject[0]));
        SaveServiceHelper.save(queryApiConfigs);
    }

    private static Map<String, DynamicObject> queryOpenApis(DynamicObject[] queryApiConfigs) {
        List<String> numbers = new ArrayList<>(queryApiConfigs.length);
        for (DynamicObject queryApiConfig : queryApiConfigs) {
            numbers.add(queryApiConfig.getString(OpenApiConstants.NUMBER));
        }
        DynamicObject[] openApis = BusinessDataServiceHelper.load(OpenApiConstants.OPEN_API, OPEN_API_FIELDS,
                new QFilter[] {new QFilter(OpenApiConstants.NUMBER, "in", numbers)});
        Map<String, DynamicObject> openApiMap = new HashMap<>(openApis.length);
        for (DynamicObject openApi : openApis) {
            openApiMap.put(openApi.getString(OpenApiConstants.NUMBER), openApi);
        }
        return openApiMap;
    }

}
