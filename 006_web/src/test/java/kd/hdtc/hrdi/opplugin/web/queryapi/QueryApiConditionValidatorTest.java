/*
 * Checks how saving a query API config validates its filter conditions against its request
 * parameters. Each case saves one config in which only the condition and the flags of its one
 * parameter change. The result is compared with either the saved config number or the exact error
 * texts. Host.boot runs before every test.
 */
package kd.hdtc.hrdi.opplugin.web.queryapi;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

public class QueryApiConditionValidatorTest {

    @Before
    public void boot() {
        Host.boot();
    }

    /**
     * Builds and saves config Q1 on the person entity with one request parameter named no, its
     * must and mulvalue flags taken from the arguments. The condition JSON is cut off inside the
     * param string, so the argument must close that string and add the other keys. For example,
     * number","operators":"EQUAL","paramNumber":"no" gives param hrpi_person.number compared EQUAL
     * with no. On success the method returns [queryconfignumber], otherwise every error text.
     */
    private static List<String> save(String condition, boolean must, boolean mulValue) {
        DynamicObject config = Store.newObject("hrdi_queryapiconfig");
        config.set("number", "Q1");
        config.set("mainentityobj", Store.load("bos_entityobject", "hrpi_person"));
        DynamicObject param = config.getDynamicObjectCollection("requestentryentity").addNew();
        param.set("paramnumber", "no");
        param.set("must", must);
        param.set("mulvalue", mulValue);
        DynamicObjectUtils.setBigText(config, "conditionvalue", "[{\"index\":0,\"name\":\"工号\",\"param\":\"hrpi_person." + condition + "}]");
        OperationResult result = OperationServiceHelper.executeOperate("save", "hrdi_queryapiconfig", new DynamicObject[] {config}, null);
        return result.isSuccess() ? List.of(config.getString("queryconfignumber")) : result.getAllErrorInfo();
    }

    @Test
    public void conditionsAndTheParametersTheyUseAreChecked() {
        // A required single-value parameter used by an EQUAL condition saves, and the test expects
        // queryconfignumber to come out as Q1.
        assertEquals(List.of("Q1"), save("number\",\"operators\":\"EQUAL\",\"paramNumber\":\"no\"", true, false));
        // An optional multi-value parameter breaks two rules at once, and both texts are expected
        // in one error entry: a parameter referenced by a filter must be required, and an equal
        // comparison allows no multi-value parameter.
        assertEquals(List.of("请求参数no被过滤条件引用，不能设置为非必填。条件工号的比较类型为等于，请求参数no不能设置为多值。"),
                save("number\",\"operators\":\"EQUAL\",\"paramNumber\":\"no\"", false, true));
        // The unknown operator ? counts as an incompletely configured condition.
        assertEquals(List.of("条件工号未配置完整。"), save("id\",\"operators\":\"?\",\"value\":\"abc\"", true, false));
        // For IN on the long id field, the expected error names only the bad item abc, not the
        // whole value 1,abc.
        assertEquals(List.of("条件工号的值abc不是有效的Long。"), save("id\",\"operators\":\"IN\",\"value\":\"1,abc\"", true, false));
        // A condition whose paramNumber names no request parameter of the config is refused.
        assertEquals(List.of("条件工号引用的请求参数x不存在。"), save("number\",\"operators\":\"EQUAL\",\"paramNumber\":\"x\"", true, false));
    }
}
