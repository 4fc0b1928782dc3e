/*
 * Prepares the API link configuration field on a new source system record. All API link
 * configurations are queried. If there are none, the apilinkconfig field is hidden; if there is
 * exactly one, it is filled in; if there are several, the field is left for the user to choose.
 */
package kd.hdtc.hrdi.formplugin.web.sourcesys.form;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.apilink.IAPILinkConfigDomainService;

/**
 * 源系统 - 表单插件
 *
 */
public class SourceSystemEditPlugin extends HDTCDataBaseEdit {
    private final IAPILinkConfigDomainService configDomainService = ServiceFactory.getService(IAPILinkConfigDomainService.class);
    private static final String API_LINK_CONFIG = "apilinkconfig";
    @Override
    public void afterCreateNewData(EventObject event) {
        apiLinkConfigFieldHandle();
    }

    /**
     * apiLinkConfig字段处理
     */
    private void apiLinkConfigFieldHandle(){
        // This runs only from afterCreateNewData, so records that already exist keep their saved
        // value.
        DynamicObject[] apiLinks = configDomainService.queryAll();
        // 若不存在，不显示，
        if (apiLinks == null || apiLinks.length == 0) {
            getView().setVisible(false, API_LINK_CONFIG);
        } else if(apiLinks.length == 1){
            // 若存在且唯一一个，默认值为唯一一个，
            getView().getModel().setValue(API_LINK_CONFIG, apiLinks[0]);
        }
    }
}
