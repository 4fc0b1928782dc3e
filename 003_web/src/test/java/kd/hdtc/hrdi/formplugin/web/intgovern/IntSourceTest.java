/*
 * Tests the integration source form and list against two middle table configs for haos_adminorg.
 * MC_ORG is enabled and has a tree of two fields, of which only orgcode is an integration field.
 * MC_OFF has enable set to 0. The form tests follow how choosing an entity or a config fills in
 * the other, along with the number and the app. The list tests cover generating and viewing the
 * middle table, the id mapping view, starting an initial mapping, and the app tree.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;

public class IntSourceTest {

    @Before
    public void boot() {
        Host.boot();
        Host.run("insert hrdi_midtableconfig [{\"id\":21,\"number\":\"MC_ORG\",\"name\":\"组织中间表配置\",\"entityobj\":\"haos_adminorg\","
                + "\"midentitynumber\":\"hrdi_0orgtest\",\"bizapp\":\"HOMSAPP01\",\"treeentryentity\":[{\"numberalias\":\"orgcode\","
                + "\"entityname\":\"编码\",\"isfield\":true,\"isintegrationfield\":true},{\"numberalias\":\"memo\",\"isfield\":true}]},"
                + "{\"id\":22,\"number\":\"MC_OFF\",\"entityobj\":\"haos_adminorg\",\"enable\":\"0\"}]");
    }

    @Test
    public void choosingTheEntityFillsConfigNumberAndNameAndSaveSetsTheApp() {
        Host.run("open hrdi_intsource");
        Form source = Form.top();
        Host.run("set entityobj \"haos_adminorg\"");
        // Choosing the entity selects the enabled config 21 and copies its number.
        assertEquals(21L, ((DynamicObject) source.getModel().getValue("midtableconfig")).getPkValue());
        assertEquals("MC_ORG", source.getModel().getValue("number"));
        Host.run("f7 midtableconfig");
        // The config picker still lists both configs, MC_OFF included.
        assertEquals(2, ((ListForm) Form.top()).getRows().size());
        Host.run("close");
        Host.run("op save");
        assertEquals("HOMSAPP01", ((DynamicObject) source.getModel().getValue("bizapp")).getPkValue());
        Host.run("open hrdi_intsource");
        // For an entity with no config, the number falls back to the entity number.
        Host.run("set entityobj \"hrpi_person\"");
        assertEquals("hrpi_person", Form.top().getModel().getValue("number"));
        Host.run("open hrdi_intsource");
        // Choosing a config fills the entity from it, even when the config is the disabled MC_OFF.
        Host.run("set midtableconfig 22");
        assertEquals(22L, ((DynamicObject) Form.top().getModel().getValue("midtableconfig")).getPkValue());
        assertEquals("haos_adminorg", ((DynamicObject) Form.top().getModel().getValue("entityobj")).getPkValue());
    }

    @Test
    public void listRegeneratesTheMiddleTableThenShowsIt() {
        Host.run("insert hrdi_intsource [{\"id\":31,\"number\":\"ORG\",\"name\":\"行政组织\",\"entityobj\":\"haos_adminorg\",\"midtableconfig\":21,"
                + "\"bizapp\":\"HOMSAPP01\"},{\"id\":32,\"number\":\"PER\",\"entityobj\":\"hrpi_person\",\"bizapp\":\"HSPMAPP01\"}]");
        Host.run("list hrdi_intsource");
        ListForm list = (ListForm) Form.top();
        // ORG, which has a config, shows both operations; PER, which has none, has both hidden.
        assertEquals("[[viewmidtable, viewidmapping], [viewmidtable(hidden), viewidmapping(hidden)]]", list.getOperationItems().toString());
        Host.run("select 31");
        // viewmidtable asks for confirmation first and returns null. Answering yes generates the
        // middle table entity and posts the success message as the second message.
        assertEquals(null, list.invokeOperation("viewmidtable"));
        Host.run("confirm yes");
        assertEquals("动态生成中间表实体成功", list.getMessages().get(1));
        Host.run("op viewmidtable");
        ListForm midTable = (ListForm) Form.top();
        assertEquals("hrdi_0orgtest", midTable.getMeta().number);
        // Only orgcode, which is marked as an integration field, becomes a property of the
        // generated entity; memo does not.
        assertTrue(midTable.getMeta().entityType.getProperty("orgcode") != null);
        assertFalse(midTable.getMeta().entityType.getProperty("memo") != null);
        assertEquals("行政组织中间表列表", midTable.getFormShowParameter().getCaption());
        Host.run("close");
        Host.run("op viewidmapping");
        assertEquals("hrdi_idmapping", ((ListShowParameter) Form.top().getFormShowParameter()).getBillFormId());
        Host.run("close");
        // Starting the initial mapping from the list passes the selected source id 31 to the
        // progress form as a list of Long.
        Host.run("op syncinitmapping");
        FormShowParameter progress = Form.top().getFormShowParameter();
        assertEquals("hrdi_mappingprogress", progress.getFormId());
        assertEquals(List.of(31L), progress.getCustomParam("intSourceIds"));
    }

    @Test
    public void treeListsTheAppsOfTheSources() {
        Host.run("insert hrdi_intsource [{\"number\":\"ORG\",\"entityobj\":\"haos_adminorg\",\"bizapp\":\"HOMSAPP01\"}]");
        Host.run("list hrdi_intsource");
        kd.bos.form.control.TreeView tree = Form.top().getControl("treeview");
        // Only the app of the inserted source, under its cloud, appears beneath the root.
        assertEquals("全部(01010)[人力云(HRCLOUD01-C)[组织管理(HOMSAPP01-A)]]", tree.getRoot().toString());
    }
}
