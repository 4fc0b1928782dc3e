/*
 * Tests the integration relation edit form, the guide and batch add that create relations in bulk,
 * and the relation list. Setup inserts a link config and two source systems: PS uses link 5 and TA
 * has none. It also inserts a middle table config for haos_adminorg and two integration sources:
 * ORG uses that config and PER has none. Finally it adds two service flows, one with TIMER and one
 * with MANUAL init mode. Changing fields on the form drives its number, name, caption, allowed
 * integration types and default scheme. The list tests check which row operations are visible and
 * what each one opens.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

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
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;

public class IntRelationTest {

    @Before
    public void boot() {
        Host.boot();
        Host.run("insert hrdi_apilinkconfig {\"id\":5,\"number\":\"L1\"}");
        Host.run("insert hrdi_sourcesys [{\"id\":11,\"number\":\"PS\",\"name\":\"薪酬系统\",\"apilinkconfig\":5},{\"id\":12,\"number\":\"TA\",\"name\":\"考勤系统\"}]");
        Host.run("insert hrdi_midtableconfig {\"id\":21,\"number\":\"MC\",\"entityobj\":\"haos_adminorg\",\"midentitynumber\":\"hrdi_0relorg\"}");
        Host.run("insert hrdi_intsource [{\"id\":31,\"number\":\"ORG\",\"name\":\"行政组织\",\"entityobj\":\"haos_adminorg\",\"midtableconfig\":21},"
                + "{\"id\":32,\"number\":\"PER\",\"name\":\"人员\",\"entityobj\":\"hrpi_person\"}]");
        Host.run("insert isc_service_flow [{\"id\":41,\"number\":\"SF1\",\"init_mode\":\"TIMER\"},{\"id\":42,\"number\":\"SF2\",\"init_mode\":\"MANUAL\"}]");
    }

    /**
     * Values of the inttype combo in the order shown.
     */
    private static List<String> items(Form form) {
        return ((ComboEdit) form.getControl("inttype")).getComboItems().stream().map(i -> i.getValue()).collect(Collectors.toList());
    }

    @Test
    public void formFollowsDirectionModeAndCategoryAndRenamesItself() {
        Host.run("open hrdi_intrelation");
        Form relation = Form.top();
        assertEquals(List.of("isc_data_copy_trigger", "isc_service_flow"), items(relation));
        Host.run("set intsource 31");
        Host.run("set sourcesys 11");
        // The number joins the source system number, the direction and the source number, so
        // inbound PS with ORG gives PS_IN_ORG.
        assertEquals("PS_IN_ORG", relation.getModel().getValue("number"));
        Host.run("set inttype \"isc_service_flow\"");
        Host.run("f7 intscm");
        // The scheme picker is narrowed to one of the two inserted service flows.
        assertEquals(1, ((ListForm) Form.top()).getRows().size());
        Host.run("close");
        // Direction 2 renames the source system field to target system and rebuilds the name as
        // outbound.
        Host.run("set intdirection \"2\"");
        assertEquals("目标系统", relation.<kd.bos.form.field.BasedataEdit>getControl("sourcesys").getCaption().toString());
        assertEquals("行政组织向外集成薪酬系统", relation.getModel().getValue("name").toString());
        // Mode 2 changes the type choices, selects open_apiservice and fills a fixed default
        // scheme.
        Host.run("set intmode \"2\"");
        assertEquals(List.of("isc_service_flow", "open_apiservice"), items(relation));
        assertEquals("open_apiservice", relation.getModel().getValue("inttype"));
        assertEquals(1000000000000000001L, ((DynamicObject) relation.getModel().getValue("intscm")).getPkValue());
        // Save first asks for confirmation and returns null. The record is stored only after the
        // yes answer, with the outbound number PS_OUT_ORG.
        assertNull(relation.invokeOperation("save"));
        Host.run("confirm yes");
        assertEquals(List.of("PS_OUT_ORG"), Store.query("hrdi_intrelation", null, null).stream().map(r -> r.getString("number")).collect(Collectors.toList()));
        // Switching to PER narrows the type choices to isc_service_flow.
        Host.run("set intsource 32");
        assertEquals(List.of("isc_service_flow"), items(relation));
    }

    @Test
    public void guideHandsItsChoiceToTheBatchAddWhichSavesTheRelations() {
        // The guide opens with change and takes TA and both sources. ensure then opens the batch
        // add form with one row per source.
        Host.run("open hrdi_intrelationguide");
        Host.run("op change");
        Host.run("set in_sourcesys 12");
        Host.run("set intsource [31,32]");
        Host.run("op ensure");
        Form batch = Form.top();
        assertEquals(2, batch.getModel().getEntryRowCount("in_entryentity"));
        Host.run("row in_entryentity 0");
        Host.run("f7 in_intscm");
        Host.run("select 41");
        Host.run("pick");
        // batch_add saves one relation per row and closes the form. Sorted by number, TA_IN_ORG
        // comes first and carries the scheme picked on row 0; the saved relations are enabled.
        Host.run("op batch_add");
        assertTrue(batch.isClosed());
        List<DynamicObject> saved = Store.query("hrdi_intrelation", null, "number asc");
        assertEquals("TA_IN_ORG", saved.get(0).getString("number"));
        assertEquals(41L, saved.get(0).get("intscm.id"));
        assertEquals("1", saved.get(1).getString("enable"));
    }

    @Test
    public void aRelationOrABatchRowLeftWithoutASourceIsNotSaved() {
        Host.run("open hrdi_intrelation");
        // A new relation without a source fails to save.
        assertFalse(Form.top().invokeOperation("save").isSuccess());
        Host.run("close");
        Host.run("open hrdi_intrelationguide");
        Host.run("op change");
        Host.run("set in_sourcesys 12");
        Host.run("set intsource [31]");
        Host.run("op ensure");
        // The added row has no source, so batch_add must not store a relation for it.
        Host.run("addrow in_entryentity");
        Host.run("op batch_add");
        assertTrue(Store.query("hrdi_intrelation", null, null).stream().allMatch(r -> r.get("intsource") != null));
    }

    @Test
    public void listShowsTheMiddleTableOrTheLogOfTheRightDirection() {
        // Three relations: inbound with mode 1, outbound with mode 2, and outbound with mode 1 on
        // PER, which has no middle table config.
        Host.run("insert hrdi_intrelation [{\"id\":61,\"number\":\"R_IN\",\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\",\"intmode\":\"1\"},"
                + "{\"id\":62,\"number\":\"R_OUT\",\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"2\",\"intmode\":\"2\"},"
                + "{\"id\":63,\"number\":\"R_OUT1\",\"intsource\":32,\"sourcesys\":12,\"intdirection\":\"2\",\"intmode\":\"1\"}]");
        Host.run("list hrdi_intrelation");
        ListForm list = (ListForm) Form.top();
        assertTrue(list.getColumns().stream().anyMatch(c -> "viewmidtable".equals(c.getListFieldKey())));
        // Per row: viewmidtable is shown only on the inbound row, and viewintlog is hidden only on
        // the third row.
        assertEquals("[[viewmidtable, viewintlog], [viewmidtable(hidden), viewintlog], [viewmidtable(hidden), viewintlog(hidden)]]",
                list.getOperationItems().toString());
        Host.run("select 61");
        Host.run("op viewintlog");
        // The inbound log opens the hrdi_intlog list. The outbound log gets a caption built from
        // the source name and the direction.
        assertEquals("hrdi_intlog", ((ListShowParameter) Form.top().getFormShowParameter()).getBillFormId());
        Host.run("close");
        Host.run("select 62");
        Host.run("op viewintlog");
        assertEquals("行政组织向外集成日志列表", Form.top().getFormShowParameter().getCaption());
        Host.run("close");
        Host.run("select 61");
        // viewmidtable first asks for confirmation and returns null. After yes, running it again
        // opens the middle table list.
        assertNull(list.invokeOperation("viewmidtable"));
        Host.run("confirm yes");
        Host.run("op viewmidtable");
        assertEquals("hrdi_0relorg", ((ListShowParameter) Form.top().getFormShowParameter()).getBillFormId());
        // Setting is.save.midtable.data to 0 and reopening the list removes the viewmidtable
        // column.
        Store.query("hrdi_baseconfig", new kd.bos.orm.query.QFilter[] {new kd.bos.orm.query.QFilter("number", "=", "is.save.midtable.data")}, null)
                .forEach(row -> {
                    row.set("value", "0");
                    Store.save(row);
                });
        Host.run("list hrdi_intrelation");
        assertFalse(((ListForm) Form.top()).getColumns().stream().anyMatch(c -> "viewmidtable".equals(c.getListFieldKey())));
    }
}
