/*
 * Tests the middle table config form, starting from the fixture's saved template of hbpm_position.
 * Choosing the entity loads the template's field tree. The tests then change flags, pick default
 * values through an F7 list or the hrdi_defaultvalue editor, and save, which generates MID_TABLE's
 * metadata. Other tests cover republishing the source's save API when integration fields change,
 * merging a saved config into a redefined entity, the guards on showlog, and the list hiding the
 * middle table number.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.MID_TABLE;
import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class MidTableConfigTest {

    @Before
    public void boot() {
        MidTableFixture.bootWithTemplate();
    }

    @Test
    public void configTakesTheTemplatesRequiredFieldsDefaultsAndSaveGeneratesTheTable() {
        Host.run("open hrdi_midtableconfig");
        Host.run("set entityobj \"hbpm_position\"");
        Form config = Form.top();
        // Row 3 is number, marked with * because the template made it required.
        assertEquals("编码*", column(config, "entityname").split(", ")[3]);
        Host.run("set ismustinput false 3");
        // The number field made required by the template cannot be made optional, so a message is
        // shown.
        assertEquals("字段（编码）为产品必录字段，不能改为非必录", config.getMessages().get(0));
        Host.run("set isintegrationfield true 1");
        Host.run("set isintegrationfield false 1");
        // After row 1 is toggled on and then off, only row 3, number, is still integrated.
        assertEquals("[false, false, false, true, false, false, false, false]", column(config, "isintegrationfield"));
        Host.run("set isintegrationfield true 5");
        Host.run("row treeentryentity 5");
        // Row 5 is adminorg, a base data field, so defaultvalue opens a single-select
        // haos_adminorg list.
        Host.run("click defaultvalue");
        ListShowParameter f7 = (ListShowParameter) Form.top().getFormShowParameter();
        assertEquals("haos_adminorg", f7.getBillFormId());
        assertFalse(f7.isMultiSelect());
        assertEquals(2, ((ListForm) Form.top()).getRows().size());
        // Selecting 32 then 31 and picking keeps only 32, as reopening the list shows.
        Host.run("select 32 31");
        Host.run("pick");
        Host.run("click defaultvalue");
        assertEquals("[32]", Arrays.toString(((ListForm) Form.top()).getSelectedRows().getPrimaryKeyValues()));
        Host.run("close");
        // Row 7, positiontype, is not base data, so defaultvalue opens the editor with
        // entityNumber set.
        Host.run("set isintegrationfield true 7");
        Host.run("row treeentryentity 7");
        Host.run("click defaultvalue");
        assertEquals("hbpm_position", Form.top().getFormShowParameter().getCustomParam("entityNumber"));
        Host.run("set comboprop \"1\"");
        Host.run("click btnok");
        // Defaults are stored as text: the org's number O2 in row 5 and the combo value 1 in row
        // 7.
        assertEquals("[, , , , , O2, , 1]", column(config, "defaultvalue"));
        Host.run("set number \"MC_POS\"");
        Host.run("op save");
        MainEntityType table = MetadataUtils.getMainEntityType(MID_TABLE);
        // In the generated table, number keeps its length of 8, adminorg becomes a text field,
        // positiontype stays a combo and hrdiintstatus is added.
        assertEquals(8, ((TextProp) table.getProperty("number")).getMaxLenth());
        assertTrue(table.getProperty("adminorg") instanceof TextProp);
        assertTrue(table.getProperty("positiontype") instanceof ComboProp);
        assertTrue(table.getProperty("hrdiintstatus") instanceof ComboProp);
    }

    @Test
    public void afterSaveTheSourcesWriteApiIsPublishedAgain() {
        Form config = MidTableFixture.saveConfig();
        // A source of this config with ispublishapi true is what makes later saves republish
        // MID_TABLE's save API.
        Host.insert("hrdi_intsource", JSON.parseArray("[{\"number\":\"IS_POS\",\"name\":\"岗位\",\"entityobj\":\"hbpm_position\","
                + "\"ispublishapi\":true,\"midtableconfig\":" + config.getModel().getDataEntity().getPkValue() + "}]"));
        QFilter[] saveApi = {new QFilter("urlformat", "=", "/v2/hrdi/" + MID_TABLE + "/save")};
        // A scene rule on establishmentdate, which the API's parameters must include once that
        // field is integrated.
        Host.run("insert hrdi_intscenerule {\"number\":\"R_DATE\",\"entityobj\":\"hbpm_position\",\"referencefield\":\"establishmentdate\"}");
        int logs = Store.query("hrdbs_metadatacreatelog", new QFilter[0], null).size();
        // Saving with nothing changed writes no generation log and publishes no API.
        Host.run("op save");
        assertEquals(logs, Store.query("hrdbs_metadatacreatelog", new QFilter[0], null).size());
        assertTrue(Store.query("open_apiservice", saveApi, null).isEmpty());
        // Row 6 is establishmentdate; integrating it makes the next save publish the API with that
        // field as a parameter.
        Host.run("set isintegrationfield true 6");
        Host.run("op save");
        List<DynamicObject> apis = Store.query("open_apiservice", saveApi, null);
        List<Object> params = new ArrayList<>();
        apis.get(0).getDynamicObjectCollection("bodyentryentity").forEach(row -> params.add(row.get("paramname")));
        assertTrue(params.toString(), params.contains("establishmentdate"));
    }

    @Test
    public void theDefaultValueF7OfAHistoryModelEntityListsItsCurrentVersionsInEffect() {
        // 33 is not the current version and 34 has datastatus 0, so the F7 still lists only 31 and
        // 32.
        Host.run("insert haos_adminorg [{\"id\":33,\"number\":\"O1\",\"name\":\"总部\",\"iscurrentversion\":\"0\"},"
                + "{\"id\":34,\"number\":\"O3\",\"name\":\"撤销部\",\"datastatus\":\"0\"}]");
        Host.run("open hrdi_midtableconfig");
        Host.run("set entityobj \"hbpm_position\"");
        Host.run("set isintegrationfield true 5");
        Host.run("row treeentryentity 5");
        Host.run("click defaultvalue");
        assertEquals(2, ((ListForm) Form.top()).getRows().size());
    }

    @Test
    public void reopeningMergesTheSavedSettingsIntoTheChangedEntity() {
        Object pk = MidTableFixture.saveConfig().getModel().getDataEntity().getPkValue();
        Host.run("close");
        // Redefines hbpm_position with isleader and without adminorg, establishmentdate and
        // positiontype.
        Host.run("define hbpm_position {\"name\":\"岗位\",\"fields\":{\"number\":\"text\",\"name\":\"mulilang\",\"isleader\":\"boolean\"}}");
        Host.run("open hrdi_midtableconfig " + pk);
        Form config = Form.top();
        // Opening the saved config warns that the entity changed and rebuilds the tree from the
        // new fields.
        assertEquals("当前实体对象已被修改，建议再次保存", config.getMessages().get(0));
        assertEquals("[hbpm_position, billhead, id, number, name, isleader]", column(config, "entitynumber"));
        // Saved flags carry over by field: number and name stay integrated, and the new isleader
        // is off.
        assertEquals("[false, false, false, true, true, false]", column(config, "isintegrationfield"));
        // defaultvalue is locked on row 1, billhead.
        assertFalse(config.isEnabled("defaultvalue", 1));
    }

    @Test
    public void showLogNeedsASavedConfigAndViewPermissionAndAFailedGenerationIsShown() {
        Host.run("open hrdi_midtableconfig");
        // The config is not saved yet, so showlog only asks for a save first.
        Host.run("op showlog");
        assertEquals("请先保存模板", Form.top().getMessages().get(0));
        Host.run("op save");
        // Saving with no entity chosen fails generation, and the failure is the second message,
        // after the first one.
        assertTrue(Form.top().getMessages().get(1).startsWith("动态生成中间表实体失败:"));
        Host.run("close");
        MidTableFixture.saveConfig();
        Host.run("user 2");
        Host.run("op showlog");
        // User 2 gets no log list, so the config form stays on top.
        assertEquals("hrdi_midtableconfig", Form.top().getFormShowParameter().getFormId());
    }

    @Test
    public void listHidesTheMiddleTableNumberWhenItsDataIsNotSaved() {
        // With is.save.midtable.data at 0, the middle table number is left out of the list's
        // columns and filters and hidden on the form.
        MidTableFixture.setBaseConfig("is.save.midtable.data", "0");
        Host.run("list hrdi_midtableconfig");
        ListForm list = (ListForm) Form.top();
        assertEquals("[number, name, entityobj.name, enable]", list.getColumns().toString());
        assertFalse(list.getFilterColumns().toString().contains("midentitynumber"));
        Host.run("open hrdi_midtableconfig");
        assertFalse(Form.top().isVisible("midentitynumber"));
    }
}
