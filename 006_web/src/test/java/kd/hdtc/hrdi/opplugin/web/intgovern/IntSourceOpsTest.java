/*
 * Runs operations on integration sources. Save fills fields from the chosen entity and its
 * middle-table config and keeps one source per entity. Enable refuses a second enabled source of
 * the same entity. publish_in_openapi and cancel_openapi publish or withdraw a write API over the
 * source's middle table. Saving a source whose config was cleared also withdraws that API and
 * clears the source's published flag.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class IntSourceOpsTest {

    /**
     * Selects the save API of the hrdi_0orgops middle table by its URL path.
     */
    private static final QFilter[] SAVE_API = {new QFilter("urlformat", "=", "/v2/hrdi/hrdi_0orgops/save")};

    @Before
    public void boot() {
        Host.boot();
        // Config 21 links haos_adminorg to middle table hrdi_0orgops and app HOMSAPP01; the tests
        // refer to it by id.
        Host.run("insert hrdi_midtableconfig {\"id\":21,\"number\":\"MC_ORG\",\"name\":\"组织\",\"entityobj\":\"haos_adminorg\","
                + "\"midentitynumber\":\"hrdi_0orgops\",\"bizapp\":\"HOMSAPP01\"}");
    }

    private static OperationResult run(String op, Object... pks) {
        // Runs the operation on stored keys with no extra options.
        return OperationServiceHelper.executeOperate(op, "hrdi_intsource", pks, null);
    }

    @Test
    public void saveFillsFromTheEntityAndRefusesASecondEnabledSourceOfIt() {
        // Only the entity is given; save fills the number from it, and the app and config to match
        // config 21.
        List<Object> ids = Host.insert("hrdi_intsource", JSON.parseArray("[{\"entityobj\":\"haos_adminorg\"}]"));
        assertTrue(run("save", ids.get(0)).isSuccess());
        DynamicObject saved = Store.load("hrdi_intsource", ids.get(0));
        assertEquals("haos_adminorg", saved.getString("number"));
        assertEquals("HOMSAPP01", saved.getString("bizapp.id"));
        assertEquals(21L, saved.get("midtableconfig.id"));
        List<Object> second = Host.insert("hrdi_intsource", JSON.parseArray("[{\"entityobj\":\"haos_adminorg\"}]"));
        // A second source of the same entity is refused on save and again on enable.
        assertEquals(List.of("“实体对象” 值 haos_adminorg 已存在，请输入其他值。"), run("save", second.get(0)).getAllErrorInfo());
        assertEquals(List.of("haos_adminorg：存在相同实体对象的已启用数据，不能启用"), run("enable", second.get(0)).getAllErrorInfo());
    }

    @Test
    public void twoNewSourcesOfOneEntityAreRefusedInTheBatch() {
        DynamicObject first = Store.newObject("hrdi_intsource");
        first.set("entityobj", Store.load("bos_entityobject", "hrpi_person"));
        DynamicObject second = Store.newObject("hrdi_intsource");
        second.set("entityobj", Store.load("bos_entityobject", "hrpi_person"));
        // Two unsaved sources of one entity in one batch: one saves, the other is refused.
        OperationResult result = OperationServiceHelper.executeOperate("save", "hrdi_intsource", new DynamicObject[] {first, second}, null);
        assertEquals(List.of("“实体对象” 值 hrpi_person 已存在，请输入其他值。"), result.getAllErrorInfo());
        assertEquals(1, result.getSuccessPkIds().size());
    }

    @Test
    public void writeApiIsPublishedAndWithdrawnAlsoWhenTheConfigIsCleared() {
        List<Object> ids = Host.insert("hrdi_intsource", JSON.parseArray("[{\"number\":\"ORG\",\"name\":\"组织\",\"entityobj\":\"haos_adminorg\","
                + "\"midtableconfig\":21},{\"number\":\"PER\",\"entityobj\":\"hrpi_person\",\"enable\":\"0\"}]"));
        // Publishing fails until hrdi_0orgops is defined as an entity.
        assertEquals(List.of("中间表不存在，请到集成字段配置中查找实体[行政组织]对应的数据，点开编辑界面重新保存，确保对应中间表已经生成。"),
                run("publish_in_openapi", ids.get(0)).getAllErrorInfo());
        Host.run("define hrdi_0orgops {\"name\":\"组织中间表\",\"fields\":{\"orgcode\":\"text\",\"level\":\"integer\"}}");
        assertTrue(run("publish_in_openapi", ids.get(0)).isSuccess());
        // Only the second and third messages for the PER source, which has enable 0 and no config,
        // are compared.
        assertEquals(List.of("禁用状态数据无法发布写入API。", "还未配置集成中间表配置，无法发布写入API。"),
                run("publish_in_openapi", ids.get(1)).getAllErrorInfo().subList(1, 3));
        DynamicObject api = Store.query("open_apiservice", SAVE_API, null).get(0);
        assertTrue(api.getBoolean("ispublish"));
        // Each middle-table field becomes a body parameter with a type and an empty or zero
        // example: text gives String with "", integer gives Integer with 0.
        assertEquals("[orgcode String \"\", level Integer 0]", params(api));
        assertTrue(Store.load("hrdi_intsource", ids.get(0)).getBoolean("ispublishapi"));
        assertTrue(run("cancel_openapi", ids.get(0)).isSuccess());
        assertFalse(Store.query("open_apiservice", SAVE_API, null).get(0).getBoolean("ispublish"));
        // A second cancel is refused because the source is no longer published.
        assertEquals(List.of("还未发布写入API，无需取消发布。"), run("cancel_openapi", ids.get(0)).getAllErrorInfo());

        assertTrue(run("publish_in_openapi", ids.get(0)).isSuccess());
        // Config 21 is disabled and the source's config cleared before saving, which withdraws the
        // API and clears ispublishapi.
        DynamicObject config = Store.load("hrdi_midtableconfig", 21L);
        config.set("enable", "0");
        Store.save(config);
        DynamicObject source = Store.load("hrdi_intsource", ids.get(0));
        source.set("midtableconfig", null);
        assertTrue(OperationServiceHelper.executeOperate("save", "hrdi_intsource", new DynamicObject[] {source}, null).isSuccess());
        assertFalse(Store.query("open_apiservice", SAVE_API, null).get(0).getBoolean("ispublish"));
        assertFalse(Store.load("hrdi_intsource", ids.get(0)).getBoolean("ispublishapi"));
    }

    @Test
    public void clearingOneSourcesConfigLeavesTheOtherPublished() {
        // Config 22 is stored with enable 0, and both sources start flagged as published.
        Host.run("insert hrdi_midtableconfig {\"id\":22,\"number\":\"MC_PER\",\"entityobj\":\"hrpi_person\",\"midentitynumber\":\"hrdi_0perops\",\"enable\":\"0\"}");
        List<Object> ids = Host.insert("hrdi_intsource", JSON.parseArray("[{\"number\":\"PER\",\"entityobj\":\"hrpi_person\",\"midtableconfig\":22,"
                + "\"ispublishapi\":true},{\"number\":\"ORG\",\"entityobj\":\"haos_adminorg\",\"midtableconfig\":21,\"ispublishapi\":true}]"));
        DynamicObject cleared = Store.load("hrdi_intsource", ids.get(0));
        cleared.set("midtableconfig", null);
        // Both sources are saved together, but only the one with the cleared config loses its
        // flag.
        assertTrue(OperationServiceHelper.executeOperate("save", "hrdi_intsource",
                new DynamicObject[] {cleared, Store.load("hrdi_intsource", ids.get(1))}, null).isSuccess());
        assertFalse(Store.load("hrdi_intsource", ids.get(0)).getBoolean("ispublishapi"));
        assertTrue(Store.load("hrdi_intsource", ids.get(1)).getBoolean("ispublishapi"));
    }

    private static String params(DynamicObject api) {
        // Renders each body parameter as name, type and example, joined by commas in brackets,
        // e.g. [orgcode String "", level Integer 0].
        StringBuilder text = new StringBuilder();
        for (DynamicObject param : api.getDynamicObjectCollection("bodyentryentity")) {
            text.append(text.length() == 0 ? "" : ", ").append(param.getString("paramname")).append(' ')
                    .append(param.getString("paramtype")).append(' ').append(param.getString("example"));
        }
        return "[" + text + "]";
    }

    @Test
    public void importsFillNumberAndNameFromTheEntityAndTheRelationsParts() {
        Host.run("insert hrdi_sourcesys {\"number\":\"PS\",\"name\":\"薪酬系统\",\"apilinkconfig\":null}");
        // Importing a source by entity number fills number haos_adminorg and name 行政组织 from the
        // entity.
        OperationResult sources = Host.importRows("hrdi_intsource", JSON.parseArray("[{\"entityobj\":{\"number\":\"haos_adminorg\"}}]"));
        DynamicObject source = Store.load("hrdi_intsource", sources.getSuccessPkIds().get(0));
        assertEquals("haos_adminorg", source.getString("number"));
        assertEquals("行政组织", source.getString("name"));
        // A relation imported with system PS, direction 1 and source haos_adminorg gets number
        // PS_IN_haos_adminorg and a name joining 薪酬系统, 向内集成 and 行政组织.
        OperationResult relations = Host.importRows("hrdi_intrelation", JSON.parseArray("[{\"intsource\":{\"number\":\"haos_adminorg\"},"
                + "\"sourcesys\":{\"number\":\"PS\"},\"intdirection\":\"1\",\"intmode\":\"1\",\"inttype\":\"isc_service_flow\"}]"));
        DynamicObject relation = Store.load("hrdi_intrelation", relations.getSuccessPkIds().get(0));
        assertEquals("PS_IN_haos_adminorg", relation.getString("number"));
        assertEquals("薪酬系统向内集成行政组织", relation.getString("name"));
    }
}
