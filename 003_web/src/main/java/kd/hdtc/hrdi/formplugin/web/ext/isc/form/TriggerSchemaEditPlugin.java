/*
 * Makes the inherited embedded list page show isc_data_copy_trigger bills in the
 * isc_trigger_schema form.
 */
package kd.hdtc.hrdi.formplugin.web.ext.isc.form;

import kd.bos.list.ListShowParameter;

/**
 * 触发器编辑页
 *
 */
public class TriggerSchemaEditPlugin extends AbstractOpenIscPageEditPlugin {

    @Override
    protected void fillParameter(ListShowParameter listShowParameter) {
        listShowParameter.setFormId("isc_trigger_schema");
        listShowParameter.setBillFormId("isc_data_copy_trigger");
    }
}
