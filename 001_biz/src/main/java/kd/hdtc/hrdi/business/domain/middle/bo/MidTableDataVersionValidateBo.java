/*
 * Decides whether a middle table row is the newest version for its source system and source key.
 * The constructor runs one load for all the given rows. That load fetches every successfully
 * synced row of the same middle entity with a matching source key, and the latest modify date is
 * kept per key and system. isLastVersion then compares a row's own modify date with that latest
 * date.
 */
package kd.hdtc.hrdi.business.domain.middle.bo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;

/**
 * 中间表数据的版本校验：同一来源系统与来源系统唯一标识下，是否已有更新的同步成功数据
 */
public class MidTableDataVersionValidateBo {

    /**
     * Status value of successfully synced rows.
     */
    private static final String SYNC_SUCCESS = "2";
    private final Map<String, Date> lastSuccessDateMap = new HashMap<>(16);

    public MidTableDataVersionValidateBo(List<DynamicObject> rows) {
        // With no rows there is no entity to query, so every later check returns true.
        if (rows.isEmpty()) {
            return;
        }
        // All rows are taken to belong to the first row's middle entity.
        String midEntityNumber = rows.get(0).getDataEntityType().getName();
        Set<String> sourceSysKeys = rows.stream().map(row -> row.getString(OpenApiConstants.HRDI_SOURCE_SYS_KEY)).collect(Collectors.toSet());
        QFilter filter = new QFilter(OpenApiConstants.HRDI_SOURCE_SYS_KEY, "in", sourceSysKeys).and(new QFilter("hrdiintstatus", "=", SYNC_SUCCESS));
        for (DynamicObject success : BusinessDataServiceHelper.load(midEntityNumber, "hrdisourcesys,hrdisourcesyskey,hrdimodifydate", new QFilter[] {filter})) {
            Date modifyDate = success.getDate("hrdimodifydate");
            if (modifyDate != null) {
                // Keeps the later of two dates for the same group; success rows without a modify
                // date are ignored.
                lastSuccessDateMap.merge(groupKey(success), modifyDate, (a, b) -> a.after(b) ? a : b);
            }
        }
    }

    /**
     * 是否为最新版本：同组没有修改时间更晚的同步成功数据
     *
     * @param row 中间表数据
     * @return 是否最新
     */
    public boolean isLastVersion(DynamicObject row) {
        Date lastSuccessDate = lastSuccessDateMap.get(groupKey(row));
        Date modifyDate = row.getDate("hrdimodifydate");
        // True when the group has no successful row, or when the row's date is not before the
        // latest success. With the latest success at 10:00, a row at 10:00 or 11:00 gives true; a
        // row at 9:00 or with no date gives false.
        return lastSuccessDate == null || modifyDate != null && !lastSuccessDate.after(modifyDate);
    }

    private static String groupKey(DynamicObject row) {
        return row.getString(OpenApiConstants.HRDI_SOURCE_SYS_KEY) + "+" + row.getString(OpenApiConstants.HRDI_SOURCE_SYS);
    }
}
