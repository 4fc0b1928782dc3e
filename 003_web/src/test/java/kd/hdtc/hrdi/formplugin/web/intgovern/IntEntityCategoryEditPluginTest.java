/*
 * Checks the entity picker of the entity category form and list. The picker offers three HR
 * entities. Picking one fills the category's number and name from the entity, and clearing it
 * empties both. The list's entity name filter uses hrdi_entityobjlayout and offers the same three
 * entities.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;

public class IntEntityCategoryEditPluginTest {

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * Primary keys of the rows in the top list form; for these pickers the keys are entity
     * numbers.
     */
    private static List<Object> shownEntities() {
        return ((ListForm) Form.top()).getRows().stream().map(r -> r.getPkValue()).collect(Collectors.toList());
    }

    @Test
    public void entityPickerOffersHrEntitiesAndFillsNumberAndName() {
        Host.run("open hrdi_entitycategory");
        Form category = Form.top();
        Host.run("f7 entityobj");
        assertEquals(List.of("haos_adminorg", "hbpm_position", "hrpi_person"), shownEntities());
        Host.run("select haos_adminorg");
        Host.run("pick");
        assertEquals("haos_adminorg", category.getModel().getValue("number"));
        assertEquals("行政组织", category.getModel().getValue("name").toString());
        // Setting entityobj to null must also clear number and name rather than keep the last
        // picked values.
        Host.run("set entityobj null");
        assertNull(category.getModel().getValue("number"));
        assertNull(category.getModel().getValue("name"));
    }

    @Test
    public void entityNameFilterOfTheListUsesTheLayoutForm() {
        Host.run("list hrdi_entitycategory");
        Host.run("f7 entityobj.name");
        assertEquals("hrdi_entityobjlayout", Form.top().getFormShowParameter().getFormId());
        assertEquals(List.of("haos_adminorg", "hbpm_position", "hrpi_person"), shownEntities());
    }
}
