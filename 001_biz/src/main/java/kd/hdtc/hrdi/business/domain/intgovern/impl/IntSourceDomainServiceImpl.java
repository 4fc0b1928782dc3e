/*
 * Maintains integration sources and the open APIs that expose their middle tables. The relation
 * number and name helpers combine a source system with an integration source, and the query
 * methods load sources by id, number, entity object or middle entity number into maps or arrays.
 * Publishing derives an API URL from each source's middle entity number, then creates or updates
 * the open API at that URL. It rebuilds the API's body parameters from the middle entity's fields,
 * saves it, and finally marks the sources published. Cancelling derives the same URLs from middle
 * table config ids and clears the publish flag on the matching APIs.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;
import kd.hdtc.hrdi.common.openapi.OpenApiHrdiUtils;

/**
 * HR集成资源领域服务实现
 */
public class IntSourceDomainServiceImpl implements IIntSourceDomainService {

    /**
     * Entity service used here only to flip the publish status of sources after their APIs are
     * saved.
     */
    private final IIntSourceEntityService intSourceEntityService = ServiceFactory.getService(IIntSourceEntityService.class);

    @Override
    public String getIntRelationNumber(boolean isIn, DynamicObject intSource, DynamicObject sourceSys) {
        // If either record is missing, the result is an empty string rather than a partial number.
        if (intSource == null || sourceSys == null) {
            return "";
        }
        // The format is system number, direction, source number: system "HR", source "emp" and
        // isIn true give "HR_IN_emp".
        return String.join("_", sourceSys.getString("number"), isIn ? "IN" : "OUT", intSource.getString("number"));
    }

    @Override
    public String getIntRelationName(boolean isIn, DynamicObject intSource, DynamicObject sourceSys) {
        if (intSource == null || sourceSys == null) {
            return "";
        }
        // The inbound pattern puts the system name first. The outbound pattern swaps the
        // placeholders so the source name comes first, while the argument order below stays fixed.
        String format = isIn ? ResManager.loadKDString("%1$s向内集成%2$s", "IntSourceDomainServiceImpl_0", "hdtc-hrdi-business")
                : ResManager.loadKDString("%2$s向外集成%1$s", "IntSourceDomainServiceImpl_1", "hdtc-hrdi-business");
        return String.format(Locale.ROOT, format, sourceSys.getString("name"), intSource.getString("name"));
    }

