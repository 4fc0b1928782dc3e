/*
 * Runs save, enable and disable through the operation service on several base-data entities. It
 * checks the uniqueness, preset-row, state-reset and entity-copy rules those operations apply,
 * reading refusals from the result's error list.
 */
package kd.hdtc.hrdi.opplugin.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class BaseDataRulesTest {

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * Builds an unsaved row with a number and a localized name, the two fields the uniqueness
     * messages name.
     */
    private static DynamicObject row(String entity, String number, String name) {
        DynamicObject row = Store.newObject(entity);
        row.set("number", number);
        row.set("name", new kd.bos.dataentity.entity.LocaleString(name));
        return row;
    }

    /**
     * Runs the named operation on in-memory rows with no extra options.
     */
    private static OperationResult run(String op, String entity, DynamicObject... rows) {
        return OperationServiceHelper.executeOperate(op, entity, rows, null);
    }

    @Test
    public void nameAndNumberRepeatedInTheBatchOrStoredEnabledAreRefused() {
        // S1 is stored enabled and S9 with enable 0. In the batch, the second S2 repeats both name
        // and number of the first, and S3 reuses S1's name; S9 matches only the stored row with
        // enable 0 and passes. Three messages thus cover two refused rows, leaving two successes.
        Host.run("insert hrdi_sourcesys [{\"number\":\"S1\",\"name\":\"考勤\"},{\"number\":\"S9\",\"name\":\"旧系统\",\"enable\":\"0\"}]");
        OperationResult result = run("save", "hrdi_sourcesys", row("hrdi_sourcesys", "S2", "薪酬"), row("hrdi_sourcesys", "S2", "薪酬"),
                row("hrdi_sourcesys", "S3", "考勤"), row("hrdi_sourcesys", "S9", "旧系统"));
        assertEquals(List.of("“名称” 值 薪酬 已存在，请输入其他值。", "“名称” 值 考勤 已存在，请输入其他值。", "“编码” 值 S2 已存在，请输入其他值。"),
                result.getAllErrorInfo());
        assertEquals(2, result.getSuccessPkIds().size());
        DynamicObject stored = Store.load("hrdi_sourcesys", result.getSuccessPkIds().get(0));
        // Resaving a stored row passes, so a row is not counted as its own duplicate.
        assertTrue(run("save", "hrdi_sourcesys", stored).isSuccess());
    }

    @Test
    public void enablingARelationWhoseNameIsEnabledElsewhereIsRefused() {
        List<Object> ids = Host.insert("hrdi_intrelation", com.alibaba.fastjson.JSON.parseArray(
                "[{\"number\":\"R1\",\"name\":\"组织同步\",\"enable\":\"1\"},{\"number\":\"R2\",\"name\":\"组织同步\",\"enable\":\"0\"}]"));
        // R2 shares its name with enabled R1, so enabling it is refused and its enable value stays
        // 0.
        OperationResult result = run("enable", "hrdi_intrelation", Store.load("hrdi_intrelation", ids.get(1)));
        assertEquals(List.of("“名称” 值 组织同步 已存在，不能启用"), result.getAllErrorInfo());
        assertEquals("0", Store.load("hrdi_intrelation", ids.get(1)).getString("enable"));
    }

    @Test
    public void presetRowCannotBeModifiedOrDisabled() {
        List<Object> ids = Host.insert("hrdi_apilinkconfig", com.alibaba.fastjson.JSON.parseArray(
                "[{\"number\":\"L1\",\"server_ip\":\"127.0.0.3\",\"issyspreset\":true},{\"number\":\"L2\",\"state\":\"1\"}]"));
        // The preset row is refused on both save and disable and keeps its stored server_ip; plain
        // row L2 disables and new rows save normally.
        DynamicObject preset = Store.load("hrdi_apilinkconfig", ids.get(0));
        preset.set("server_ip", "127.0.0.1");
        assertEquals(List.of("系统预置数据不允许修改！"), run("save", "hrdi_apilinkconfig", preset).getAllErrorInfo());
        assertEquals(List.of("数据为预置数据，不允许禁用"), run("disable", "hrdi_apilinkconfig", preset).getAllErrorInfo());
        assertEquals("127.0.0.3", Store.load("hrdi_apilinkconfig", ids.get(0)).getString("server_ip"));
        assertTrue(run("disable", "hrdi_apilinkconfig", Store.load("hrdi_apilinkconfig", ids.get(1))).isSuccess());
        assertTrue(run("save", "hrdi_apilinkconfig", row("hrdi_apilinkconfig", "L3", "链接3"), row("hrdi_apilinkconfig", "L4", "链接4")).isSuccess());
    }

    @Test
    public void savedApiLinkStateIsUnknownAgain() {
        List<Object> ids = Host.insert("hrdi_apilinkconfig", com.alibaba.fastjson.JSON.parseArray("[{\"number\":\"L2\",\"state\":\"1\"}]"));
        // Saving L2 resets its state from 1 to 0.
        assertTrue(run("save", "hrdi_apilinkconfig", Store.load("hrdi_apilinkconfig", ids.get(0))).isSuccess());
        assertEquals("0", Store.load("hrdi_apilinkconfig", ids.get(0)).getString("state"));
    }

    @Test
    public void entityCategoryTakesNumberAndNameOfItsEntity() {
        // The number and name given here are replaced on save by those of the chosen entity; a
        // category without an entity fails to save.
        DynamicObject category = row("hrdi_entitycategory", "x", "y");
        category.set("entityobj", Store.load("bos_entityobject", "haos_adminorg"));
        assertTrue(run("save", "hrdi_entitycategory", category).isSuccess());
        DynamicObject stored = Store.load("hrdi_entitycategory", category.getPkValue());
        assertEquals("haos_adminorg", stored.getString("number"));
        assertEquals("行政组织", stored.getString("name"));
        assertFalse(run("save", "hrdi_entitycategory", row("hrdi_entitycategory", "q", "q")).isSuccess());
    }
}
