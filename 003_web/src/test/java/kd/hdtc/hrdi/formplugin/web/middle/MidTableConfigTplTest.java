/*
 * Tests the middle table template form for hbpm_position. boot adds scene rule R_POS on number,
 * opens the template and chooses the entity, which builds an eight-row field tree. The tests cover
 * the derived table name and app, how the integration and required flags cascade through the tree,
 * the lock on moving the id row, and the list's app tree.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;

public class MidTableConfigTplTest {

    private Form tpl;

    @Before
    public void boot() {
        Host.boot();
        Host.run("insert hrdi_intscenerule {\"number\":\"R_POS\",\"entityobj\":\"hbpm_position\",\"referencefield\":\"number\"}");
        Host.run("open hrdi_midtableconfigtpl");
        Host.run("set entityobj \"hbpm_position\"");
        tpl = Form.top();
    }

    @Test
    public void choosingTheEntityBuildsTheFieldTreeAndTheTableName() {
        // The table name is hrdi_0 followed by the entity number.
        assertEquals("hrdi_0hbpm_position", tpl.getModel().getValue("midentitynumber"));
        assertEquals("HOMSAPP01", tpl.getModel().getDataEntity().getString("bizapp.id"));
        assertEquals("[hbpm_position, billhead, id, number, name, adminorg, establishmentdate, positiontype]", column(tpl, "entitynumber"));
        // Only row 5, adminorg, is base data.
        assertEquals("[false, false, false, false, false, true, false, false]", column(tpl, "isbasedata"));
        // Clearing the entity empties the tree and the table name.
        Host.run("set entityobj null");
        assertEquals(0, tpl.getModel().getEntryRowCount("treeentryentity"));
        assertNull(tpl.getModel().getValue("midentitynumber"));
    }

    @Test
    public void flagsCascadeDownAndUpAndASceneFieldStaysIntegrated() {
        // Flagging row 1, billhead, flags every row; only base data row 5 is also marked for the
        // existence check.
        Host.run("set isintegrationfield true 1");
        assertEquals("[true, true, true, true, true, true, true, true]", column(tpl, "isintegrationfield"));
        assertEquals("[false, false, false, false, false, true, false, false]", column(tpl, "isvalidateexist"));
        // Row 4 is made required and then unflagged, which also clears its required flag and
        // unflags its parents, rows 0 and 1, while the other rows keep their flags.
        Host.run("set ismustinput true 4");
        Host.run("set isintegrationfield false 4");
        assertEquals("[false, false, true, true, false, true, true, true]", column(tpl, "isintegrationfield"));
        assertEquals("false", column(tpl, "ismustinput").split(", ")[4]);
        Host.run("set isintegrationfield false 3");
        // Row 3, number, is R_POS's reference field, so unflagging it is refused and it stays
        // true.
        assertEquals("编码为实体对象(岗位)集成必须的字段，不能去掉", tpl.getMessages().get(0));
        assertEquals("true", column(tpl, "isintegrationfield").split(", ")[3]);
        Host.run("set ismustinput true 6");
        assertEquals("true", column(tpl, "isintegrationfield").split(", ")[6]);
    }

    @Test
    public void idRowsCannotBeMovedOtherRowsCan() {
        Host.run("row treeentryentity 3");
        // Moves that would swap a row with row 2, id, are refused with one message each; moving
        // row 4 up then swaps name and number.
        Host.run("item advcontoolbarap entryup");
        assertEquals("移动属性不能改变内码属性的位置", tpl.getMessages().get(0));
        Host.run("row treeentryentity 2");
        Host.run("item advcontoolbarap entrydown");
        assertEquals(2, tpl.getMessages().size());
        Host.run("row treeentryentity 4");
        Host.run("item advcontoolbarap entryup");
        assertEquals("[hbpm_position, billhead, id, name, number, adminorg, establishmentdate, positiontype]", column(tpl, "entitynumber"));
    }

    @Test
    public void templateListTreeShowsTheAppsOfSavedTemplates() {
        Host.run("set number \"TPL_POS\"");
        Host.run("op save");
        Host.run("close");
        Host.run("list hrdi_midtableconfigtpl");
        ListForm list = (ListForm) Form.top();
        assertEquals(1, list.getRows().size());
        // The app node HSPMAPP01-A does not match the saved template's app, so its list is empty.
        Host.run("node treeview HSPMAPP01-A");
        assertEquals(0, list.getRows().size());
    }
}
