/*
 * Tests the revision log of middle-table lists. Boot defines a demo bill hrdi_0demo whose list
 * runs MidModifyLogListPlugin, and inserts three hrdi_midmodifylog rows for bill ids 12, 1234 and
 * 99. The tests cover opening one row's log and the whole log. They check how app and entity
 * parameters in Settings show or hide the log button and column. They also check the view
 * permission on the log list and its detail, and the detail form that turns the JSON modify
 * content into tree rows coloured by change kind.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Settings;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.list.ListShowParameter;

public class RevisionLogTest {

    /**
     * Key under which the visibility test puts app parameters into Settings.APP_PARAMS.
     */
    private static final String APP = "XYRL3+A8Z+Z";

    @Before
    public void boot() {
        Host.boot();
        // logview and viewonelog are declared as donothing, so clicking them runs no operation of
        // their own and only the list plugin reacts.
        Host.run("define hrdi_0demo {\"name\":\"演示中间表\",\"kind\":\"bill\",\"fields\":{\"number\":\"text\"},"
                + "\"listPlugins\":[\"kd.hdtc.hrdi.formplugin.web.middle.list.MidModifyLogListPlugin\"],"
                + "\"listColumns\":[\"number\",\"viewlogap\"],\"operations\":{\"logview\":\"donothing\",\"viewonelog\":\"donothing\"}}");
        Host.run("insert hrdi_0demo {\"id\":12,\"number\":\"D1\"}");
        // For bill 12 the one-row view matches by id prefix: "12" and "1234" both start with 12,
        // so two logs are found and "99" is left out.
        Host.run("insert hrdi_midmodifylog [{\"bizobj\":\"hrdi_0demo\",\"modifybillid\":\"12\",\"modifycontent\":\"{}\"},"
                + "{\"bizobj\":\"hrdi_0demo\",\"modifybillid\":\"1234\",\"modifycontent\":\"{}\"},"
                + "{\"bizobj\":\"hrdi_0demo\",\"modifybillid\":\"99\",\"modifycontent\":\"{}\"}]");
    }

    @Test
    public void oneRowsLogOpensFilteredByItsIdPrefix() {
        Host.run("list hrdi_0demo");
        ListForm list = (ListForm) Form.top();
        // With default settings the log button is visible and viewlogap is the second list column.
        assertTrue(list.isVisible("log"));
        assertEquals("viewlogap", list.getColumns().get(1).getListFieldKey());
        Host.run("select 12");
        Host.run("op viewonelog");
        ListForm logs = (ListForm) Form.top();
        assertEquals("演示中间表修订日志", logs.getFormShowParameter().getCaption());
        assertEquals(2, logs.getRows().size());
        // The log page id is the list page id plus "_" plus the row key, here "_12".
        assertEquals(list.getPageId() + "_12", logs.getPageId());
        Host.run("close");
        // logview opens the log without a row filter, so all three logs show.
        Host.run("op logview");
        assertEquals(3, ((ListForm) Form.top()).getRows().size());
    }

    @Test
    public void changeRecordingOffHidesTheLogButtonAndColumnUnlessTheEntityTurnsItOn() {
        // With change checking off at app level, the log button is hidden and only one column
        // remains.
        Settings.APP_PARAMS.put(APP, Map.of("changecheck", false));
        Host.run("list hrdi_0demo");
        assertFalse(Form.top().isVisible("log"));
        assertEquals(1, ((ListForm) Form.top()).getColumns().size());
        // An entity parameter with isopen "1" and changecheck true turns the button back on
        // despite the app setting; with isopen "0" it stays hidden.
        Settings.ENTITY_PARAMS.put("hrdi_0demo", Map.of("isopen", "1", "changecheck", true));
        Host.run("list hrdi_0demo");
        assertTrue(Form.top().isVisible("log"));
        Settings.ENTITY_PARAMS.put("hrdi_0demo", Map.of("isopen", "0", "changecheck", true));
        Host.run("list hrdi_0demo");
        assertFalse(Form.top().isVisible("log"));
    }

    @Test
    public void logListAndDetailNeedViewPermission() {
        // The caption custom param supplies the entity name used in the permission message below.
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_list");
        param.setBillFormId("hrdi_midmodifylog");
        param.setCustomParam("caption", "演示中间表");
        Host.run("user 2");
        // User 2 cannot open the log list at all, so Form.open returns null.
        assertNull(Form.open(param, null));
        Host.run("user 1");
        Host.run("open hrdi_idmapping");
        Form parent = Form.top();
        // User 1 opens the list from hrdi_idmapping, then the user switches to 2 so the detail
        // button's own permission check runs.
        parent.showForm(param);
        Host.run("user 2");
        Host.run("select #0");
        Host.run("op viewdetails");
        assertEquals("暂无基础资料演示中间表的查看权限", ((ListForm) Form.top()).getMessages().get(0));
    }

    @Test
    public void detailShowsTheChangedFieldsColouredByKind() {
        // The content holds the change kind under f and, for each field, caption c, old o and new
        // n. number goes from empty to D7, name keeps x, and entry is a list.
        Host.run("insert hrdi_midmodifylog {\"bizobj\":\"hrdi_0demo\",\"modifybillid\":\"7\",\"modifycontent\":"
                + "\"{\\\"f\\\":\\\"+\\\",\\\"number\\\":{\\\"c\\\":\\\"编码\\\",\\\"o\\\":\\\"\\\",\\\"n\\\":\\\"D7\\\"},"
                + "\\\"name\\\":{\\\"c\\\":\\\"名称\\\",\\\"o\\\":\\\"x\\\",\\\"n\\\":\\\"x\\\"},"
                + "\\\"entry\\\":[{\\\"c\\\":\\\"entry.name\\\"}]}\"}");
        Host.run("list hrdi_midmodifylog");
        Host.run("op viewdetails");
        assertEquals("hrdi_midmodifylog", ((ListShowParameter) Form.top().getFormShowParameter()).getBillFormId());
        // #3 is the fourth row, the log inserted by this test.
        Host.run("select #3");
        Host.run("item toolbarap tblviewdetails");
        Form detail = Form.top();
        assertEquals("hrdi_midlogdetail", detail.getFormShowParameter().getFormId());
        DynamicObjectCollection rows = detail.getModel().getEntryEntity("treeentryentity");
        // Two rows remain, number and the entry. name is left out because its old and new values
        // are both x.
        assertEquals(2, rows.size());
        assertEquals("number", rows.get(0).getString("entrykey"));
        assertEquals(List.of("entry", "entry"), List.of(rows.get(1).getString("entrykey"), rows.get(1).getString("property")));
        // The "+" kind becomes the added status label.
        assertEquals("● 新增", rows.get(0).getString("status"));
        List<?> styles = ((TreeEntryGrid) detail.getControl("treeentryentity")).getCellStyles();
        // The first cell style ends with the colour for the added kind.
        assertTrue(styles.get(0).toString().endsWith("#26B175"));
    }
}
