/*
 * Triggers asynInitMidTable on the mid-table configuration service after the form's data is bound.
 */
package kd.hdtc.hrdi.formplugin.web.common.form;

import java.util.EventObject;

import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.application.service.middle.IMidTableConfigApplicationService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * @Description 业务集成初始化数据插件
 */
public class HRDIAppHomeInitFormPlugin extends HDTCDataBaseEdit {


    private final IMidTableConfigApplicationService midTableConfigApplicationService = ServiceFactory.getService(IMidTableConfigApplicationService.class);

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // This runs on every afterBindData, so each bind of the form makes the call again rather
        // than once per session.
        midTableConfigApplicationService.asynInitMidTable();
    }
}
