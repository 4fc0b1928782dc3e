/*
 * Exercises the API link list's connection test and network check against real local sockets.
 * Setup opens one listening socket and takes the port of a second socket that it closes at once.
 * It then inserts three links: UP points at the listener, DOWN at the closed port, and NOIP has an
 * empty address and port 0. The tests select rows and run list operations, then read the messages,
 * the stored state field and the result text of the network check form.
 */
package kd.hdtc.hrdi.formplugin.web.apilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.ListForm;
import host.Store;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;

public class APILinkConfigTest {

    /**
     * Listens on a free port for the whole test so that UP can connect; stop closes it.
     */
    private ServerSocket server;
    private ListForm list;

    @Before
    public void boot() throws IOException {
        Host.boot();
        server = new ServerSocket(0);
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that very likely has no
        // listener, so DOWN fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        Host.run("insert hrdi_apilinkconfig [{\"number\":\"UP\",\"server_ip\":\"127.0.0.1\",\"server_port\":\"" + server.getLocalPort()
                + "\"},{\"number\":\"DOWN\",\"server_ip\":\"127.0.0.1\",\"server_port\":\"" + closedPort
                + "\"},{\"number\":\"NOIP\",\"server_ip\":\"\",\"server_port\":\"0\"}]");
        Host.run("list hrdi_apilinkconfig");
        list = (ListForm) Form.top();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    @Test
    public void testConnectionNeedsOneRowAndTellsTheOutcome() {
        // Four runs, in this order: no selection, two rows, UP alone, DOWN alone. The messages are
        // read back by index in the same order.
        Host.run("op testconn");
        Host.run("select #0 #1");
        Host.run("op testconn");
        Host.run("select #0");
        Host.run("op testconn");
        Host.run("select #1");
        Host.run("op testconn");
        List<String> messages = list.getMessages();
        assertEquals("请选择要执行的数据。", messages.get(0));
        assertEquals("请选择一条数据测试。", messages.get(1));
        assertEquals("测试成功", messages.get(2));
        assertTrue(messages.get(3), messages.get(3).startsWith("连接127.0.0.1:"));
        // The successful test stores state 1 on UP, and the failed one stores 2 on DOWN.
        assertEquals("1", Store.load("hrdi_apilinkconfig", list.getRows().get(0).getPkValue()).getString("state"));
        assertEquals("2", Store.load("hrdi_apilinkconfig", list.getRows().get(1).getPkValue()).getString("state"));
        assertEquals("[number, name, server_ip, server_port, state]", list.getColumns().toString());
    }

    @Test
    public void networkCheckPingsAndConnectsToTheLinksAddress() {
        Host.run("select #0");
        Host.run("op networkcheck");
        Form check = Form.top();
        assertEquals("hrdi_networkcheck", check.getFormShowParameter().getFormId());
        // Telnet and ping both write their outcome into check_result of the same dialog, so each
        // assertion reads the latest result.
        Host.run("op check_telnet");
        assertTrue(check.getModel().getValue("check_result").toString().startsWith("telnet成功"));
        Host.run("op check_ping");
        assertTrue(check.getModel().getValue("check_result").toString().startsWith("ping耗时"));
        Host.run("close");
        Host.run("select #1");
        Host.run("op networkcheck");
        Host.run("op check_telnet");
        // The check on DOWN reports the reason for the failure in the same field.
        assertTrue(Form.top().getModel().getValue("check_result").toString().contains("失败原因"));
    }

    @Test
    public void emptyAddressAndBadPortAreRefused() {
        // NOIP has an empty address, so ping is refused. Once an address is set, telnet is still
        // refused because the port is 0.
        Host.run("select #2");
        Host.run("op networkcheck");
        Form check = Form.top();
        assertEquals("ip或域名为空", assertThrows(HDTCBizException.class, () -> check.invokeOperation("check_ping")).getMessage());
        Host.run("set server_ip \"127.0.0.1\"");
        assertEquals("网络端口不合法", assertThrows(HDTCBizException.class, () -> check.invokeOperation("check_telnet")).getMessage());
    }
}
