/*
 * Tests batch modification on the list of the generated middle table. The fixture gives rows 101
 * (status 1), 102 (status 2) and 103 (status 0). Each test selects rows, runs batch_modify, fills
 * the field picker and clicks btnok, then reads the stored rows and hrdi_midmodifylog. The three
 * tests cover the length check with one log per changed row, the refusal of a row whose status
 * blocks revision, and the source system field offered when the base config enables it.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.MID_TABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;

public class MidBatchModifyTest {

    private ListForm list;

    @Before
    public void boot() {
        list = MidTableFixture.listRows();
    }

    /**
     * Reads number back from the store, so the assertions see what was saved and not what the list
     * shows.
     */
    private static String number(long id) {
        return Store.load(MID_TABLE, id).getString("number");
    }

    @Test
    public void theNewValueIsSavedOnTheChosenRowsAndLoggedForTheRevisionLog() {
        Host.run("select 101 103");
        Host.run("op batch_modify");
        Form modify = Form.top();
        // The picker offers the fields keyed by field number, each with its caption.
        assertEquals("[number=编码, name=名称, positiontype=岗位类型]", ((ComboEdit) modify.getControl("fieldnames")).getComboItems().toString());
        Host.run("set fieldnames \"number\"");
        assertTrue(modify.isVisible("textfield"));
        assertTrue(((FieldEdit) modify.getControl("textfield")).isMustInput());
        Host.run("set textfield \"P12345678\"");
        Host.run("click btnok");
        // P12345678 is nine characters and number allows eight, so nothing is saved and 101 keeps
        // P1.
        assertEquals("输入长度超长，最大长度：8", modify.getMessages().get(0));
        assertEquals("P1", number(101));
        Host.run("set textfield \"P9\"");
        Host.run("click btnok");
        Host.run("close");
        // The expression gives P9 only if both 101 and 103 now read P9, because 103's number with
        // P9 removed must be empty.
        assertEquals("P9", number(101) + number(103).replace("P9", ""));
        // 102 was not selected, so it is untouched.
        assertEquals("P1", number(102));
        List<DynamicObject> logs = Store.query("hrdi_midmodifylog", null, null);
        assertEquals(2, logs.size());
        // The first log's content must hold the number entry with its caption and both values, and
        // the content itself is the failure message.
        assertTrue(logs.get(0).getString("modifycontent"), logs.get(0).getString("modifycontent").contains("\"number\":{\"c\":\"编码\",\"o\":\"P1\",\"n\":\"P9\"}"));
        Host.run("select 103");
        Host.run("op viewonelog");
        // viewonelog on 103 lists only that row's own log.
        assertEquals(1, ((ListForm) Form.top()).getRows().size());
    }

    @Test
    public void aSyncedRowIsNotRevisedAndTheResultPageSaysWhy() {
        Host.run("select 102");
        Host.run("op batch_modify");
        Host.run("set fieldnames \"positiontype\"");
        assertTrue(Form.top().isVisible("combofield"));
        Host.run("set combofield \"2\"");
        Host.run("click btnok");
        Host.run("close");
        Form result = Form.top();
        assertEquals("hrdbs_operationresult", result.getFormShowParameter().getFormId());
        // Row 102 has status 2, so the revision is refused and the error names it by source key
        // K1. Nothing is stored and nothing is logged.
        assertEquals("[HR_K1：集成状态不为待同步或同步失败，无法修订。]", result.getFormShowParameter().getCustomParam("errorMsgList").toString());
        assertEquals(null, Store.load(MID_TABLE, 102L).get("positiontype"));
        assertEquals(0, Store.query("hrdi_midmodifylog", null, null).size());
    }

    @Test
    public void theSourceFieldsAreOfferedWhenConfiguredAndTheSystemIsSavedByNumber() {
        // Setting batch.modify.common.field to 1 puts the source system field at the front of the
        // picker.
        Host.run("insert hrdi_baseconfig {\"number\":\"batch.modify.common.field\",\"value\":\"1\"}");
        Host.run("insert hrdi_sourcesys {\"id\":15,\"number\":\"HR2\",\"name\":\"人力系统\"}");
        Host.run("select 103");
        Host.run("op batch_modify");
        assertTrue(((ComboEdit) Form.top().getControl("fieldnames")).getComboItems().toString().startsWith("[hrdisourcesys=源系统"));
        Host.run("set fieldnames \"hrdisourcesys\"");
        Host.run("set basedatafield 15");
        Host.run("click btnok");
        // The base data field takes id 15, but the row stores that system's number, HR2.
        assertEquals("HR2", Store.load(MID_TABLE, 103L).getString("hrdisourcesys"));
    }
}
