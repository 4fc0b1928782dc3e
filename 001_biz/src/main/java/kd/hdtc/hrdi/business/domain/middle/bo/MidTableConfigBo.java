/*
 * Carries the input and output of field tree building: the business entity and page set by the
 * caller, the row type used to create rows, and the rows the domain service builds and merges.
 */
package kd.hdtc.hrdi.business.domain.middle.bo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;

/**
 * 中间表配置的字段树：业务实体、所在页面，以及构建出的分录行
 */
public class MidTableConfigBo {

    private String bizEntity;
    /**
     * Compared with the template page constant to decide whether template required fields are
     * forced.
     */
    private String page;
    /**
     * Row type for every new tree row; it must be set before the tree is built.
     */
    private DynamicObjectType dynamicObjectType;
    /**
     * Starts empty, so reads before a build return no rows rather than null.
     */
    private List<DynamicObject> dynamicObjectList = new ArrayList<>();

    public String getBizEntity() {
        return bizEntity;
    }

    public void setBizEntity(String bizEntity) {
        this.bizEntity = bizEntity;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * 字段树所在分录的表名；字段树不按表名区分，不保留
     */
    public void setPageEntry(String pageEntry) {
    }

    /**
     * 是否中间表模板页面（否则为中间表配置页面）
     */
    public boolean isTplPage() {
        return MidTableConfigTplConstants.PAGE_HRDI_MIDTABLE_TPL.equals(page);
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    public void setDynamicObjectType(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    public List<DynamicObject> getDynamicObjectList() {
        return dynamicObjectList;
    }

    public void setDynamicObjectList(List<DynamicObject> dynamicObjectList) {
        this.dynamicObjectList = dynamicObjectList;
    }
}
