/*
 * Counts for one sync call; the failure count is derived from the error map, so each failing
 * source key counts once.
 */
package kd.hdtc.hrdi.business.domain.adaptor.bo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同步结果：成功数、失败数与失败行（外部系统主键）的原因
 */
public class BizDataSyncResultBo {

    private int successCount;
    private final Map<String, String> errorMap = new LinkedHashMap<>();

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return errorMap.size();
    }

    public Map<String, String> getErrorMap() {
        return errorMap;
    }
}
