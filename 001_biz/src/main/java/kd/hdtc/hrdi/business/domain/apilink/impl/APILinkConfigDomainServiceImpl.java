/*
 * Reads API link configurations from hrdi_apilinkconfig. It also checks whether a configured
 * server address and port can be reached. test loads the configuration through the shared base
 * query service, validates the port, and probes it with a telnet check. It then saves the
 * resulting link state and returns either "success" or a localized reason.
 */
package kd.hdtc.hrdi.business.domain.apilink.impl;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.network.CheckBean;
import kd.hdtc.hrdbs.common.util.network.CheckNetWorkUtil;
import kd.hdtc.hrdbs.common.util.network.CheckResult;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.apilink.IAPILinkConfigDomainService;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.common.apilink.enums.APILinkStateEnum;

/**
 * API链接配置服务实现
 */
public class APILinkConfigDomainServiceImpl implements IAPILinkConfigDomainService {

    private static final String ENTITY_NUMBER = "hrdi_apilinkconfig";
    /**
     * Timeout passed to every telnet check.
     */
    private static final int TIMEOUT = 5000;

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public DynamicObject queryById(Long id) {
        return baseCommonDomainService.queryOneById(ENTITY_NUMBER, "id,number,name,server_ip,server_port,state", id);
    }

    @Override
    public DynamicObject[] queryAll() {
        // Only enabled configurations are returned, and each carries only id, number and name.
        return BusinessDataServiceHelper.load(ENTITY_NUMBER, "id,number,name", new QFilter[] {new QFilter("enable", "=", "1")});
    }

    @Override
    public String test(Long id) {
        DynamicObject apiLink = queryById(id);
        String port = apiLink.getString("server_port");
        // The port must be made up of digits only. A null or non-numeric port skips the network
        // check and leaves result null.
        CheckResult result = port != null && port.matches("\\d+")
                ? CheckNetWorkUtil.telnet(new CheckBean(apiLink.getString("server_ip"), Integer.parseInt(port), TIMEOUT))
                : null;
        boolean connected = result != null && result.isSuccess();
        // The state is written before returning on every path. A link with a bad port or a failed
        // probe is therefore marked abnormal and saved.
        apiLink.set("state", connected ? APILinkStateEnum.NORMAL.getCode() : APILinkStateEnum.ABNORMAL.getCode());
        SaveServiceHelper.save(new DynamicObject[] {apiLink});
        if (connected) {
            return "success";
        }
        // A null result means the port was rejected. Otherwise the message has the form ip:port
        // followed by the reason reported by the check.
        return result == null ? ResManager.loadKDString("网络端口不合法", "APILinkConfigDomainServiceImpl_0", "hdtc-hrdi-business")
                : String.format(Locale.ROOT, ResManager.loadKDString("连接%1$s:%2$s失败：%3$s", "APILinkConfigDomainServiceImpl_1",
                        "hdtc-hrdi-business"), apiLink.getString("server_ip"), port, result.getMsg());
    }

}
