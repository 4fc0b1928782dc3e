/*
 * Works out, for one query API config, the entities involved, a flat list of field models and a
 * field tree per entity. When the main entity is a query entity, the entities come from its join
 * relations. Otherwise they come from the main entity and both sides of each relation-entry row.
 * parseFields builds the list and the tree map together, once, and caches them in two fields, so
 * both getters share one parse. The static getProperty resolves a dotted full field number back to
 * its property by walking base-data references.
 */
package kd.hdtc.hrdi.business.domain.queryapi.bo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.mulentities.QuerySourceJoinRelation;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.RefProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.common.openapi.OpenApiHrdiUtils;
import kd.hdtc.hrdi.common.queryapi.model.QueryEntityModel;
import kd.hdtc.hrdi.common.queryapi.model.QueryFieldModel;

/**
 * 解析查询API配置的查询实体及其字段：主实体（或查询实体的各关联实体）与多实体关系分录的实体；
 * 字段为id、各存储字段，基础资料字段为复杂字段，其下为"字段.id"及其携带的引用属性
 */
public class QueryApiEntityInfoParseBo {

    private final DynamicObject queryApiConfig;
    /**
     * Stays null until parseFields runs, so it also marks whether parsing is done.
     */
    private List<QueryFieldModel> queryFieldModelList;
    private Map<String, List<TreeNode>> entityNumberAndFieldTreeNodeListMap;

    public QueryApiEntityInfoParseBo(DynamicObject queryApiConfig) {
        this.queryApiConfig = queryApiConfig;
    }

    /**
     * 主实体为查询实体时的实体类型
     *
     * @return 查询实体类型，主实体为空或不是查询实体时为null
     */
    public QueryEntityType getQueryEntityType() {
        DynamicObject mainEntityObj = queryApiConfig.getDynamicObject("mainentityobj");
        if (mainEntityObj == null) {
            return null;
        }
        // The entity object's id string is used as the entity number.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(mainEntityObj.getString("id"));
        return mainEntityType instanceof QueryEntityType ? (QueryEntityType) mainEntityType : null;
    }

    /**
     * 查询涉及的实体，主实体在前
     *
     * @param queryEntityType 查询实体类型，为null时取主实体与多实体关系分录的实体
     * @return 实体列表
     */
    public List<QueryEntityModel> getQueryEntityModelList(QueryEntityType queryEntityType) {
        // LinkedHashSet keeps each entity once, at its first position, so an entity named in
        // several relations is not repeated.
        Set<String> entityNumbers = new LinkedHashSet<>();
        if (queryEntityType != null) {
            // For a query entity only the entities in its join relations are added. With no
            // relations the list is empty.
            for (QuerySourceJoinRelation relation : queryEntityType.getJoinRelations()) {
                entityNumbers.add(relation.getEntityNumber());
                entityNumbers.add(relation.getRelEntityNumber());
            }
        } else {
            // A null main entity or relation side is skipped, so a config with neither gives an
            // empty list.
            addEntityNumber(entityNumbers, queryApiConfig.getDynamicObject("mainentityobj"));
            for (DynamicObject relation : queryApiConfig.getDynamicObjectCollection("relentryentity")) {
                addEntityNumber(entityNumbers, relation.getDynamicObject("leftentityobj"));
                addEntityNumber(entityNumbers, relation.getDynamicObject("rightentityobj"));
            }
        }
        List<QueryEntityModel> entityModels = new ArrayList<>(entityNumbers.size());
        for (String entityNumber : entityNumbers) {
            // Each entity name is its display name in the current locale.
            entityModels.add(new QueryEntityModel(entityNumber, MetadataUtils.getMainEntityType(entityNumber).getDisplayName().getLocaleValue()));
        }
        return entityModels;
    }

    private static void addEntityNumber(Set<String> entityNumbers, DynamicObject entityObj) {
        if (entityObj != null) {
            entityNumbers.add(entityObj.getString("id"));
        }
    }

    /**
     * 查询涉及的实体的所有字段
     *
     * @return 字段列表
     */
    public List<QueryFieldModel> getQueryFieldModelList() {
        parseFields();
        return queryFieldModelList;
    }

    /**
     * 各实体的字段树节点，节点id为字段全编码
     *
     * @return 实体编码与字段树节点的映射
     */
    public Map<String, List<TreeNode>> getEntityNumberAndFieldTreeNodeListMap() {
        parseFields();
        return entityNumberAndFieldTreeNodeListMap;
    }

