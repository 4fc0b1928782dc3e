/*
 * Runs a query API config in memory. It checks required params, then gets per-entity filters from
 * QueryConditionValueBo. Each entity is loaded once with only the fields it needs. Rows are then
 * joined in relation-entry order, sorted by the order entries, sliced by offset and limit, and
 * mapped to field aliases. A working row is a map from entity number to that entity's record. The
 * constructor checks the relation chain, which lets query assume complete relations whose left
 * sides are already joined. Paging happens only after the full load, join and sort.
 */
package kd.hdtc.hrdi.business.domain.queryapi.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.common.queryapi.model.QueryEntityModel;

/**
 * 按查询API配置生成的查询：主实体按多实体关系分录依次内连接关联实体，各实体按条件过滤，
 * 查询字段以别名返回，按排序字段排序后分页
 */
public class QueryApiQueryBo {

    private final DynamicObject queryApiConfig;
    private final String mainEntityNumber;

    /**
     * 生成查询：主实体不能为空，关系分录须完整，其左实体须为主实体或前面已关联的实体
     *
     * @param queryApiConfig 查询API配置
     */
    public QueryApiQueryBo(DynamicObject queryApiConfig) {
        this.queryApiConfig = queryApiConfig;
        QueryApiEntityInfoParseBo parseBo = new QueryApiEntityInfoParseBo(queryApiConfig);
        // The first entity in the list becomes the main entity that every relation must build on.
        List<QueryEntityModel> entityModels = parseBo.getQueryEntityModelList(parseBo.getQueryEntityType());
        // An empty list means no entity was found at all.
        if (entityModels.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("主实体对象不能为空，请填写。", "QueryApiQueryBo_0", "hdtc-hrdi-business"));
        }
        this.mainEntityNumber = entityModels.get(0).getEntityNumber();
        // Order matters: with main A, rows (A→B),(B→C) pass, but (B→C),(A→B) fails on row 1
        // because B is not joined yet.
        Set<String> joinedEntities = new LinkedHashSet<>();
        joinedEntities.add(mainEntityNumber);
        DynamicObjectCollection relations = queryApiConfig.getDynamicObjectCollection("relentryentity");
        for (int i = 0; i < relations.size(); i++) {
            DynamicObject relation = relations.get(i);
            DynamicObject left = relation.getDynamicObject("leftentityobj");
            DynamicObject right = relation.getDynamicObject("rightentityobj");
            if (left == null || right == null || StringUtils.isEmpty(relation.getString("leftentityfield"))
                    || StringUtils.isEmpty(relation.getString("rightentityfield"))) {
                throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("多实体关系分录第%d行未配置完整。", "QueryApiQueryBo_1",
                        "hdtc-hrdi-business"), i + 1));
            }
            if (!joinedEntities.contains(left.getString("id"))) {
                throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("多实体关系分录第%1$d行的左实体%2$s未与主实体关联。",
                        "QueryApiQueryBo_2", "hdtc-hrdi-business"), i + 1, left.getString("id")));
            }
            // A right entity may repeat. query treats a repeat as a filter, not a new join.
            joinedEntities.add(right.getString("id"));
        }
    }

    /**
     * 执行查询
     *
     * @param params 请求参数的值
     * @param offset 起始行，从0开始
     * @param limit 最多返回的行数
     * @return 各行字段别名与值的映射
     */
    public List<Map<String, Object>> query(Map<String, Object> params, int offset, int limit) {
        // Required parameters are checked before any data is loaded, using QueryConditionValueBo's
        // notion of an empty value.
        for (DynamicObject request : queryApiConfig.getDynamicObjectCollection("requestentryentity")) {
            if (request.getBoolean("must") && QueryConditionValueBo.isEmptyValue(params.get(request.getString("paramnumber")))) {
                throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("缺少必填的请求参数%s。", "QueryApiQueryBo_3",
                        "hdtc-hrdi-business"), request.getString("paramnumber")));
            }
        }
        Map<String, List<QFilter>> entityFilters = new QueryConditionValueBo(queryApiConfig).getEntityQFilters(params);
        Map<String, Set<String>> entityFields = getEntityFields();
        List<Map<String, DynamicObject>> rows = new ArrayList<>();
        // Each main-entity record starts one working row.
        for (DynamicObject mainRow : queryEntity(mainEntityNumber, entityFields, entityFilters)) {
            Map<String, DynamicObject> row = new HashMap<>(8);
            row.put(mainEntityNumber, mainRow);
            rows.add(row);
        }
        Set<String> joinedEntities = new HashSet<>(8);
        joinedEntities.add(mainEntityNumber);
        for (DynamicObject relation : queryApiConfig.getDynamicObjectCollection("relentryentity")) {
            String rightEntity = relation.getDynamicObject("rightentityobj").getString("id");
            // A new right entity is loaded once and inner-joined. An already-joined one passes
            // null, so join only filters rows.
            rows = join(rows, relation, joinedEntities.contains(rightEntity) ? null : queryEntity(rightEntity, entityFields, entityFilters));
            joinedEntities.add(rightEntity);
        }
        // List.sort is stable, so rows with equal keys, or every row when no order entry exists,
        // keep join order.
        rows.sort(getOrderComparator());
        List<Map<String, Object>> result = new ArrayList<>();
        // Both bounds are clamped to the row count. With 10 rows, offset 8 and limit 5 return rows
        // 8 to 9; offset 12 returns none.
        for (Map<String, DynamicObject> row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
            Map<String, Object> data = new LinkedHashMap<>(16);
            for (DynamicObject queryField : queryApiConfig.getDynamicObjectCollection("queryentryentity")) {
                // A field whose entity has no record in the row comes back null.
                data.put(queryField.getString("fieldalias"), getValue(row, queryField.getString("fullfieldnumber")));
            }
            result.add(data);
        }
        return result;
    }

    /**
     * 各实体需查询的字段：id、查询字段、排序字段及关联字段
     */
    private Map<String, Set<String>> getEntityFields() {
        // The main entity's id is always included. Every full field number must contain a dot; it
        // splits at the first one, so A.org.name asks entity A for org.name.
        Map<String, Set<String>> entityFields = new HashMap<>(8);
        List<String> fullFieldNumbers = new ArrayList<>();
        fullFieldNumbers.add(mainEntityNumber + ".id");
        queryApiConfig.getDynamicObjectCollection("queryentryentity").forEach(row -> fullFieldNumbers.add(row.getString("fullfieldnumber")));
        queryApiConfig.getDynamicObjectCollection("orderentryentity").forEach(row -> fullFieldNumbers.add(row.getString("orderfullfieldnumber")));
        for (DynamicObject relation : queryApiConfig.getDynamicObjectCollection("relentryentity")) {
            fullFieldNumbers.add(relation.getDynamicObject("leftentityobj").getString("id") + "." + relation.getString("leftentityfield"));
            fullFieldNumbers.add(relation.getDynamicObject("rightentityobj").getString("id") + "." + relation.getString("rightentityfield"));
        }
        for (String fullFieldNumber : fullFieldNumbers) {
            int dot = fullFieldNumber.indexOf('.');
            entityFields.computeIfAbsent(fullFieldNumber.substring(0, dot), k -> new LinkedHashSet<>()).add(fullFieldNumber.substring(dot + 1));
        }
        return entityFields;
    }

    private static DynamicObjectCollection queryEntity(String entityNumber, Map<String, Set<String>> entityFields,
            Map<String, List<QFilter>> entityFilters) {
        // An entity without conditions is queried unfiltered.
        List<QFilter> filters = entityFilters.getOrDefault(entityNumber, Collections.emptyList());
        // Every queried entity has a field set: main through its id, right entities through their
        // relation field.
        return QueryServiceHelper.query(entityNumber, String.join(",", entityFields.get(entityNumber)), filters.toArray(new QFilter[0]));
    }

    /**
     * 按一行关系内连接右实体的数据；右实体已连接时（data为null）只保留关联字段相等的行
     */
    private static List<Map<String, DynamicObject>> join(List<Map<String, DynamicObject>> rows, DynamicObject relation,
            DynamicObjectCollection data) {
        // Hash join on the text of the key, so a left value 5 matches a right value 5 of another
        // numeric type. A row whose left key is null, or that has no match, is dropped. Several
        // matches give several rows.
        String leftKey = relation.getDynamicObject("leftentityobj").getString("id") + "." + relation.getString("leftentityfield");
        String rightEntity = relation.getDynamicObject("rightentityobj").getString("id");
        String rightField = relation.getString("rightentityfield");
        List<Map<String, DynamicObject>> joined = new ArrayList<>();
        if (data == null) {
            for (Map<String, DynamicObject> row : rows) {
                Object key = getValue(row, leftKey);
                // Filter mode: keep rows where the left and right fields, both already in the row,
                // have equal text.
                if (key != null && key.toString().equals(String.valueOf(getValue(row, rightEntity + "." + rightField)))) {
                    joined.add(row);
                }
            }
            return joined;
        }
        Map<String, List<DynamicObject>> rightRows = new HashMap<>(16);
        for (DynamicObject rightRow : data) {
            Object key = rightRow.get(rightField);
            if (key != null) {
                rightRows.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(rightRow);
            }
        }
        for (Map<String, DynamicObject> row : rows) {
            Object key = getValue(row, leftKey);
            for (DynamicObject rightRow : key == null ? Collections.<DynamicObject>emptyList() : rightRows.getOrDefault(key.toString(),
                    Collections.emptyList())) {
                // Each output row is a copy, so a left row matched twice does not share its map.
                Map<String, DynamicObject> joinedRow = new HashMap<>(row);
                joinedRow.put(rightEntity, rightRow);
                joined.add(joinedRow);
            }
        }
        return joined;
    }

    /**
     * The part before the first dot picks the entity record; the rest is the property name
     * requested in that entity's query.
     */
    private static Object getValue(Map<String, DynamicObject> row, String fullFieldNumber) {
        int dot = fullFieldNumber.indexOf('.');
        DynamicObject entityRow = row.get(fullFieldNumber.substring(0, dot));
        return entityRow == null ? null : entityRow.get(fullFieldNumber.substring(dot + 1));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<Map<String, DynamicObject>> getOrderComparator() {
        // Starts neutral and adds each order entry as a tie-breaker, in entry order. Ascending
        // puts nulls first; desc reverses that and puts nulls last. Values must be mutually
        // Comparable.
        Comparator<Map<String, DynamicObject>> comparator = (a, b) -> 0;
        for (DynamicObject order : queryApiConfig.getDynamicObjectCollection("orderentryentity")) {
            String fullFieldNumber = order.getString("orderfullfieldnumber");
            Comparator<Map<String, DynamicObject>> fieldComparator = Comparator.comparing(row -> (Comparable) getValue(row, fullFieldNumber),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            comparator = comparator.thenComparing("desc".equals(order.getString("orderrule")) ? fieldComparator.reversed() : fieldComparator);
        }
        return comparator;
    }
}