    @Override
    public Map<Long, DynamicObject> queryByIds(List<Long> ids) {
        // Keyed by id in load order; ids with no record are simply absent. This load includes
        // midtableconfig, unlike the number lookup.
        Map<Long, DynamicObject> result = new LinkedHashMap<>(16);
        for (DynamicObject intSource : BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,number,name,entityobj,midtableconfig",
                new QFilter[] {new QFilter("id", "in", ids)})) {
            result.put(intSource.getLong("id"), intSource);
        }
        return result;
    }

    @Override
    public Map<String, DynamicObject> queryIntSourceByNumberList(Set<String> numbers) {
        Map<String, DynamicObject> result = new LinkedHashMap<>(16);
        for (DynamicObject intSource : BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,number,name,entityobj",
                new QFilter[] {new QFilter("number", "in", numbers)})) {
            // A repeated number keeps the last loaded record.
            result.put(intSource.getString("number"), intSource);
        }
        return result;
    }

    @Override
    public void cancelInOpenApiDyn(List<Long> midTableConfigIds) {
        List<String> urls = new ArrayList<>(midTableConfigIds.size());
        // Each URL is built with the same pattern publishInOpenApiDyn uses, so it matches the APIs
        // published there.
        for (DynamicObject config : BusinessDataServiceHelper.load("hrdi_midtableconfig", "midentitynumber",
                new QFilter[] {new QFilter("id", "in", midTableConfigIds)})) {
            urls.add(String.format(Locale.ROOT, OpenApiConstants.API_URL_FT, config.getString("midentitynumber")));
        }
        // Only the publish flag is loaded, as it is the only field changed; URLs with no API match
        // nothing.
        DynamicObject[] apis = BusinessDataServiceHelper.load(OpenApiConstants.OPEN_API, OpenApiConstants.IS_PUBLISH, new QFilter[] {new QFilter(OpenApiConstants.URLFORMAT, "in", urls)});
        for (DynamicObject api : apis) {
            api.set(OpenApiConstants.IS_PUBLISH, false);
        }
        SaveServiceHelper.save(apis);
    }

    @Override
    public void publishInOpenApiDyn(DynamicObject[] intSources) {
        for (DynamicObject intSource : intSources) {
            // Requires midtableconfig.midentitynumber and name to be loaded on each source, as
            // publishOpenApiByEntityNumber does.
            String midEntityNumber = intSource.getString("midtableconfig.midentitynumber");
            String url = String.format(Locale.ROOT, OpenApiConstants.API_URL_FT, midEntityNumber);
            DynamicObject[] apis = BusinessDataServiceHelper.load(OpenApiConstants.OPEN_API, String.join(",", OpenApiConstants.NUMBER, OpenApiConstants.NAME,
                    OpenApiConstants.URLFORMAT, OpenApiConstants.KEY_APISERVICETYPE, "appid", OpenApiConstants.CUSTOM_SORT, OpenApiConstants.IS_PUBLISH,
                    OpenApiConstants.ENABLE, OpenApiConstants.BODY_ENTRY_ENTITY), new QFilter[] {new QFilter(OpenApiConstants.URLFORMAT, "=", url)});
            // An existing API with this URL is reused (only the first if several match), so
            // republishing updates an API rather than adding a duplicate.
            DynamicObject api = apis.length > 0 ? apis[0] : BusinessDataServiceHelper.newDynamicObject(OpenApiConstants.OPEN_API);
            // The number is the middle entity number plus the save suffix; every field below is
            // overwritten, even on a reused API.
            api.set(OpenApiConstants.NUMBER, midEntityNumber + "_" + OpenApiConstants.SAVE);
            api.set(OpenApiConstants.NAME, intSource.getString("name"));
            api.set(OpenApiConstants.URLFORMAT, url);
            api.set(OpenApiConstants.KEY_APISERVICETYPE, OpenApiConstants.BUSINESSFIELD_BASE_SERVICE);
            // The app record is loaded once per source, inside the loop.
            api.set("appid", BusinessDataServiceHelper.loadSingle(OpenApiConstants.APP_HRDI, OpenApiConstants.META_BIZAPP));
            api.set(OpenApiConstants.CUSTOM_SORT, OpenApiConstants.CUSTOM_SORT_MID_TABLE);
            api.set(OpenApiConstants.IS_PUBLISH, true);
            api.set(OpenApiConstants.ENABLE, OpenApiConstants.ENABLED);
            // Body parameters are rebuilt from the current middle entity fields, so fields added
            // or removed since the last publish are reflected.
            fillBodyParams(api.getDynamicObjectCollection(OpenApiConstants.BODY_ENTRY_ENTITY), midEntityNumber);
            // Each API is saved on its own before the next source is processed.
            SaveServiceHelper.save(new DynamicObject[] {api});
        }
        // The status is changed for all sources only after every API has been saved.
        intSourceEntityService.batchChangePublishStatus(intSources, true);
    }

    private void fillBodyParams(DynamicObjectCollection body, String midEntityNumber) {
        // Cleared first so that repeated publishing does not append duplicate parameter rows.
        body.clear();
        for (IDataEntityProperty property : MetadataUtils.getMainEntityType(midEntityNumber).getAllFields().values()) {
            // The primary key is not exposed as an input parameter.
            if ("id".equals(property.getName())) {
                continue;
            }
            DynamicObject param = body.addNew();
            param.set("paramname", property.getName());
            param.set("paramtype", OpenApiHrdiUtils.getPropertyType(property));
            // The type and example value come from the property through the shared open API
            // helper.
            param.set("example", OpenApiHrdiUtils.getDefaultValue(property));
        }
    }

    @Override
    public List<DynamicObject> queryOriginalEnableDataByEntityObjIds(List<String> entityObjIds, List<Long> excludeIds) {
        // Enabled sources bound to any of the given entity objects, skipping excludeIds; the rows
        // carry only id and entityobj.id.
        QFilter filter = new QFilter("entityobj", "in", entityObjIds).and(new QFilter("enable", "=", "1"))
                .and(new QFilter("id", "not in", excludeIds));
        // Query results are copied into a new ArrayList that the caller may modify.
        return new ArrayList<>(QueryServiceHelper.query(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,entityobj.id", new QFilter[] {filter}));
    }

    @Override
    public void publishOpenApiByEntityNumber(List<String> entityIds) {
        // Only sources already flagged to publish their API are republished, loaded with the
        // fields publishInOpenApiDyn reads.
        QFilter filter = new QFilter("entityobj", "in", entityIds).and(new QFilter(IntSourceConstants.Field.IS_PUBLISH_API, "=", true));
        DynamicObject[] intSources = BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,name,ispublishapi,midtableconfig.midentitynumber",
                new QFilter[] {filter});
        // Skipped when nothing matches, so no empty batch reaches the status update.
        if (intSources.length > 0) {
            publishInOpenApiDyn(intSources);
        }
    }

    @Override
    public DynamicObject[] queryIntSourceByMidEntityNumbers(List<String> midEntityNumbers) {
        // Matches sources by their middle table config's middle entity number, loading only id and
        // name.
        return BusinessDataServiceHelper.load(IntSourceConstants.PAGE_HRDI_INT_SOURCE, "id,name",
                new QFilter[] {new QFilter("midtableconfig.midentitynumber", "in", midEntityNumbers)});
    }

}
