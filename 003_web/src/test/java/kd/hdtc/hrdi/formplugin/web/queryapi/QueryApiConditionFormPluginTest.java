/*
 * Tests how the query API config form serves the custom condition control customcontrolap. Boot
 * opens the form for hrpi_person, moves one wizard step and adds request parameter orgs. The tests
 * send custom events and read what the form last pushed to the client. Parameters sent to the
 * control follow the request entry, and the condition JSON is kept in the big-text field
 * conditionvalue. An F7 pick reports numbers and ids back.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Form;
import host.Host;
import host.ListForm;
import kd.bos.list.ListShowParameter;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class QueryApiConditionFormPluginTest {

    /**
     * A single IN condition whose paramNumber refers to the request parameter orgs added at boot.
     */
    private static final String CONDITION = "[{\"index\":0,\"name\":\"部门\",\"param\":\"hrpi_person.adminorg.number\",\"operators\":\"IN\","
            + "\"paramNumber\":\"orgs\",\"value\":\"O1\"}]";

    private Form view;

    @Before
    public void boot() {
        Host.boot();
        Host.run("insert haos_adminorg [{\"id\":11,\"number\":\"O1\",\"name\":\"研发部\"},{\"id\":12,\"number\":\"O2\",\"name\":\"销售部\"}]");
        Host.run("open hrdi_queryapiconfig");
        view = Form.top();
        Host.run("set mainentityobj \"hrpi_person\"");
        Host.run("click btnnext");
        Host.run("addrow requestentryentity");
        Host.run("set paramnumber \"orgs\" 0");
    }

    /**
     * Returns the newest item pushed to the client; with nothing pushed, the index -1 fails.
     */
    private Object sent() {
        return view.getClientData().get(view.getClientData().size() - 1);
    }

    private String conditionValue() {
        return DynamicObjectUtils.getBigText(view.getModel().getDataEntity(), "conditionvalue");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void controlEventsSetTheConditionAndPickValues() {
        // Adding orgs at boot already sent the parameter list to the control.
        assertEquals("orgs", ((List<Map<String, Object>>) ((Map<String, Object>) sent()).get("params")).get(0).get("number"));
        Host.run("custom customcontrolap setValue " + CONDITION);
        assertEquals(CONDITION, conditionValue());
        // The F7 on haos_adminorg opens in multi-select, with O1 (id 11) preselected from the
        // given value.
        Host.run("custom customcontrolap openParamF7 {\"index\":0,\"entityNumber\":\"haos_adminorg\",\"operators\":\"IN\",\"value\":\"O1\"}");
        ListForm list = (ListForm) Form.top();
        assertTrue(((ListShowParameter) list.getFormShowParameter()).isMultiSelect());
        assertEquals(11L, list.getSelectedRows().get(0).getPrimaryKeyValue());
        Host.run("select #0 #1");
        Host.run("pick");
        Map<String, Object> paramValue = (Map<String, Object>) ((Map<String, Object>) sent()).get("paramValue");
        // Picking both rows sends O1 and O2; idList carries the same numbers as numberList, with
        // valueIdIsString false.
        assertEquals(List.of("O1", "O2"), paramValue.get("numberList"));
        assertEquals(List.of("O1", "O2"), paramValue.get("idList"));
        assertEquals(false, paramValue.get("valueIdIsString"));
        // setDateFormat makes the form answer with showDate true, and a later ruledate change
        // sends just the date.
        Host.run("custom customcontrolap setDateFormat {\"dateFormat\":\"yyyy-MM-dd\"}");
        assertEquals(Map.of("showDate", true), sent());
        Host.run("set ruledate \"2024-03-01\"");
        assertEquals(Map.of("date", "2024-03-01"), sent());
    }

    @Test
    public void aConditionLosesAParameterThatIsDeletedOrRetyped() {
        Host.run("custom customcontrolap setValue " + CONDITION);
        // Retyping orgs to Long blanks the paramNumber of the condition that used it.
        Host.run("set paramtype \"Long\" 0");
        assertEquals("", JSON.parseArray(conditionValue()).getJSONObject(0).getString("paramNumber"));
        Host.run("custom customcontrolap setValue " + CONDITION);
        // Deleting the parameter's row blanks that paramNumber the same way.
        Host.run("delrow requestentryentity 0");
        assertEquals("", JSON.parseArray(conditionValue()).getJSONObject(0).getString("paramNumber"));
    }
}
