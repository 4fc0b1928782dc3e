/*
 * Opening the trigger schema page embeds the integration trigger schema list in the page's
 * flexpanelap container and passes isc_type 3. Closing that list closes the hosting page as well.
 */
package kd.hdtc.hrdi.formplugin.web.ext.isc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class OpenIscPageEditPluginTest {

    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void listIsEmbeddedAndItsClosingClosesThePage() {
        Host.run("open hrdi_triggerschema");
        Form list = Form.top();
        // The list's parent view is the page that hosts it; it is kept to check that it closes
        // along with the list.
        Form page = list.getParentView();
        ListShowParameter param = (ListShowParameter) list.getFormShowParameter();
        assertEquals("isc_trigger_schema", param.getFormId());
        assertEquals("isc_data_copy_trigger", param.getBillFormId());
        assertEquals(ShowType.InContainer, param.getOpenStyle().getShowType());
        assertEquals("flexpanelap", param.getOpenStyle().getTargetKey());
        assertEquals(Integer.valueOf(3), param.getCustomParam("isc_type"));
        Host.run("close");
        assertTrue(page.isClosed());
    }
}
