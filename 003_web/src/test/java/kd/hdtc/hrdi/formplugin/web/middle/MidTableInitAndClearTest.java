/*
 * Checks, through the scripted host, three behaviours. Opening the app home creates one
 * middle-table config per template entity and generates its table. Nothing is created when the
 * auto-generation base config is "0". Clearing by entity object is refused for user 2, while for
 * user 1 it deletes the config and unbinds integration sources. Every test starts from
 * MidTableFixture.bootWithTemplate, so the template and the table named by MID_TABLE exist before
 * any command runs.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.MID_TABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Form;
import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class MidTableInitAndClearTest {

    @Before
    public void boot() {
        MidTableFixture.bootWithTemplate();
    }

    /**
     * Reads every hrdi_midtableconfig row with no filter or order. It is called again after each
     * command rather than kept, so each assertion sees the store as it stands at that moment.
     */
    private static List<DynamicObject> configs() {
        return Store.query("hrdi_midtableconfig", null, null);
    }

    @Test
    public void appHomeInitialisesTheConfigsOfTemplatesAndGeneratesTheirTables() {
        // Opening the app home is what triggers initialisation; with one template on boot, exactly
        // one config is expected.
        Host.run("open hrdi_apphome");
        assertEquals(1, configs().size());
        DynamicObject config = configs().get(0);
        assertEquals("TPL_POS", config.getString("number"));
        // The fourth tree entry row, index 3, must come out flagged as required, so this depends
        // on the row order initialisation produces.
        assertTrue(config.getDynamicObjectCollection("treeentryentity").get(3).getBoolean("ismustinput"));
        assertTrue(MetadataUtils.isExist(MID_TABLE));
        // The table generation is expected to leave a metadata creation log whose operate type is
        // INIT.
        assertEquals("INIT", Store.query("hrdbs_metadatacreatelog", null, null).get(0).getString("operatetype"));
        // A second open must not add a config for an entity that already has one, so the count
        // stays 1.
        Host.run("open hrdi_apphome");
        assertEquals(1, configs().size());
    }

    @Test
    public void twoTemplatesOfOneEntityGiveOneConfig() {
        // A second template for the same entity and middle table; the count still being 1 shows
        // configs are not created per template.
        Host.run("insert hrdi_midtableconfigtpl {\"number\":\"TPL_POS2\",\"entityobj\":\"hbpm_position\",\"midentitynumber\":\"" + MID_TABLE + "\"}");
        Host.run("open hrdi_apphome");
        assertEquals(1, configs().size());
    }

    @Test
    public void appHomeLeavesTheTablesWhenAutoGenerationIsOff() {
        // With the flag at "0", both the config and the table are expected to be absent.
        MidTableFixture.setBaseConfig("auto.generate.middle.table", "0");
        Host.run("open hrdi_apphome");
        assertEquals(0, configs().size());
        assertFalse(MetadataUtils.isExist(MID_TABLE));
    }

    @Test
    public void clearingByEntityObjectIsForAdministratorsAndUnbindsTheSources() {
        // The saved form's primary key is what links the integration source inserted next to this
        // config.
        Object configId = MidTableFixture.saveConfig().getModel().getDataEntity().getPkValue();
        List<Object> sources = Host.insert("hrdi_intsource", JSON.parseArray("[{\"number\":\"IS_POS\",\"entityobj\":\"hbpm_position\",\"midtableconfig\":" + configId + "}]"));
        Host.run("open hrdi_intsourceclear");
        Host.run("set entityobj [\"hbpm_position\"]");
        // User 2 lacks the clear permission: the click only adds a message and the config
        // survives.
        Host.run("user 2");
        Host.run("click btnclear");
        assertEquals("无“中间表清理”的清理权限，请联系管理员。", Form.top().getMessages().get(0));
        assertEquals(1, configs().size());
        // User 1 may clear: the config is deleted and the source's midtableconfig becomes null
        // while the source itself stays loadable.
        Host.run("user 1");
        Host.run("click btnclear");
        assertEquals(0, configs().size());
        assertNull(Store.load("hrdi_intsource", sources.get(0)).get("midtableconfig"));
    }
}
