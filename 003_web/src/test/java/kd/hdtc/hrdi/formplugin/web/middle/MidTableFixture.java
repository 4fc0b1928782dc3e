package kd.hdtc.hrdi.formplugin.web.middle;

import java.util.ArrayList;
import java.util.List;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * The middle-table tests' starting point: two admin orgs, a scene rule needing the position's number, a saved
 * template of the position with its number required, and a saved config of it (hrdi_0hbpm_position generated).
 */
public final class MidTableFixture {

    public static final String MID_TABLE = "hrdi_0hbpm_position";

    private MidTableFixture() {
    }

    public static void bootWithTemplate() {
        Host.boot();
        Host.run("insert haos_adminorg [{\"id\":31,\"number\":\"O1\",\"name\":\"总部\"},{\"id\":32,\"number\":\"O2\",\"name\":\"分部\"}]");
        Host.run("insert hrdi_intscenerule {\"number\":\"R_POS\",\"entityobj\":\"hbpm_position\",\"referencefield\":\"number\"}");
        Host.run("open hrdi_midtableconfigtpl");
        Host.run("set entityobj \"hbpm_position\"");
        Host.run("set ismustinput true 3");
        Host.run("set number \"TPL_POS\"");
        Host.run("set name \"岗位模板\"");
        Host.run("op save");
        Host.run("close");
    }

    /** Saves a config whose number, name and position type are integration fields; gives its form, left open. */
    public static Form saveConfig() {
        Host.run("open hrdi_midtableconfig");
        Host.run("set entityobj \"hbpm_position\"");
        Host.run("set isintegrationfield true 4");
        Host.run("set isintegrationfield true 7");
        Host.run("set number \"MC_POS\"");
        Host.run("set name \"岗位\"");
        Host.run("op save");
        return Form.top();
    }

    /** A saved config, rows 101 (failed, K1), 102 (synced later, K1) and 103 (pending, K2), and the list of them. */
    public static ListForm listRows() {
        bootWithTemplate();
        Object configId = saveConfig().getModel().getDataEntity().getPkValue();
        Host.run("close");
        Host.run("insert hrdi_intsource {\"id\":61,\"number\":\"IS_POS\",\"name\":\"岗位\",\"entityobj\":\"hbpm_position\",\"midtableconfig\":" + configId + "}");
        Host.run("insert " + MID_TABLE + " [{\"id\":101,\"hrdisourcesys\":\"HR\",\"hrdisourcesyskey\":\"K1\",\"hrdibatchnumber\":\"B1\",\"hrdiintstatus\":\"1\","
                + "\"hrdimodifydate\":\"2024-01-01 00:00:00\",\"number\":\"P1\"},{\"id\":102,\"hrdisourcesys\":\"HR\",\"hrdisourcesyskey\":\"K1\","
                + "\"hrdiintstatus\":\"2\",\"hrdimodifydate\":\"2024-02-01 00:00:00\",\"number\":\"P1\"},"
                + "{\"id\":103,\"hrdisourcesys\":\"HR\",\"hrdisourcesyskey\":\"K2\",\"hrdiintstatus\":\"0\",\"number\":\"P2\"}]");
        Host.run("list " + MID_TABLE);
        return (ListForm) Form.top();
    }

    /**
     * Source system PS (11), an admin-org config (21) of the middle table whose integration fields are given as
     * "column=field", its source ORG (31) and the generated table; the source list is left open.
     */
    public static void bootWithOrgTable(String midTable, String... fields) {
        Host.boot();
        Host.run("insert hrdi_sourcesys {\"id\":11,\"number\":\"PS\",\"name\":\"薪酬系统\"}");
        List<String> tree = new ArrayList<>();
        for (String field : fields) {
            String[] columnField = field.split("=");
            tree.add("{\"numberalias\":\"" + columnField[0] + "\",\"entitynumber\":\"" + columnField[1] + "\",\"isfield\":true,\"isintegrationfield\":true}");
        }
        Host.run("insert hrdi_midtableconfig {\"id\":21,\"number\":\"MC\",\"name\":\"组织\",\"entityobj\":\"haos_adminorg\",\"midentitynumber\":\"" + midTable
                + "\",\"treeentryentity\":" + tree + "}");
        Host.run("insert hrdi_intsource {\"id\":31,\"number\":\"ORG\",\"name\":\"行政组织\",\"entityobj\":\"haos_adminorg\",\"midtableconfig\":21}");
        Host.run("list hrdi_intsource");
        Host.run("select 31");
        Host.run("op viewmidtable");
        Host.run("confirm yes");
    }

    /** The values of a tree entry column, as text. */
    public static String column(Form form, String key) {
        List<String> values = new ArrayList<>();
        form.getModel().getEntryEntity("treeentryentity").forEach(row -> values.add(Form.text(row.get(key))));
        return values.toString();
    }

    public static void setBaseConfig(String number, String value) {
        DynamicObject config = Store.query("hrdi_baseconfig", new QFilter[] {new QFilter("number", "=", number)}, null).get(0);
        config.set("value", value);
        Store.save(config);
    }
}
