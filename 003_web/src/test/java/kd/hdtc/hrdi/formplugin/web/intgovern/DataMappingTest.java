/*
 * Tests the initial id mapping run and its retry. Setup builds the middle table hrdi_0orgmap,
 * mapping code to number and name to name, and syncs three source rows into it. It clears any
 * existing id mappings and sets init.data.mapping.max.count to 2, so each chunk holds at most two
 * rows. It then starts syncinitmapping and ticks once. Further ticks advance the progress form,
 * whose labels count successes, failures and ignored rows. The stored id mappings, the map record
 * and the mapping logs show how the run was split and retried.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture;

public class DataMappingTest {

    private static final String MID_TABLE = "hrdi_0orgmap";

    @Before
    public void boot() {
        MidTableFixture.bootWithOrgTable(MID_TABLE, "code=number", "name=name");
        // K3 has an empty name; it is the row that ends up ignored.
        Host.run("call IIntMidTableService syncMidTableData [\"" + MID_TABLE + "\", \"B1\", \"PS\", [{\"hrdisourcesyskey\":\"K1\",\"code\":\"O1\","
                + "\"name\":\"总部\"},{\"hrdisourcesyskey\":\"K2\",\"code\":\"O2\",\"name\":\"研发部\"},{\"hrdisourcesyskey\":\"K3\",\"code\":\"O3\",\"name\":\"\"}]]");
        // Removes every id mapping so the run starts with nothing already mapped.
        Store.query("hrdi_idmapping", null, null).forEach(row -> Store.delete("hrdi_idmapping", row.getPkValue()));
        MidTableFixture.setBaseConfig("init.data.mapping.max.count", "2");
        Host.run("op syncinitmapping");
        Host.run("tick");
    }

    private static String text(String label) {
        return ((Label) Form.top().getControl(label)).getText();
    }

    private static List<String> mappedKeys() {
        return Store.query("hrdi_idmapping", null, "sourcekey").stream().map(row -> row.getString("sourcekey")).collect(Collectors.toList());
    }

    @Test
    public void initMapsTheRowsOfTheSourceInChunks() {
        Host.run("tick");
        assertEquals(List.of("2", "0", "1"), List.of(text("successnum"), text("failnum"), text("ignorenum")));
        assertEquals(List.of("K1", "K2"), mappedKeys());
        DynamicObject record = Store.query("hrdi_datamaprecord", null, null).get(0);
        assertEquals("code=number", record.getString("relationinfo"));
        List<DynamicObject> logs = Store.query("hrdi_datamappinglog", null, "startoffset");
        // With a chunk size of 2, three rows give logs for offsets 0-2 and 2-3, both with status
        // 1. The first log handled 2 rows; the second, holding only K3, handled 0.
        assertEquals("[0-2:1:2, 2-3:1:0]", logs.stream().map(log -> log.getLong("startoffset") + "-" + log.getLong("endoffset") + ":"
                + log.getString("handlestatus") + ":" + log.getInt("handlecount")).collect(Collectors.toList()).toString());
    }

    @Test
    public void aSourceWithoutAConfigFailsAndTheOthersAreMapped() {
        // Source 32 has no middle table config. Running 32 and 31 together gives one failure for
        // 32, while the rows of 31 are mapped as before.
        Host.run("tick");
        Host.run("close");
        Host.run("insert hrdi_intsource {\"id\":32,\"number\":\"NOCFG\",\"name\":\"无配置\",\"entityobj\":\"haos_adminorg\"}");
        Host.run("op refresh");
        Host.run("select 32 31");
        Host.run("op syncinitmapping");
        Host.run("tick");
        Host.run("tick");
        assertEquals(List.of("2", "1", "1"), List.of(text("successnum"), text("failnum"), text("ignorenum")));
    }

    @Test
    public void theInitMayGoToTheBackgroundAndItsClickShowsTheCounts() {
        Form dialog = Form.top();
        // btnok sends the run to the background and replaces the dialog with the
        // hrdi_mappingprogress form, where a tick shows the counts.
        Host.run("click btnok");
        assertTrue(Form.top() != dialog);
        assertEquals("hrdi_mappingprogress", Form.top().getFormShowParameter().getFormId());
        Host.run("tick");
        assertEquals("2", text("successnum"));
    }

    @Test
    public void aRunSentToTheBackgroundKeepsItsOwnJobWhileAnotherRuns() {
        // first is the dialog of the run started in setup; its parent is the source list used to
        // start a second run.
        Form first = Form.top();
        ListForm list = (ListForm) first.getParentView();
        Host.run("insert hrdi_intsource {\"id\":32,\"number\":\"NOCFG\",\"name\":\"无配置\",\"entityobj\":\"haos_adminorg\"}");
        list.select(List.of("32"));
        // A second run, for the unconfigured source 32, starts and is ticked once before the first
        // run is sent to the background.
        list.invokeOperation("syncinitmapping");
        ((ProgressBar) Form.top().getControl("progress")).tick();
        first.click("btnok");
        Host.run("tick");
        // The counts match the first run alone, so the background run kept its own job and was not
        // mixed with the second run.
        assertEquals(List.of("2", "0", "1"), List.of(text("successnum"), text("failnum"), text("ignorenum")));
    }

    @Test
    public void retryMapsTheLogsRowsAgainOrKeepsTheFailure() {
        Host.run("tick");
        Host.run("close");
        // Removing the mappings means a successful retry has to map K1 and K2 again from the log's
        // offsets.
        Store.query("hrdi_idmapping", null, null).forEach(row -> Store.delete("hrdi_idmapping", row.getPkValue()));
        Host.run("list hrdi_datamappinglog");
        ListForm list = (ListForm) Form.top();
        Host.run("select #0");
        Host.run("op retry");
        DynamicObject log = Store.load("hrdi_datamappinglog", list.getRows().get(0).getPkValue());
        // The successful retry sets status 1, counts one retry and handles the two rows of the
        // first log.
        assertEquals(List.of("1", 1, 2), List.of(log.getString("handlestatus"), log.getInt("retrycount"), log.getInt("handlecount")));
        assertEquals(List.of("K1", "K2"), mappedKeys());
        DynamicObject record = Store.query("hrdi_datamaprecord", null, null).get(0);
        // A middle table number of more than 300 characters makes the next retry fail.
        record.set("midtablenumber", "hrdi_0" + "x".repeat(300));
        Store.save(record);
        Host.run("op retry");
        log = Store.load("hrdi_datamappinglog", log.getPkValue());
        assertEquals(List.of("2", 2, 2), List.of(log.getString("handlestatus"), log.getInt("retrycount"), log.getInt("handlecount")));
        // errorinfo is cut to 255 characters, while errorinfo_tag keeps the longer text.
        assertEquals(255, log.getString("errorinfo").length());
        assertTrue(log.getString("errorinfo_tag").length() > 300);
    }
}
