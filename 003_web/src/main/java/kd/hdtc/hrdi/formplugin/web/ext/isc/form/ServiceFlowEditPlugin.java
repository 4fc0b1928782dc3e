/*
 * Makes the inherited embedded list page show isc_service_flow bills in the isc_service_flow_tree
 * form.
 */
package kd.hdtc.hrdi.formplugin.web.ext.isc.form;

import kd.bos.list.ListShowParameter;

/**
 * 服务编排编辑页
 *
 */
public class ServiceFlowEditPlugin extends AbstractOpenIscPageEditPlugin {

    @Override
    protected void fillParameter(ListShowParameter listShowParameter) {
        listShowParameter.setFormId("isc_service_flow_tree");
        listShowParameter.setBillFormId("isc_service_flow");
    }
}