    private void parseFields() {
        // Later calls return the cached result without re-reading metadata.
        if (queryFieldModelList != null) {
            return;
        }
        queryFieldModelList = new ArrayList<>(16);
        entityNumberAndFieldTreeNodeListMap = new LinkedHashMap<>(16);
        // Uses the same entity choice as getQueryEntityModelList, so fields follow the
        // query-entity path when the main entity is one.
        for (QueryEntityModel entityModel : getQueryEntityModelList(getQueryEntityType())) {
            String entityNumber = entityModel.getEntityNumber();
            MainEntityType entityType = MetadataUtils.getMainEntityType(entityNumber);
            List<TreeNode> treeNodes = new ArrayList<>(16);
            // Each entity's tree starts with an id node for its primary key, labelled literally
            // "id".
            treeNodes.add(addField(entityModel, entityNumber, "id", entityType.getPrimaryKey(), "id"));
            for (EntityItem<?> item : MetadataUtils.getEntityFieldItems(entityNumber)) {
                // Skips items that are not fields and fields without a storage column name.
                if (!(item instanceof Field) || StringUtils.isEmpty(((Field<?>) item).getFieldName())) {
                    continue;
                }
                IDataEntityProperty property = entityType.getProperty(item.getKey());
                String fieldName = property.getDisplayName().getLocaleValue();
                TreeNode treeNode = addField(entityModel, entityNumber, item.getKey(), property, fieldName);
                // Trace for entity e, base-data field org with carried property name: node e.org,
                // children e.org.id (the referenced entity's key) and e.org.name. Their query
                // numbers are e_org, e_org_id and e_org_name.
                if (item instanceof BasedataField) {
                    MainEntityType refType = MetadataUtils.getMainEntityType(((BasedataProp) property).getBaseEntityId());
                    // A child's parent id is its parent node's id, the full field number of the
                    // base-data field.
                    treeNode.addChild(addField(entityModel, treeNode.getId(), item.getKey() + ".id", refType.getPrimaryKey(), fieldName + ".id"));
                    for (RefProp refProp : ((BasedataField) item).getRefProps()) {
                        treeNode.addChild(addField(entityModel, treeNode.getId(), item.getKey() + "." + refProp.getName(), refProp,
                                fieldName + "." + refProp.getDisplayName().getLocaleValue()));
                    }
                }
                treeNodes.add(treeNode);
            }
            entityNumberAndFieldTreeNodeListMap.put(entityNumber, treeNodes);
        }
    }

    /**
     * Builds one field model, appends it to the shared list and returns its tree node. Example:
     * entity e and path org.id give full number e.org.id and query number e_org_id. Full name is
     * the entity name, a dot, then the field name.
     */
    private TreeNode addField(QueryEntityModel entityModel, String parentNodeId, String fieldPath, IDataEntityProperty property, String fieldName) {
        String fullFieldNumber = entityModel.getEntityNumber() + "." + fieldPath;
        QueryFieldModel fieldModel = new QueryFieldModel();
        fieldModel.setQueryFieldNumber(fullFieldNumber.replace('.', '_'));
        fieldModel.setFullFieldNumber(fullFieldNumber);
        fieldModel.setFieldName(fieldName);
        fieldModel.setFullFieldName(entityModel.getEntityName() + "." + fieldName);
        fieldModel.setValueType(OpenApiHrdiUtils.getPropertyType(property));
        fieldModel.setFieldType(property.getClass().getSimpleName());
        // Only base-data properties are flagged complex.
        fieldModel.setComplexType(property instanceof BasedataProp);
        // Combo fields carry their options as value/name pairs, the name in the current locale.
        if (property instanceof ComboProp) {
            List<Map<String, String>> comboItems = new ArrayList<>();
            for (ValueMapItem item : ((ComboProp) property).getComboItems()) {
                Map<String, String> comboItem = new LinkedHashMap<>(2);
                comboItem.put("value", item.getValue());
                comboItem.put("name", item.getName().getLocaleValue());
                comboItems.add(comboItem);
            }
            fieldModel.setComboItemList(comboItems);
        }
        fieldModel.setEntityNumber(entityModel.getEntityNumber());
        fieldModel.setEntityName(entityModel.getEntityName());
        queryFieldModelList.add(fieldModel);
        // Node id is the full field number. Its parent id is the entity number for top-level
        // fields, or the base-data node's id for children.
        return new TreeNode(parentNodeId, fullFieldNumber, fieldName);
    }

    /**
     * 按字段全编码（实体编码.字段路径，路径经基础资料字段引用其他实体）取字段属性
     *
     * @param fullFieldNumber 字段全编码
     * @return 字段属性，不存在时为null
     */
    public static IDataEntityProperty getProperty(String fullFieldNumber) {
        // Trace "e.org.name": org is read on e. It must be a base-data property, so the walk moves
        // to its base entity, where name is read. "id" at any step maps to the current entity's
        // primary key. A non-base-data property in the middle, or an unknown name, gives null. A
        // string with no dot gives null because the loop never runs.
        String[] parts = fullFieldNumber.split("\\.");
        MainEntityType entityType = MetadataUtils.getMainEntityType(parts[0]);
        IDataEntityProperty property = null;
        for (int i = 1; i < parts.length; i++) {
            if (property != null) {
                if (!(property instanceof BasedataProp)) {
                    return null;
                }
                entityType = MetadataUtils.getMainEntityType(((BasedataProp) property).getBaseEntityId());
            }
            property = "id".equals(parts[i]) ? entityType.getPrimaryKey() : entityType.getProperty(parts[i]);
            if (property == null) {
                return null;
            }
        }
        return property;
    }
}
