/*
 * Tests the integration log list and its forms on an org middle table built by
 * MidTableFixture.bootWithOrgTable. Boot seeds the table with one syncMidTableData call in batch
 * B1 with two rows, where K2 has an empty name. That call is expected to leave logs B1 and B10002,
 * the latter for the failing O2, and three logs in all. The tests retry logs, narrow the list by a
 * warning log, open a log's middle-table rows and show its detail. Retries go through a progress
 * form that tick commands drive to the end.
 */
package kd.hdtc.hrdi.formplugin.web.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture;

public class IntLogTest {

    private static final String MID_TABLE = "hrdi_0orglog";

    @Before
    public void boot() {
        MidTableFixture.bootWithOrgTable(MID_TABLE, "number=number", "name=name");
        Host.run("call IIntMidTableService syncMidTableData [\"" + MID_TABLE + "\", \"B1\", \"PS\", [{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\","
                + "\"name\":\"总部\"},{\"hrdisourcesyskey\":\"K2\",\"number\":\"O2\",\"name\":\"\"}]]");
    }

    /**
     * Takes element 0 with no check, so a number that matches no log ends in an index error.
     */
    private static DynamicObject log(String number) {
        return Store.query("hrdi_intlog", new QFilter[] {new QFilter("number", "=", number)}, null).get(0);
    }

    /**
     * Reloads the stored row by entity name and key, then sets and saves the field; the passed row
     * only supplies those two.
     */
    private static void set(DynamicObject row, String field, Object value) {
        DynamicObject stored = Store.load(row.getDataEntityType().getName(), row.getPkValue());
        stored.set(field, value);
        Store.save(stored);
    }

    private static String text(String label) {
        return ((Label) Form.top().getControl(label)).getText();
    }

    @Test
    public void retryTakesServiceExceptionsOnlyAndSyncsTheirRowsAgain() {
        Host.run("list hrdi_intlog");
        ListForm list = (ListForm) Form.top();
        // Neither B10002 nor B1 is in the service-exception status, so both retries are refused
        // with the same message.
        Host.run("select " + log("B10002").getPkValue());
        Host.run("op retry");
        Host.run("select " + log("B1").getPkValue());
        Host.run("op retry");
        assertEquals(List.of("只能重试状态为服务异常的日志", "只能重试状态为服务异常的日志"), list.getMessages());
        set(log("B10002"), "operatestatus", "3");
        set(Store.query(MID_TABLE, new QFilter[] {new QFilter("number", "=", "O2")}, null).get(0), "name", "研发部");
        // Refresh is needed for the list to show status "3", which was written straight to the
        // store; O2 now also has a name, so its resync can succeed.
        Host.run("op refresh");
        assertEquals("3", list.getRows().get(0).getString("operatestatus"));
        Host.run("op retry");
        FormShowParameter progress = Form.top().getFormShowParameter();
        assertEquals("hrdi_intlogretryprogress", progress.getFormId());
        // Two ticks run the progress form to the end; successall then reads 2.
        Host.run("tick");
        Host.run("tick");
        assertEquals("2", text("successall"));
        // The log count stays 3, so the retry updates B10002's status to "1" in place rather than
        // writing a new log.
        assertEquals("1", log("B10002").getString("operatestatus"));
        assertEquals(3, Store.query("hrdi_intlog", null, null).size());
        // The corrected name must have reached haos_adminorg.
        assertEquals(1, Store.query("haos_adminorg", new QFilter[] {new QFilter("name", "=", "研发部")}, null).size());
    }

