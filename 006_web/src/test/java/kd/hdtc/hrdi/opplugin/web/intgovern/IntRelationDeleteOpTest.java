/*
 * Selects an enabled and a disabled relation in the list and deletes them together. The disabled
 * one is removed, while the enabled one is refused with a message and stays listed, so the
 * operation reports failure overall.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;

public class IntRelationDeleteOpTest {

    @Test
    public void enabledRelationIsNotDeleted() {
        Host.boot();
        Host.run("insert hrdi_intrelation [{\"number\":\"R1\",\"enable\":\"1\"},{\"number\":\"R2\",\"enable\":\"0\"}]");
        Host.run("list hrdi_intrelation");
        ListForm list = (ListForm) Form.top();
        // The key is read before deleting, as the row leaves the list afterwards.
        Object disabled = list.getRows().get(1).getPkValue();
        Host.run("select #0 #1");
        assertFalse(list.invokeOperation("delete").isSuccess());
        assertEquals(List.of("R1：数据已被启用，不能删除"), list.getMessages());
        assertEquals(1, list.getRows().size());
        assertEquals("R1", list.getRows().get(0).getString("number"));
        assertNull(Store.load("hrdi_intrelation", disabled));
    }
}
