/*
 * Checks whether the server of an API link configuration can be reached. Before binding, it loads
 * the configuration whose id is passed as the "id" custom parameter and copies server_ip and
 * server_port into the form. After a check_ping or check_telnet operation, it reads those fields
 * back, validates them, runs the matching check, and writes a formatted result into check_result.
 * A validation failure throws HDTCBizException before any check runs, leaving check_result
 * unchanged.
 */
package kd.hdtc.hrdi.formplugin.web.apilink.form;

import java.util.EventObject;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.network.CheckBean;
import kd.hdtc.hrdbs.common.util.network.CheckNetWorkUtil;
import kd.hdtc.hrdbs.common.util.network.CheckResult;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.apilink.IAPILinkConfigDomainService;

public class CheckNetworkFormPlugin extends HDTCDataBaseEdit  {

    private final IAPILinkConfigDomainService domainService = ServiceFactory.getService(IAPILinkConfigDomainService.class);


    private final String PING_COST  = ResManager.loadKDString("ping耗时:%sms ","CheckNetWorkThread_0","hdtc-hrdi-formplugin",new Object[0]);

    private final String TELNET_SUCCESS  = ResManager.loadKDString("telnet成功，耗时:%sms ","CheckNetWorkThread_1","hdtc-hrdi-formplugin",new Object[0]);

    private final String TELNET_FAIL  = ResManager.loadKDString("telnet失败，耗时:%sms ","CheckNetWorkThread_2","hdtc-hrdi-formplugin",new Object[0]);

    private final String FAIL_TIP  = ResManager.loadKDString("失败原因:%s","CheckNetWorkThread_3","hdtc-hrdi-formplugin",new Object[0]);

    private final String IP_ERROR  = ResManager.loadKDString("ip或域名为空","CheckNetworkFormPlugin_4","hdtc-hrdi-formplugin",new Object[0]);

    private final String PORT_ERROR  = ResManager.loadKDString("网络端口不合法","CheckNetworkFormPlugin_5","hdtc-hrdi-formplugin",new Object[0]);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The custom parameter is cast to Long, and the queried record is used directly to fill
        // both fields.
        Long apiLinkId = this.getView().getFormShowParameter().getCustomParam("id");
        DynamicObject apiLinkDyn = domainService.queryById(apiLinkId);
        this.getModel().setValue("server_ip",apiLinkDyn.getString("server_ip"));
        this.getModel().setValue("server_port",apiLinkDyn.getString("server_port"));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // The check runs after the operation completes, and only for these two keys.
        if ("check_ping".equals(operateKey) || "check_telnet".equals(operateKey)) {
            this.handleCommand(args);
        }
    }

    /**
     * 处理网络检查命令
     * @param args 事件
     */
    private void handleCommand(AfterDoOperationEventArgs args) {
        String ip = (String)this.getModel().getValue("server_ip");
        String portValue = (String)this.getModel().getValue("server_port");
        // 端口为空或不是数字时按非法端口处理
        int port = NumberUtils.toInt(portValue);
        String operateKey = args.getOperateKey();
        // 1:检验参数
        this.paramCheck(ip, port, operateKey);
        // 2:进行ping和telnet检查
        this.networkCheck(ip,port,operateKey);
    }

    /**
     * 进行ping和telnet检查
     */
    public void networkCheck(String ip,int port,String operateKey) {
        String resultMsg = null;
        // ping
        if ("check_ping".equals(operateKey)) {
            // Ping is built from the host alone; telnet below adds the port.
            CheckResult result = CheckNetWorkUtil.ping(new CheckBean(ip, 5000));
            // The result is the cost line, then CRLF, then the ping output. For example, a
            // timespan of 12 fills the cost template with 12.
            resultMsg = String.format(Locale.ROOT, this.PING_COST, result.getTimespan()) + "\r\n" + result.getMsg();
        }
        // telnet
        else if ("check_telnet".equals(operateKey)) {
            CheckResult result = CheckNetWorkUtil.telnet(new CheckBean(ip, port, 5000));
            // On success only the elapsed time is shown; on failure the reason from the result
            // message is appended after CRLF.
            if (result.isSuccess()) {
                resultMsg = String.format(Locale.ROOT, this.TELNET_SUCCESS, result.getTimespan()) + "\r\n";
            } else {
                resultMsg = String.format(Locale.ROOT, this.TELNET_FAIL, result.getTimespan()) + "\r\n" +
                String.format(Locale.ROOT, this.FAIL_TIP, result.getMsg());
            }
        }
        // If operateKey matches neither key, resultMsg stays null and null is written to
        // check_result.
        this.getView().getModel().setValue("check_result", resultMsg);
    }

    /**
     *参数校验
     */
    private void paramCheck(String ip,int port, String operateKey) {
        // ping
        if ("check_ping".equals(operateKey)) {
            if(StringUtils.isEmpty(ip)){
                throw new HDTCBizException(IP_ERROR);
            }
        }
        // telnet
        else if ("check_telnet".equals(operateKey)) {
            if(StringUtils.isEmpty(ip)){
                throw new HDTCBizException(IP_ERROR);
            }
            // This rejects the 0 that toInt yields for blank or non-numeric input, as well as
            // negative numbers.
            if(port<=0){
                throw new HDTCBizException(PORT_ERROR);
            }
        }
    }
}
