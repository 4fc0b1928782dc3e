/*
 * Tests the three-tab wizard of the query API config form. Next and previous move between the tabs
 * and keep the index in the page cache. The save button shows on the last tab but not in view
 * status. A repeated request parameter number is cleared with a message.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;

public class QueryApiConfigWizardTest {

    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void nextAndPreviousWalkTheTabs() {
        Host.run("open hrdi_queryapiconfig");
        Form view = Form.top();
        // On the first tab, previous is hidden and wizardap is disabled.
        assertFalse(view.isVisible("btnprev"));
        assertFalse(view.isEnabled("wizardap"));
        Host.run("set mainentityobj \"hrpi_personorgquery\"");
        Host.run("click btnnext");
        Host.run("click btnnext");
        assertEquals("paramtab", ((Tab) view.getControl("guidecontent")).getCurrentTab());
        // wizardTabIndex counts from 0, so "2" is the third tab, paramtab, where next is replaced
        // by save.
        assertEquals("2", view.getPageCache().get("wizardTabIndex"));
        assertFalse(view.isVisible("btnnext"));
        assertTrue(view.isVisible("btnsave"));
        Host.run("click btnprev");
        assertEquals("fieldtab", ((Tab) view.getControl("guidecontent")).getCurrentTab());
        assertTrue(view.isVisible("btnnext"));
        assertFalse(view.isVisible("btnsave"));
    }

    @Test
    public void viewStatusShowsNoSaveOnTheLastTab() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("hrdi_queryapiconfig");
        param.setStatus(OperationStatus.VIEW);
        // The form is opened in view status, so its value is set through the model and next is
        // clicked on the form itself.
        Form view = Form.open(param, null);
        view.getModel().setValue("mainentityobj", "hrpi_personorgquery");
        view.click("btnnext");
        view.click("btnnext");
        assertFalse(view.isVisible("btnsave"));
    }

    @Test
    public void repeatedRequestParameterIsClearedWithAnError() {
        Host.run("open hrdi_queryapiconfig");
        Form view = Form.top();
        Host.run("addrow requestentryentity");
        Host.run("addrow requestentryentity");
        Host.run("set paramnumber \"empno\" 0");
        Host.run("set paramnumber \"deptno\" 1");
        assertTrue(view.getMessages().isEmpty());
        // Row 1 is set to empno, already used on row 0, so row 1 is blanked and one error is
        // reported; distinct numbers reported nothing.
        Host.run("set paramnumber \"empno\" 1");
        assertEquals("", view.getModel().getValue("paramnumber", 1));
        assertEquals("请求参数不允许重复", view.getMessages().get(0));
    }
}
