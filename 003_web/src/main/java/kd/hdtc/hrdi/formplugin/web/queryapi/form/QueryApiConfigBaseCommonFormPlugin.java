/*
 * Rebuilds typed collections from JSON strings kept in the page cache, for use by the query API
 * form plugins. Each getter reads one cache entry and returns an empty collection when that entry
 * is absent or empty. Two getters parse the same "allQueryFieldInfoList" but key the field models
 * differently. No method here writes these entries, so they must be cached before the getters are
 * called.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.application.external.entity.IBosEntityObjectEntityService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.common.queryapi.model.QueryEntityModel;
import kd.hdtc.hrdi.common.queryapi.model.QueryFieldModel;

/**
 * 公共方法
 */
public abstract class QueryApiConfigBaseCommonFormPlugin extends HDTCDataBaseEdit {
    /**
     * This entity-object service is created once per plugin instance and exposed to subclasses.
     */
    protected final IBosEntityObjectEntityService bosEntityObjectEntityService = ServiceFactory.getService(IBosEntityObjectEntityService.class);

    /**
     * 获取选中的查询字段的全编码
     *
     * @param selectFieldKey
     * @return
     */
    protected Set<String> getSelectFullFieldNumberSet(String selectFieldKey) {
        // selectFieldKey names the cache entry, which holds a JSON string array. The linked set
        // keeps the stored order and drops repeated numbers.
        final String selectQueryFieldSetStr = getPageCache().get(selectFieldKey);
        Set<String> selectQueryFieldSet = Sets.newLinkedHashSetWithExpectedSize(16);
        if (StringUtils.isNotEmpty(selectQueryFieldSetStr)) {
            selectQueryFieldSet.addAll(JSON.parseArray(selectQueryFieldSetStr, String.class));
        }
        return selectQueryFieldSet;
    }

    /**
     * 获取所有查询字段的map[key=全编码]
     *
     * @return
     */
    protected  Map<String, QueryFieldModel> getAllQueryFieldInfoMap() {
        final String allQueryFieldInfoStr = getPageCache().get("allQueryFieldInfoList");
        Map<String, QueryFieldModel> allQueryFieldInfoMap = Maps.newLinkedHashMapWithExpectedSize(16);
        if (StringUtils.isNotEmpty(allQueryFieldInfoStr)) {
            List<QueryFieldModel> queryFieldModels = JSONObject.parseArray(allQueryFieldInfoStr, QueryFieldModel.class);
            // Keyed by full field number; if two models share a number, the later one overwrites
            // the earlier.
            queryFieldModels.forEach(queryFieldModel ->
                    allQueryFieldInfoMap.put(queryFieldModel.getFullFieldNumber(), queryFieldModel)
            );
        }
        return allQueryFieldInfoMap;
    }

    /**
     * 获取所有查询字段的map[key=query_number_pos.query_number]
     *
     * @return
     */
    protected  Map<String, QueryFieldModel> getAllQueryFieldMap() {
        final String allQueryFieldInfoStr = getPageCache().get("allQueryFieldInfoList");
        Map<String, QueryFieldModel> allQueryFieldInfoMap = Maps.newLinkedHashMapWithExpectedSize(16);
        if (StringUtils.isNotEmpty(allQueryFieldInfoStr)) {
            List<QueryFieldModel> queryFieldModels = JSONObject.parseArray(allQueryFieldInfoStr, QueryFieldModel.class);
            // The same cached list, keyed by query field number instead. This is the map the
            // condition form passes to QueryConditionBo.
            queryFieldModels.forEach(queryFieldModel ->
                allQueryFieldInfoMap.put(queryFieldModel.getQueryFieldNumber(), queryFieldModel)
            );
        }
        return allQueryFieldInfoMap;
    }

    /**
     * 获取所有查询字段的map[key=实体编码] 树的all节点只有单独的实体；其他节点=实体编码+_number位置
     *
     * @return
     */
    protected Map<String, List<TreeNode>> getAllQueryFieldTreeNodeMap() {
        final String allQueryFieldTreeNodeStr = getPageCache().get("allQueryFieldTreeNodeMap");
        Map<String, List<TreeNode>> allQueryFieldTreeNodeMap = Maps.newLinkedHashMapWithExpectedSize(16);
        if (StringUtils.isNotEmpty(allQueryFieldTreeNodeStr)) {
            // The cached value is a JSON object mapping entity number to an array. Each array is
            // serialized again and parsed as TreeNode, because the generic parse yields JSONArray
            // values rather than TreeNode lists.
            Map<String, JSONArray> allQueryFieldJsonMap = JSONObject.parseObject(allQueryFieldTreeNodeStr, Map.class);
            allQueryFieldJsonMap.forEach((entityNumber, json)->
                allQueryFieldTreeNodeMap.put(entityNumber, JSONObject.parseArray(JSONObject.toJSONString(json), TreeNode.class))
            );
        }
        return allQueryFieldTreeNodeMap;
    }

    /**
     * 获取所有查询实体的列表
     *
     * @return
     */
    protected List<QueryEntityModel> getAllQueryEntityModelList() {
        final String allQueryEntityInfoStr = getPageCache().get("allQueryEntityInfoList");
        List<QueryEntityModel> queryEntityModelList = Lists.newArrayListWithExpectedSize(16);
        if (StringUtils.isNotEmpty(allQueryEntityInfoStr)) {
            // A non-empty entry returns the parsed list directly; the preallocated empty list is
            // returned only when nothing is cached.
            return  JSONObject.parseArray(allQueryEntityInfoStr, QueryEntityModel.class);
        }
        return queryEntityModelList;
    }
}
