/*
 * Bean naming a query entity by number and display name; QueryFieldModel extends it.
 */
package kd.hdtc.hrdi.common.queryapi.model;

/**
 * 查询实体
 */
public class QueryEntityModel {

    private String entityNumber;
    private String entityName;

    /**
     * No-arg constructor for bean-style creation; QueryFieldModel's implicit constructor calls it,
     * leaving both fields null.
     */
    public QueryEntityModel() {
    }

    public QueryEntityModel(String entityNumber, String entityName) {
        this.entityNumber = entityNumber;
        this.entityName = entityName;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