    @Test
    public void aWarningLogNarrowsTheListAndUnsavedMidTablesLoseTheirView() {
        // Warning log 41 refers to integration number B10002.
        Host.run("insert hrdi_intwarnlog {\"id\":41,\"intnumber\":\"B10002\",\"intnumber_tag\":\"B10002\"}");
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_list");
        param.setBillFormId("hrdi_intlog");
        param.setCustomParam("intWarnLogId", "41");
        // With intWarnLogId set, only the log named by that warning log is listed.
        ListForm list = (ListForm) Form.open(param, null);
        assertEquals(List.of("B10002"), list.getRows().stream().map(row -> row.getString("number")).collect(Collectors.toList()));
        assertNotNull(list.getColumns().stream().filter(column -> "viewmidtable".equals(column.getListFieldKey())).findFirst().orElse(null));
        // With is.save.midtable.data at "0", the list loses its viewmidtable column and retry
        // button, and with no warning filter all 3 logs show.
        MidTableFixture.setBaseConfig("is.save.midtable.data", "0");
        Host.run("list hrdi_intlog");
        list = (ListForm) Form.top();
        assertEquals(3, list.getRows().size());
        assertFalse(list.getColumns().stream().anyMatch(column -> "viewmidtable".equals(column.getListFieldKey())));
        assertFalse(list.isVisible("retry"));
    }

    @Test
    public void viewMidTableShowsTheRowsOfTheLog() {
        Host.run("list hrdi_intlog");
        Host.run("select " + log("B1").getPkValue());
        Host.run("op viewmidtable");
        // B1 covers both synced rows; B10002 covers only the failing O2.
        assertEquals(2, ((ListForm) Form.top()).getRows().size());
        Host.run("close");
        Host.run("select " + log("B10002").getPkValue());
        Host.run("op viewmidtable");
        assertEquals("O2", ((ListForm) Form.top()).getRows().get(0).getString("number"));
        assertEquals(1, ((ListForm) Form.top()).getRows().size());
    }

    @Test
    public void detailShowsTheErrorOfEachLogType() {
        // errorinfo holds a short text and errorinfo_tag the long one; the detail must show the
        // long one.
        String longText = "超时".repeat(200);
        Object msg = Host.insert("hrdi_msgrecordlog", com.alibaba.fastjson.JSON.parseArray("[{\"errorinfo\":\"超时\",\"errorinfo_tag\":\"" + longText + "\"}]")).get(0);
        Object meta = Host.insert("hrdbs_metadatacreatelog", com.alibaba.fastjson.JSON.parseArray("[{\"errormsg\":\"字段重复\"}]")).get(0);
        // Each case gives a record key, a log_type ("1" integration log, "2" message record log,
        // "3" metadata creation log) and the expected content.
        Object[][] cases = {{log("B10002").getPkValue(), "1", "name is empty"}, {msg, "2", longText}, {meta, "3", "字段重复"}};
        for (Object[] c : cases) {
            FormShowParameter param = new FormShowParameter();
            param.setFormId("hrdi_intlogdetail");
            param.setCustomParam("id", c[0]);
            param.setCustomParam("log_type", c[1]);
            assertEquals(c[2], Form.open(param, null).getModel().getValue("content"));
        }
    }

    @Test
    public void midTableRowsAreSyncedAgainFromTheirProgressFormEachUnderItsBatch() {
        // Batch B2 adds O3 with an empty name, so a second failing row and log B20001 appear.
        Host.run("call IIntMidTableService syncMidTableData [\"" + MID_TABLE + "\", \"B2\", \"PS\", [{\"hrdisourcesyskey\":\"K3\",\"number\":\"O3\",\"name\":\"\"}]]");
        Host.run("list " + MID_TABLE);
        List<String> pks = new ArrayList<>();
        for (String number : new String[] {"O2", "O3"}) {
            DynamicObject row = Store.query(MID_TABLE, new QFilter[] {new QFilter("number", "=", number)}, null).get(0);
            set(row, "name", "部门" + number);
            pks.add(row.getPkValue().toString());
        }
        // Rows from two batches are retried together; afterwards both logs B10002 and B20001 read
        // "1".
        Host.run("select " + String.join(" ", pks));
        Host.run("op retry");
        assertEquals("hrdi_midtableprogress", Form.top().getFormShowParameter().getFormId());
        Host.run("tick");
        Host.run("tick");
        assertEquals("2", text("successall"));
        assertEquals(List.of("1", "1"), List.of(log("B10002").getString("operatestatus"), log("B20001").getString("operatestatus")));
        // Boot left 3 logs and B2 added 2, so 5 means the retry wrote no new logs.
        assertEquals(5, Store.query("hrdi_intlog", null, null).size());
    }
}
