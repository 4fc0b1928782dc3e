/*
 * Checks the operation type picker of the operation whitelist form. The setup opens the whitelist
 * and clicks optype, so each test starts with the hrdi_optypeselect dialog on top and whiteList
 * holding the parent form. Picking a row copies its number, name and type back to the parent and
 * sets which fields are shown. Clearing the type clears number and name.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;

public class WhiteListOfOpEditPluginTest {

    private Form whiteList;

    @Before
    public void openWhiteList() {
        Host.boot();
        Host.run("open hrdi_whitelistofop");
        whiteList = Form.top();
        Host.run("click optype");
    }

    @Test
    public void chosenOperationTypeFillsNumberNameAndType() {
        Form select = Form.top();
        assertEquals("hrdi_optypeselect", select.getFormShowParameter().getFormId());
        // Row 3 of the picker is delete, and a double-click picks it and closes the dialog in one
        // step.
        assertEquals("delete", select.getModel().getValue("ftype", 3));
        Host.run("dblrow entryentity 3");
        assertTrue(select.isClosed());
        assertEquals("delete", whiteList.getModel().getValue("number"));
        assertEquals("删除", whiteList.getModel().getValue("name").toString());
        assertEquals("delete", whiteList.getModel().getValue("optype"));
        // delete leaves fservice visible, unlike the refresh case in the next test.
        assertTrue(whiteList.isVisible("fservice"));

        // Clearing optype with an empty string sets number and name to null, not to empty text.
        Host.run("set optype \"\"");
        assertNull(whiteList.getModel().getValue("number"));
        assertNull(whiteList.getModel().getValue("name"));
    }

    @Test
    public void formOperationHidesEntityOperationFields() {
        // Row 8 is refresh; choosing it by row selection and btnok works the same as a
        // double-click.
        Host.run("row entryentity 8");
        Host.run("click btnok");
        assertEquals("refresh", whiteList.getModel().getValue("optype"));
        assertFalse(whiteList.isVisible("fvalidruledes"));
    }

    @Test
    public void okWithoutRowAsksForOneAndCancelChangesNothing() {
        Form select = Form.top();
        Host.run("click btnok");
        assertEquals("请先选择操作", select.getMessages().get(0));
        Host.run("close");
        // Closing without a choice leaves optype as the empty string it started with.
        assertEquals("", whiteList.getModel().getValue("optype"));
    }
}
