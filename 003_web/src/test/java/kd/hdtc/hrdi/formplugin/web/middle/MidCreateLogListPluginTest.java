/*
 * Tests the generation log list of a middle table config. boot saves the fixture config, whose
 * save writes one log, and opens the list with showlog. redo is then run as the default user and
 * as user 2.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;

public class MidCreateLogListPluginTest {

    private ListForm logs;

    @Before
    public void boot() {
        MidTableFixture.bootWithTemplate();
        MidTableFixture.saveConfig();
        Host.run("op showlog");
        logs = (ListForm) Form.top();
    }

    @Test
    public void redoGeneratesAgainAndTheLinkOpensTheDetail() {
        assertEquals("hrdi_midtablecreatelog_ly", logs.getBillFormId());
        assertEquals(1, logs.getRows().size());
        // redo starts a new generation and adds a REDO row after the PAGE_SAVE row.
        Host.run("op redo");
        assertEquals("正在生成中间表，请刷新查看生成状态", logs.getMessages().get(0));
        assertEquals(2, logs.getRows().size());
        assertEquals("[PAGE_SAVE, REDO]", "[" + logs.getRows().get(0).getString("operatetype") + ", " + logs.getRows().get(1).getString("operatetype") + "]");
        Host.run("link objnumber 1");
        Form detail = Form.top();
        assertEquals("hrdi_intlogdetail", detail.getFormShowParameter().getFormId());
        // The detail form gets log type 3 and the id of the clicked row.
        assertEquals("3", detail.getFormShowParameter().getCustomParam("log_type"));
        assertEquals(logs.getRows().get(1).getPkValue(), detail.getFormShowParameter().getCustomParam("id"));
    }

    @Test
    public void redoNeedsViewPermissionOnTheConfig() {
        // User 2 lacks view permission on the config, so redo adds no row and shows no message.
        Host.run("user 2");
        Host.run("op redo");
        assertEquals(1, logs.getRows().size());
        assertEquals(0, logs.getMessages().size());
    }
}
