/*
 * Checks the middle-table list plugin on rows built by MidTableFixture.listRows before each test.
 * Rows are expected in descending key order. The viewintlog, batch_modify and retry operations
 * each open their own form and pass the selection through custom params. For user 2, each of the
 * three operations instead yields one permission message and no form opens.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.MID_TABLE;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;

public class MidTemplateListPluginTest {

    private ListForm list;

    @Before
    public void boot() {
        list = MidTableFixture.listRows();
    }

    @Test
    public void operationsOpenBatchModifyTheSourcesLogAndTheResyncProgress() {
        // Keys 101 to 103 must appear in descending order.
        assertEquals("[103, 102, 101]", List.of(list.getRows().get(0).getPkValue(), list.getRows().get(1).getPkValue(),
                list.getRows().get(2).getPkValue()).toString());
        // L2 shares only the source and L3 only the batch of L1; only L1 is expected for row 101,
        // so both must match.
        Host.run("insert hrdi_intlog [{\"number\":\"L1\",\"intsource\":61,\"batchnumber\":\"B1\"},{\"number\":\"L2\",\"intsource\":61,\"batchnumber\":\"B2\"},"
                + "{\"number\":\"L3\",\"batchnumber\":\"B1\"}]");
        Host.run("select 101");
        Host.run("op viewintlog");
        ListForm logs = (ListForm) Form.top();
        assertEquals("岗位向内集成日志列表", logs.getFormShowParameter().getCaption());
        assertEquals("L1", logs.getRows().get(0).getString("number"));
        assertEquals(1, logs.getRows().size());
        Host.run("close");
        Host.run("select 101 103");
        Host.run("op batch_modify");
        assertEquals("hrdi_midbatchmodify", Form.top().getFormShowParameter().getFormId());
        // The selected keys go in selection order as the primaryKeys custom param.
        assertEquals("[101, 103]", Form.top().getFormShowParameter().getCustomParam("primaryKeys").toString());
        Host.run("close");
        Host.run("select 103");
        Host.run("op retry");
        Form progress = Form.top();
        assertEquals("hrdi_midtableprogress", progress.getFormShowParameter().getFormId());
        // Retry passes the selected ids as intMidIds together with the middle table number as
        // midTableNumber.
        assertEquals("[103]", progress.getFormShowParameter().getCustomParam("intMidIds").toString());
        assertEquals(MID_TABLE, progress.getFormShowParameter().getCustomParam("midTableNumber"));
    }

    @Test
    public void eachOperationNeedsItsPermissionItem() {
        Host.run("user 2");
        Host.run("select 103");
        // All three operations run on the same selection, so three messages are expected in this
        // order.
        for (String op : new String[] {"batch_modify", "retry", "viewintlog"}) {
            Host.run("op " + op);
        }
        assertEquals("[无“HR集成资源”的批量修改权限，请联系管理员。, 无“HR集成资源”的重新同步权限，请联系管理员。, "
                + "无“HR集成资源”的查看集成日志权限，请联系管理员。]", list.getMessages().toString());
        // No form was opened, so the list is still on top.
        assertEquals(list, Form.top());
    }
}
