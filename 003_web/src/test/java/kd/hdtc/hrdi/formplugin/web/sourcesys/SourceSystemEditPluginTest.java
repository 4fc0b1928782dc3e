/*
 * Opens the source-system edit form three times as link configs are added and checks the API link
 * field: hidden with no config stored, shown and preset when one exists, and left empty once
 * several are stored.
 */
package kd.hdtc.hrdi.formplugin.web.sourcesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import kd.bos.dataentity.entity.DynamicObject;

public class SourceSystemEditPluginTest {

    @Before
    public void boot() {
        Host.boot();
    }

    private static Form open() {
        Host.run("open hrdi_sourcesys");
        return Form.top();
    }

    @Test
    public void apiLinkIsHiddenPresetOrLeftToChoose() {
        assertFalse(open().isVisible("apilinkconfig"));
        Host.run("insert hrdi_apilinkconfig {\"number\":\"L1\"}");
        Form one = open();
        assertTrue(one.isVisible("apilinkconfig"));
        assertEquals("L1", ((DynamicObject) one.getModel().getValue("apilinkconfig")).getString("number"));
        // L3 is stored with enable set to 0; with L1 and L2 beside it, the form presets no value
        // and leaves the choice open.
        Host.run("insert hrdi_apilinkconfig [{\"number\":\"L2\"},{\"number\":\"L3\",\"enable\":\"0\"}]");
        assertNull(open().getModel().getValue("apilinkconfig"));
    }
}
