/*
 * Drives the query API config list as a user would: it publishes a config to the open API
 * registry, withdraws it, and reads back the open_apiservice record each step leaves. Host.run
 * executes text commands against the booted host. In it, insert creates rows, list opens the list
 * form, select picks a row by index and op runs an operation. The test expects rows in insertion
 * order, so #0 is Q1 and #1 is the disabled Q2.
 */
package kd.hdtc.hrdi.opplugin.web.queryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class QueryApiConfigPublishTest {

    /**
     * Matches only open API services whose URL ends in /query, the shape a published query config
     * gets.
     */
    private static final kd.bos.orm.query.QFilter[] QUERY_APIS = {new kd.bos.orm.query.QFilter("urlformat", "like", "%/query")};

    @Before
    public void boot() {
        Host.boot();
    }

    private static DynamicObject openApi() {
        // Fails when nothing matches, so the call after cancel also shows that the record is kept.
        return Store.query("open_apiservice", QUERY_APIS, null).get(0);
    }

    @Test
    public void publishWritesTheOpenApiAndCancelWithdrawsIt() {
        Host.run("insert hrdi_queryapiconfig [{\"number\":\"Q1\",\"bizapp\":\"HSPMAPP01\",\"requestentryentity\":[{\"paramnumber\":\"no\",\"must\":true}],"
                + "\"queryentryentity\":[{\"fieldalias\":\"empNo\",\"fielddescription\":\"工号\",\"fieldvaluetype\":\"String\"}]},"
                + "{\"number\":\"Q2\",\"enable\":\"0\"}]");
        Host.run("list hrdi_queryapiconfig");
        ListForm list = (ListForm) Form.top();
        // Q2 has enable 0, so publishing it must fail with the disabled-data message and write no
        // API.
        Host.run("select #1");
        Host.run("op publish_in_openapi");
        assertEquals(List.of("禁用状态数据无法发布写入API。"), list.getMessages());
        assertTrue(Store.query("open_apiservice", QUERY_APIS, null).isEmpty());
        Host.run("select #0");
        Host.run("op publish_in_openapi");
        // ispublishapi holds text, "1" after publishing and "0" after cancelling.
        assertEquals("1", list.getRows().get(0).getString("ispublishapi"));
        DynamicObject api = openApi();
        assertEquals("/v2/hrdi/Q1/query", api.getString("urlformat"));
        // The API's app is taken from the config's bizapp.
        assertEquals("HSPMAPP01", api.getDynamicObject("appid").getPkValue());
        assertTrue(api.getBoolean("ispublish"));
        // The request parameter no becomes the API's first body entry.
        assertEquals("no", api.getDynamicObjectCollection("bodyentryentity").get(0).getString("number"));
        // The String response field empDo is expected to get an empty JSON string literal as its
        // example.
        assertEquals("\"\"", api.getDynamicObjectCollection("respentryentity").get(0).getString("example"));
        Host.run("select #0");
        Host.run("op cancel_openapi");
        assertEquals("0", list.getRows().get(0).getString("ispublishapi"));
        assertNull(list.getRows().get(0).get("publishtime"));
        // Cancelling keeps the open API record but turns its ispublish flag off and clears the
        // config's publish time.
        assertFalse(openApi().getBoolean("ispublish"));
    }
}
