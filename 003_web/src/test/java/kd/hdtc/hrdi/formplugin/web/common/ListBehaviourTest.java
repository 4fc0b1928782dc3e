/*
 * Covers behaviour shared by several list forms. This includes gating operations by user, hiding
 * controls unless the platform ISV setting is on, ordering source systems, the filters of the
 * query API list, and retrying message records and data mapping logs. Most tests insert records
 * with host commands, open a list, select rows by position and run operations. They then check the
 * store, the messages, or the form that opens. Settings.platformIsv is a static switch, so the
 * test that sets it restores it in a finally block.
 */
package kd.hdtc.hrdi.formplugin.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Settings;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;

public class ListBehaviourTest {

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * Opens the list of the given entity and returns it, since the list becomes the top form.
     */
    private static ListForm list(String entity) {
        Host.run("list " + entity);
        return (ListForm) Form.top();
    }

    @Test
    public void onlyAnAdministratorMayRunTheGatedOperations() {
        Host.run("insert hrdi_whitelistofop {\"number\":\"save\",\"name\":\"保存\",\"optype\":\"save\"}");
        ListForm list = list("hrdi_whitelistofop");
        Host.run("select #0");
        // Run as the default booted user, disable succeeds and stores enable as 0.
        Host.run("op disable");
        assertEquals("0", Store.load("hrdi_whitelistofop", list.getRows().get(0).getPkValue()).getString("enable"));
        // After switching to user 2, enable returns null instead of a result and posts a
        // permission message.
        Host.run("user 2");
        assertNull(list.invokeOperation("enable"));
        assertEquals("无“操作白名单”的启用权限，请联系管理员。", list.getMessages().get(0));
        // Refresh is not gated, so it adds no second message.
        list.invokeOperation("refresh");
        assertEquals(1, list.getMessages().size());
    }

    @Test
    public void vendorButtonsAndLogColumnAreHiddenForOtherVendors() {
        ListForm list = list("hrdi_whitelistofop");
        // With platformIsv false, the new and delete buttons, the log column and the edit form's
        // save button all stay hidden.
        assertFalse(list.isVisible("tblnew"));
        assertFalse(list.isVisible("tbldel"));
        assertFalse(list.getColumns().stream().anyMatch(c -> "viewlogap".equals(c.getListFieldKey())));
        Host.run("open hrdi_whitelistofop");
        assertFalse(Form.top().isVisible("btnsave"));
        Settings.platformIsv = true;
        try {
            assertTrue(list("hrdi_whitelistofop").isVisible("tblnew"));
        } finally {
            // Reset in finally so that a failed assertion cannot leave the static setting on for
            // later tests.
            Settings.platformIsv = false;
        }
    }

    @Test
    public void sourceSystemsAreOrderedByTypeThenNumber() {
        // Type 1 has number B and type 2 has number A. Ordering by type number therefore puts S3
        // first, then S1 and S2 by their own numbers.
        Host.run("insert hrdi_sourcesystype [{\"id\":1,\"number\":\"B\"},{\"id\":2,\"number\":\"A\"}]");
        Host.run("insert hrdi_sourcesys [{\"number\":\"S2\",\"sourcesystype\":1},{\"number\":\"S1\",\"sourcesystype\":1},"
                + "{\"number\":\"S3\",\"sourcesystype\":2}]");
        List<String> numbers = list("hrdi_sourcesys").getRows().stream().map(r -> r.getString("number")).collect(Collectors.toList());
        assertEquals(List.of("S3", "S1", "S2"), numbers);
    }

    @Test
    public void queryApiListDropsStateFiltersAndRefreshesAfterPublish() {
        Host.run("insert hrdi_queryapiconfig {\"number\":\"Q1\"}");
        ListForm list = list("hrdi_queryapiconfig");
        // Only number and name remain as filter columns; the state filters are dropped.
        assertEquals("[number, name]", list.getFilterColumns().toString());
        // Q2 is inserted after the list opened, so it can only appear in the list if publish
        // refreshes it.
        Host.run("insert hrdi_queryapiconfig {\"number\":\"Q2\"}");
        Host.run("select #0");
        Host.run("op publish_in_openapi");
        assertEquals(2, list.getRows().size());
    }

    @Test
    public void messageRecordRetrySendsAgainThroughProgressAndTheLinkOpensTheDetail() {
        // Only source system 11 has a subscriber, so M1 is sent again while M2 fails.
        Host.run("insert msg_subscriber {\"number\":\"SUB\",\"sourcesys\":11}");
        Host.run("insert hrdi_msgrecordlog [{\"number\":\"M1\",\"sourcesys\":11},{\"number\":\"M2\",\"sourcesys\":12}]");
        ListForm list = list("hrdi_msgrecordlog");
        Object id = list.getRows().get(0).getPkValue();
        Host.run("select #0 #1");
        Host.run("op retry");
        FormShowParameter progress = Form.top().getFormShowParameter();
        assertEquals("hrdi_msgrecordlogprocess", progress.getFormId());
        // The progress form receives the selected ids in selection order.
        assertEquals(List.of(id, list.getRows().get(1).getPkValue()), progress.getCustomParam("msgRecordLogIds"));
        Host.run("tick");
        Host.run("tick");
        assertEquals("2", ((Label) Form.top().getControl("successall")).getText());
        DynamicObject failed = Store.load("hrdi_msgrecordlog", list.getRows().get(1).getPkValue());
        // M1 ends with status 1. M2 ends with status 2, a retry count of 1 and the message that
        // the target system has no enabled subscriber.
        assertEquals(List.of("1", "2", 1, "目标系统没有已启用的消息订阅者"), List.of(Store.load("hrdi_msgrecordlog", id).getString("status"),
                failed.getString("status"), failed.getInt("retrycount"), failed.getString("errorinfo")));
        Host.run("close");
        Host.run("select #1");
        Host.run("op retry");
        Host.run("tick");
        // Retrying M2 on its own raises its retry count to 2, and a progress form stays on top.
        Host.run("click btnok");
        assertEquals(2, Store.load("hrdi_msgrecordlog", failed.getPkValue()).getInt("retrycount"));
        assertEquals("hrdi_msgrecordlogprocess", Form.top().getFormShowParameter().getFormId());
        Host.run("tick");
        assertEquals("1", ((Label) Form.top().getControl("successall")).getText());
        Host.run("close");
        // The number link of row 0 opens the log detail form instead of the record itself, passing
        // the row id and a log type as custom parameters.
        Host.run("link number 0");
        FormShowParameter detail = Form.top().getFormShowParameter();
        assertEquals("hrdi_intlogdetail", detail.getFormId());
        assertEquals(id, detail.getCustomParam("id"));
        assertEquals("2", detail.getCustomParam("log_type"));
    }

    @Test
    public void dataMappingRetryTellsSuccessAndRefreshes() {
        Host.run("insert hrdi_datamappinglog {\"startoffset\":0,\"endoffset\":100}");
        ListForm list = list("hrdi_datamappinglog");
        Host.run("select #0");
        // This second log is inserted after the list opened, so seeing two rows proves the retry
        // refreshed the list.
        Host.run("insert hrdi_datamappinglog {\"startoffset\":100,\"endoffset\":200}");
        Host.run("op retry");
        assertEquals("重试成功", list.getMessages().get(0));
        assertEquals(2, list.getRows().size());
    }
}
