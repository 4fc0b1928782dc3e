/*
 * Drives the integration scene rule form and the field blacklist form through the test host. The
 * scene rule cases check the write type choices and the five seeded rule rows. They also check how
 * choosing an entity refills the operation of each row, and that a save is refused when another
 * enabled rule exists for the same entity. The blacklist case checks that the global blacklist
 * setting removes fields from the field picker. Host.boot runs before each test.
 */
package kd.hdtc.hrdi.formplugin.web.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboEdit;

public class SceneRuleAndBlackListTest {

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * Collects the values of a combo control's items, not their captions, in the order shown.
     */
    private static List<String> items(Form form, String key) {
        return ((ComboEdit) form.getControl(key)).getComboItems().stream().map(item -> item.getValue()).collect(Collectors.toList());
    }

    /**
     * Reads the operate column of each ruleentry row, top to bottom.
     */
    private static List<String> operates(Form form) {
        return form.getModel().getEntryEntity("ruleentry").stream().map(row -> row.getString("operate")).collect(Collectors.toList());
    }

    @Test
    public void sceneRuleSeedsTheScenesAndFillsTheOperationsOfTheEntityTemplate() {
        Host.run("open hrdi_intscenerule");
        Form rule = Form.top();
        assertEquals(List.of("1", "2"), items(rule, "writetype"));
        assertEquals(5, rule.getModel().getEntryRowCount("ruleentry"));
        Host.run("set entityobj \"hrpi_person\"");
        assertEquals(List.of("number"), items(rule, "referencefield"));
        // The five operations line up with the five seeded rows; for hrpi_person, save appears in
        // both the first and the fourth row.
        assertEquals(List.of("save", "enable", "disable", "save", "delete"), operates(rule));
        Host.run("set entityobj \"haos_adminorg\"");
        assertEquals(List.of("save", "enable", "his_disable", "confirmchange", "delete"), operates(rule));
        // Saving with haos_adminorg fails because an enabled rule for that entity already exists.
        // Switching back to hrpi_person lets the same form save.
        assertFalse(rule.invokeOperation("save").isSuccess());
        assertEquals("实体对象(行政组织)已存在已启用规则,请修改", rule.getMessages().get(0));
        Host.run("set entityobj \"hrpi_person\"");
        assertTrue(rule.invokeOperation("save").isSuccess());
    }

    @Test
    public void theNonLinearDefaultsGiveWayToTheDefaultsOfTheNextEntity() {
        // Defines an entity with hisModel 2, so that it gets the operation set with his_disable
        // and auditconfirmchange.
        Host.run("define hrdi_0nonline {\"name\":\"非线性\",\"hisModel\":\"2\",\"fields\":{\"number\":\"text\"}}");
        Host.run("open hrdi_intscenerule");
        Host.run("set entityobj \"hrdi_0nonline\"");
        assertEquals(List.of("save", "enable", "his_disable", "auditconfirmchange", "delete"), operates(Form.top()));
        // Choosing hrpi_person afterwards must replace every operation rather than keep the ones
        // set for the previous entity.
        Host.run("set entityobj \"hrpi_person\"");
        assertEquals(List.of("save", "enable", "disable", "save", "delete"), operates(Form.top()));
    }

    @Test
    public void blackListOffersTheEntityFieldsLessTheGlobalBlacklist() {
        DynamicObject setting = host.Store.query("hrdi_baseconfig", new kd.bos.orm.query.QFilter[] {
                new kd.bos.orm.query.QFilter("number", "=", "int.field.global.blacklist")}, null).get(0);
        // The global blacklist value is a comma separated list of field keys, here boid and index.
        setting.set("value", "boid,index");
        host.Store.save(setting);
        Host.run("open hrdi_bizintfieldblacklist");
        Host.run("set entityobj \"haos_adminorg\"");
        List<String> fields = items(Form.top(), "fieldselect");
        assertTrue(fields.contains("parentorg"));
        assertFalse(fields.contains("boid") || fields.contains("index"));
    }
}
