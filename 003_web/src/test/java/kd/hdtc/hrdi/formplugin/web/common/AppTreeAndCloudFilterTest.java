/*
 * Checks the app tree and the cloud and app pickers of the query API config list. Setup inserts
 * four configs: two on HOMSAPP01, one on HSPMAPP01 and one on 33ZTSDV7P6VX, which the tree leaves
 * out. Clicking a tree node narrows the list to one app or to a whole cloud; the root node brings
 * back all rows. The pickers offer only the HR cloud and its apps.
 */
package kd.hdtc.hrdi.formplugin.web.common;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.TreeView;

public class AppTreeAndCloudFilterTest {

    @Before
    public void boot() {
        Host.boot();
        Host.run("insert hrdi_queryapiconfig [{\"number\":\"Q1\",\"bizapp\":\"HOMSAPP01\"},{\"number\":\"Q2\",\"bizapp\":\"HSPMAPP01\"},"
                + "{\"number\":\"Q3\",\"bizapp\":\"33ZTSDV7P6VX\"},{\"number\":\"Q4\",\"bizapp\":\"HOMSAPP01\"}]");
        Host.run("list hrdi_queryapiconfig");
    }

    /**
     * Maps rows to their number values, in the order the list returns them.
     */
    private static List<String> numbers(List<DynamicObject> rows) {
        return rows.stream().map(r -> r.getString("number")).collect(Collectors.toList());
    }

    @Test
    public void treeShowsTheAppsInUseAndItsNodesFilterTheList() {
        ListForm list = (ListForm) Form.top();
        TreeView tree = list.getControl("treeview");
        // Only the apps used by the inserted configs appear beneath the cloud node.
        assertEquals("全部(01010)[人力云(HRCLOUD01-C)[组织管理(HOMSAPP01-A), 人事管理(HSPMAPP01-A)]]", tree.getRoot().toString());
        assertEquals(4, list.getRows().size());
        Host.run("node treeview HOMSAPP01-A");
        assertEquals(List.of("Q1", "Q4"), numbers(list.getRows()));
        // The cloud node keeps Q1, Q2 and Q4. Q3 is dropped because its app is not in the tree.
        Host.run("node treeview HRCLOUD01-C");
        assertEquals(List.of("Q1", "Q2", "Q4"), numbers(list.getRows()));
        Host.run("node treeview 01010");
        assertEquals(4, list.getRows().size());
    }

    @Test
    public void cloudAndAppFiltersOfferOnlyHrCloudsWithoutHdtc() {
        ListForm list = (ListForm) Form.top();
        // The cloud picker lists only HR, and picking it filters the list the same way the cloud
        // node does.
        Host.run("f7 bizapp.bizcloud.name");
        assertEquals(List.of("HR"), numbers(((ListForm) Form.top()).getRows()));
        Host.run("select #0");
        Host.run("pick");
        assertEquals(List.of("Q1", "Q2", "Q4"), numbers(list.getRows()));
        Host.run("f7 bizapp.name");
        assertEquals(List.of("homs", "hspm"), numbers(((ListForm) Form.top()).getRows()));
        Host.run("close");
        // The parent picker is not narrowed in the same way and shows five rows.
        Host.run("f7 bizapp.parent.name");
        assertEquals(5, ((ListForm) Form.top()).getRows().size());
    }
}
