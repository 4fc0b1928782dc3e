/*
 * Tests the query API config wizard form through scripted commands. The tests cover joining
 * entities in the relation entry, picking query and order fields in a tree, and saving. They also
 * cover switching the main entity, the checks of each step and opening as a copy. run executes
 * commands in order and keeps the first form on top as view, so every helper reads that form even
 * while a dialog is open above it.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.container.Tab;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class QueryApiConfigFormPluginTest {

    private Form view;

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * view is set only once, after the first call, so a test's first run must start with the open
     * command.
     */
    private void run(String... lines) {
        for (String line : lines) {
            Host.run(line);
        }
        if (view == null) {
            view = Form.top();
        }
    }

    private DynamicObjectCollection rows(String entry) {
        return view.getModel().getEntryEntity(entry);
    }

    private List<String> column(String entry, String field) {
        return rows(entry).stream().map(row -> row.getString(field)).collect(Collectors.toList());
    }

    /**
     * Reads the newest message of view; with no messages the index -1 fails.
     */
    private String lastMessage() {
        return view.getMessages().get(view.getMessages().size() - 1);
    }

    @Test
    public void wizardJoinsEntitiesPicksFieldsAndSaves() {
        // Joins hrpi_person.adminorg.id to haos_adminorg.id, checks three query fields and one
        // order field, then fills number and name and saves.
        run("open hrdi_queryapiconfig", "set mainentityobj \"hrpi_person\"", "op rel_newentry", "set rightentityobj \"haos_adminorg\" 0",
                "set leftentityfield \"adminorg.id\" 0", "set rightentityfield \"id\" 0", "click btnnext",
                "item queryfieldtoolbarap btn_queryfield_new", "check tv_fields hrpi_person.number haos_adminorg.name hrpi_person.adminorg",
                "click btnok", "set addorderfield true", "item orderfieldtoolbarap btn_order_new", "check tv_fields haos_adminorg.name",
                "click btnok", "click btnnext", "set number \"Q1\"", "set name \"员工\"", "click btnsave");
        // Reloads from the store so the assertions see the saved data, not the form model.
        DynamicObject saved = Store.load("hrdi_queryapiconfig", view.getModel().getDataEntity().getPkValue());
        assertEquals("1", saved.getString("queryconfigtype"));
        assertEquals("Q1", saved.getString("queryconfignumber"));
        // The app is filled in on save; the script never sets it.
        assertEquals("HSPMAPP01", saved.getDynamicObject("bizapp").getPkValue());
        DynamicObject relation = saved.getDynamicObjectCollection("relentryentity").get(0);
        assertEquals("hrpi_person", relation.getDynamicObject("leftentityobj").getPkValue());
        // leftentityfieldname holds the caption form of the path, here for adminorg.id.
        assertEquals("行政组织.id", relation.getString("leftentityfieldname"));
        assertEquals("id", relation.getString("rightentityfieldname"));
        // hrpi_person.adminorg was checked but is not kept as a query field.
        assertEquals(List.of("hrpi_person.number", "haos_adminorg.name"), column("queryentryentity", "fullfieldnumber"));
        // Aliases are the full field number with "." turned into "_", for example
        // hrpi_person.number gives hrpi_person_number.
        assertEquals(List.of("hrpi_person_number", "haos_adminorg_name"), column("queryentryentity", "fieldalias"));
        // The order rule defaults to asc.
        assertEquals(List.of("asc"), column("orderentryentity", "orderrule"));
    }

    @Test
    public void mainEntityChangeAsksFirstAndAQueryEntityBringsItsJoinsAndFields() {
        // Changing the main entity while relation rows exist asks first; Cancel restores
        // hrpi_person and keeps the row.
        run("open hrdi_queryapiconfig", "set mainentityobj \"hrpi_person\"", "op rel_newentry", "set mainentityobj \"hrpi_personorgquery\"",
                "confirm Cancel");
        assertEquals("hrpi_person", ((DynamicObject) view.getModel().getValue("mainentityobj")).getPkValue());
        assertEquals(1, rows("relentryentity").size());
        run("set mainentityobj \"hrpi_personorgquery\"", "confirm Yes");
        // A query entity sets queryconfigtype "2", uses its own number as queryconfignumber and
        // brings its join rows.
        assertEquals("2", view.getModel().getValue("queryconfigtype"));
        assertEquals("hrpi_personorgquery", view.getModel().getValue("queryconfignumber"));
        assertEquals(List.of("adminorg.id"), column("relentryentity", "leftentityfield"));
        assertEquals(List.of("id"), column("relentryentity", "rightentityfield"));
        run("click btnnext");
        // The query entity also brings three fields on next; going back and forward again must not
        // duplicate them.
        assertEquals(List.of("hrpi_person_number", "hrpi_person_name", "haos_adminorg_name"), column("queryentryentity", "fieldalias"));
        run("click btnprev", "click btnnext");
        assertEquals(List.of("hrpi_person_number", "hrpi_person_name", "haos_adminorg_name"), column("queryentryentity", "fieldalias"));
    }

    @Test
    public void relationRowsNeedAMainEntityStayUnderTenAndClearAllWhenTheFirstGoes() {
        // A relation row cannot be added before a main entity is set.
        run("open hrdi_queryapiconfig", "op rel_newentry");
        assertEquals("请先填写主实体对象。", lastMessage());
        run("set mainentityobj \"hrpi_person\"");
        // Eleven attempts leave ten rows; the eleventh only adds the limit message.
        for (int i = 0; i < 11; i++) {
            run("op rel_newentry");
        }
        assertEquals(10, rows("relentryentity").size());
        assertEquals("多实体关系分录限制不能超过10条，无法增行！", lastMessage());
        run("set rightentityobj \"haos_adminorg\" 0", "row relentryentity 0 leftentityfield");
        // The left field choices come from the main entity, with adminorg.id at index 3.
        assertEquals("adminorg.id", ((ComboEdit) view.getControl("leftentityfield")).getComboItems().get(3).getValue());
        run("f7 rightentityobj");
        // The right-entity F7 filters "not in" on the main entity plus every right entity already
        // used.
        QFilter exclude = ((ListShowParameter) Form.top().getFormShowParameter()).getListFilterParameter().getQFilters().get(0);
        assertEquals("not in", exclude.getCP());
        assertEquals(Set.of("hrpi_person", "haos_adminorg"), new HashSet<>((Collection<?>) exclude.getValue()));
        // Changing the right entity clears the right field already chosen.
        run("close", "set rightentityfield \"id\" 0", "set rightentityobj \"bos_user\" 0");
        assertEquals("", rows("relentryentity").get(0).getString("rightentityfield"));
        run("click btnsave");
        // Row 1 lacks its left and right fields, so save is refused.
        assertEquals("多实体关系分录第1行未配置完整。", lastMessage());
        // Ten rows exist; deleting the first and confirming removes them all.
        run("row relentryentity 0", "op rel_deleteentry", "confirm Yes");
        assertEquals(0, rows("relentryentity").size());
    }

    @Test
    public void nextChecksTheMainEntityTheFieldsAndTheOrder() {
        run("open hrdi_queryapiconfig", "click btnnext");
        // The first step cannot be passed without a main entity.
        assertEquals("主实体对象不能为空，请填写。", lastMessage());
        // The second next, from the field step, fails because no query field is picked.
        run("set mainentityobj \"hrpi_person\"", "click btnnext", "click btnnext");
        assertEquals("查询字段不能为空，请配置。", lastMessage());
        run("item queryfieldtoolbarap btn_queryfield_new", "check tv_fields hrpi_person.number hrpi_person.name", "click btnok",
                "set addorderfield true", "click btnnext");
        // With addorderfield on and no order field, next is refused.
        assertEquals("当添加排序字段“是”时，排序字段不能为空。", lastMessage());
        // A failed check keeps the wizard on fieldtab.
        assertEquals("fieldtab", ((Tab) view.getControl("guidecontent")).getCurrentTab());
        // An alias equal to another row's is refused and the old value is put back.
        run("set fieldalias \"hrpi_person_number\" 1");
        assertEquals("不允许与其他参数别名重名，请重新修改。", lastMessage());
        assertEquals(List.of("hrpi_person_number", "hrpi_person_name"), column("queryentryentity", "fieldalias"));
        run("row queryentryentity 0");
        // The same duplicate set straight through the model, with row 0 focused, is rolled back
        // too.
        view.getModel().setValue("fieldalias", "hrpi_person_number", 1);
        assertEquals(List.of("hrpi_person_number", "hrpi_person_name"), column("queryentryentity", "fieldalias"));
        // An alias with Chinese characters is reported but, unlike a duplicate, kept.
        run("set fieldalias \"姓名\" 1");
        assertEquals("查询字段参数别名（姓名）包含中文或除下划线外的特殊符号，请修正。", lastMessage());
        assertEquals("姓名", rows("queryentryentity").get(1).getString("fieldalias"));
    }

    @Test
    public void copyClearsTheNumberAndThePublishFlagAndGetTurnsMultiValuesOff() {
        // A published config whose request parameter allows multiple values.
        Host.run("insert hrdi_queryapiconfig {\"number\":\"Q1\",\"queryconfignumber\":\"Q1\",\"ispublishapi\":\"1\","
                + "\"requestentryentity\":[{\"paramnumber\":\"no\",\"mulvalue\":true}]}");
        Object pk = Store.query("hrdi_queryapiconfig", null, null).get(0).getPkValue();
        // Opening with iscopy true clears queryconfignumber and sets ispublishapi to "0";
        // requestmethod "0" turns mulvalue off on the request row.
        run("open hrdi_queryapiconfig " + pk + " {\"iscopy\":true}", "set requestmethod \"0\"");
        assertEquals("", view.getModel().getValue("queryconfignumber"));
        assertEquals("0", view.getModel().getValue("ispublishapi"));
        assertFalse(rows("requestentryentity").get(0).getBoolean("mulvalue"));
    }
}
