/*
 * Finds the HR clouds by number prefix and the apps that belong to them; the second method builds
 * on the first.
 */
package kd.hdtc.hrdi.business.application.external.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.application.external.IBizAppDomainService;

/**
 * 业务云与业务应用服务实现：编码以HR开头的云及HDTC云为HR云
 */
public class BizAppDomainServiceImpl implements IBizAppDomainService {

    /**
     * Public so the tree service can recognise the HDTC cloud; the prefix test here does not use
     * it.
     */
    public static final String HDTC_CLOUD_NUMBER = "HDTC";
    private static final String HR_CLOUD_PREFIX = "HR";

    @Override
    public List<String> getHrCloudIdsWithoutHDTC() {
        List<String> cloudIds = new ArrayList<>(10);
        for (DynamicObject cloud : QueryServiceHelper.query("bos_devportal_bizcloud", "id,number", null)) {
            // Only numbers starting with "HR" pass. "HDTC" starts with "HD", which is how that
            // cloud is left out.
            if (cloud.getString("number").startsWith(HR_CLOUD_PREFIX)) {
                cloudIds.add(cloud.getString("id"));
            }
        }
        return cloudIds;
    }

    @Override
    public List<String> getHrAppIdsWithoutHDTC() {
        List<String> appIds = new ArrayList<>(10);
        // Runs the cloud query again, so the app list reflects the clouds at the time of the call.
        QFilter filter = new QFilter("bizcloud", "in", getHrCloudIdsWithoutHDTC());
        for (DynamicObject app : QueryServiceHelper.query("bos_devportal_bizapp", "id", new QFilter[] {filter})) {
            appIds.add(app.getString("id"));
        }
        return appIds;
    }

}
