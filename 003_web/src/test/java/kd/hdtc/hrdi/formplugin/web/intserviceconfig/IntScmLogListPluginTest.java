/*
 * Checks the number link of the integration scheme log list, where each log row's inttype decides
 * which run list opens. The test seeds flows, their runs and two logs, then follows each link.
 * Last, it deletes a log to get the missing-record message.
 */
package kd.hdtc.hrdi.formplugin.web.intserviceconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.list.ListShowParameter;

public class IntScmLogListPluginTest {

    @Test
    public void numberLinkOpensTheRunsOfTheScheme() {
        Host.boot();
        // Flows 41 and 43 share number SF1, so log 1's link lists the runs of both, giving two
        // rows, while P3 of SF9 is left out.
        Host.run("insert isc_service_flow [{\"id\":41,\"number\":\"SF1\"},{\"id\":43,\"number\":\"SF1\"},{\"id\":44,\"number\":\"SF9\"}]");
        Host.run("insert isc_sf_proc_inst [{\"number\":\"P1\",\"flow\":41},{\"number\":\"P2\",\"flow\":43},{\"number\":\"P3\",\"flow\":44}]");
        Host.run("insert hrdi_intscmlog [{\"id\":1,\"number\":\"LOG1\",\"inttype\":\"isc_service_flow\",\"intscm\":41},"
                + "{\"id\":2,\"number\":\"LOG2\",\"inttype\":\"isc_data_copy_trigger\",\"intscm\":99}]");
        Host.run("list hrdi_intscmlog");
        ListForm logs = (ListForm) Form.top();
        Host.run("link number 0");
        assertEquals(2, ((ListForm) Form.top()).getRows().size());
        Host.run("close");
        Host.run("link number 1");
        // A data copy trigger log opens an isc_data_copy_execution list instead.
        assertEquals("isc_data_copy_execution", ((ListShowParameter) Form.top().getFormShowParameter()).getBillFormId());
        Host.run("close");
        // The row is deleted after the list was drawn, so it is still on screen, and following its
        // link reports the missing record on the log list.
        Store.delete("hrdi_intscmlog", 1L);
        Host.run("link number 0");
        assertEquals("您要读取的数据在系统中不存在，可能已经被删除。请刷新页面重试!", logs.getMessages().get(0));
    }
}
