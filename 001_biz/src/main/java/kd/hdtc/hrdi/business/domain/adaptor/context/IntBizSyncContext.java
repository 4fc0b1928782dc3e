/*
 * Holds one scene's rows for the current thread, so scene adaptors and compare handlers, which
 * take no arguments, can reach them through get(). Each open() must be paired with close() in a
 * finally block, or a later sync on the same pooled thread would see stale rows. Rows can be
 * dropped mid-way with remove(), and the row list, the id map, the field list and the compare map
 * are mutable state shared across the steps of one scene.
 */
package kd.hdtc.hrdi.business.domain.adaptor.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.log.EntityModifyInfo;

/**
 * 同步上下文：当前线程正在同步的一组行
 */
public class IntBizSyncContext {

    private static final ThreadLocal<IntBizSyncContext> CURRENT = new ThreadLocal<>();

    private final String bizEntityNumber;
    private final String midTableNumber;
    private final List<IntRowResult> intRowResultList;
    /**
     * Keyed by each row's business id in input order; two rows with the same id keep only the
     * later one here.
     */
    private final Map<Long, IntRowResult> rowMap = new LinkedHashMap<>();
    private final Map<IntRowResult, EntityModifyInfo> compareMap = new HashMap<>();
    private List<String> fieldNumberList = new ArrayList<>();

    private IntBizSyncContext(String bizEntityNumber, String midTableNumber, List<IntRowResult> intRowResultList) {
        this.bizEntityNumber = bizEntityNumber;
        this.midTableNumber = midTableNumber;
        // A copy, so remove() shrinks only the context's list and not the list the caller passed
        // in.
        this.intRowResultList = new ArrayList<>(intRowResultList);
        intRowResultList.forEach(row -> rowMap.put(row.getBizDataSyncDataMappingBo().getDataMapping().getBizDataKey(), row));
    }

    /**
     * 为当前线程打开上下文，用完须close
     */
    public static IntBizSyncContext open(String bizEntityNumber, String midTableNumber, List<IntRowResult> intRowResultList) {
        IntBizSyncContext context = new IntBizSyncContext(bizEntityNumber, midTableNumber, intRowResultList);
        CURRENT.set(context);
        return context;
    }

    public static IntBizSyncContext get() {
        return CURRENT.get();
    }

    public void close() {
        CURRENT.remove();
    }

    /**
     * 从上下文中去掉一行，后续步骤不再处理它
     */
    public void remove(IntRowResult row) {
        intRowResultList.remove(row);
        // Drops the map entry whose value is this row, keeping the list and the map in step.
        rowMap.values().remove(row);
    }

    public List<IntRowResult> getIntRowResultList() {
        return intRowResultList;
    }

    public Map<Long, IntRowResult> getRowMap() {
        return rowMap;
    }

    public List<String> getFieldNumberList() {
        return fieldNumberList;
    }

    public void setFieldNumberList(List<String> fieldNumberList) {
        this.fieldNumberList = new ArrayList<>(fieldNumberList);
    }

    public String getBizEntityNumber() {
        return bizEntityNumber;
    }

    public String getMidTableNumber() {
        return midTableNumber;
    }

    public Map<IntRowResult, EntityModifyInfo> getCompareMap() {
        return compareMap;
    }
}
