/*
 * Runs save, enable and batch_add on integration relations. It checks the rules on combinations of
 * source system, direction, timing, integration type and scheme, plus uniqueness and the side
 * effects of enabling.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class IntRelationOpsTest {

    @Before
    public void boot() {
        Host.boot();
        // Fixed ids let the relation rows below refer to these systems, sources, the service flow
        // and the subscriber.
        Host.run("insert hrdi_sourcesys [{\"id\":11,\"number\":\"PS\",\"name\":\"薪酬系统\"},{\"id\":12,\"number\":\"TA\",\"name\":\"考勤系统\"}]");
        Host.run("insert hrdi_intsource [{\"id\":31,\"number\":\"ORG\",\"name\":\"行政组织\",\"entityobj\":\"haos_adminorg\"},"
                + "{\"id\":32,\"number\":\"PER\",\"name\":\"人员\",\"entityobj\":\"hrpi_person\"}]");
        // The service flow and subscriber start with enable 0, so the enable test can see them
        // switched on.
        Host.run("insert isc_service_flow {\"id\":41,\"number\":\"SF1\",\"enable\":\"0\"}");
        Host.run("insert msg_subscriber {\"id\":71,\"number\":\"SUB\",\"enable\":\"0\"}");
    }

    private static OperationResult run(String op, String rows) {
        // Rows are stored before the operation runs on their keys, so the operation sees them as
        // existing rows.
        List<Object> ids = Host.insert("hrdi_intrelation", JSON.parseArray(rows));
        return OperationServiceHelper.executeOperate(op, "hrdi_intrelation", ids.toArray(), null);
    }

    @Test
    public void saveChecksDirectionModeTypeAndTheApiLink() {
        OperationResult result = run("save", "[{\"number\":\"A\",\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\",\"intmode\":\"2\",\"inttype\":\"open_apiservice\"},"
                + "{\"number\":\"B\",\"intsource\":32,\"sourcesys\":11,\"intdirection\":\"2\",\"intmode\":\"2\",\"inttype\":\"isc_data_copy_trigger\"},"
                + "{\"number\":\"C\",\"intsource\":32,\"sourcesys\":12,\"intdirection\":\"2\",\"intmode\":\"1\",\"inttype\":\"open_apiservice\",\"intscm\":1}]");
        // Seven messages come back. Two concern a target system's API link; they name 薪酬系统 and
        // 考勤系统 and are checked by prefix. The other five concern direction, timing, type and
        // scheme combinations and are compared in full.
        List<String> errors = result.getAllErrorInfo();
        assertTrue(errors.get(0).startsWith("关联的目标系统“薪酬系统”未设置") && errors.get(4).startsWith("关联的目标系统“考勤系统”未设置"));
        assertEquals(List.of("集成方向为”INBOUND”时，时效性不支持“实时”。",
                "当时效性为“实时”或集成方向为”INBOUND”，集成方式不支持“基础资料API”。", "当时效性为“实时”且集成方向为”OUTBOUND”，集成方式不支持“启动方案”。",
                "实体分类不是基础资料类型时，集成方式不支持“基础资料API”。", "集成方式为“基础资料API”，集成方案必须是“基础资料同步”。"),
                List.of(errors.get(1), errors.get(2), errors.get(3), errors.get(5), errors.get(6)));
        assertEquals(7, errors.size());
    }

    @Test
    public void sameSystemDirectionAndSourceIsRefusedInTheBatchAndAgainstEnabledRows() {
        // One relation is saved first. The batch then repeats its system, direction and source in
        // row one, while rows two and three repeat each other, giving two messages and one saved
        // row.
        assertTrue(run("save", "[{\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\",\"intmode\":\"1\",\"inttype\":\"isc_service_flow\"}]").isSuccess());
        OperationResult result = run("save", "[{\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\",\"intmode\":\"1\",\"inttype\":\"isc_service_flow\"},"
                + "{\"intsource\":32,\"sourcesys\":11,\"intdirection\":\"2\",\"intmode\":\"1\",\"inttype\":\"isc_service_flow\"},"
                + "{\"intsource\":32,\"sourcesys\":11,\"intdirection\":\"2\",\"intmode\":\"1\",\"inttype\":\"isc_service_flow\"}]");
        assertEquals(List.of("“来源/目标系统”值“薪酬系统”、“集成方向”值“2”、“HR集成资源”值“人员”组合不唯一，请输入其他值。",
                "“来源/目标系统”值“薪酬系统”、“集成方向”值“INBOUND”、“HR集成资源”值“行政组织”组合不唯一，请输入其他值。"), result.getAllErrorInfo());
        assertEquals(1, result.getSuccessPkIds().size());
    }

    @Test
    public void enableResubscribesAndEnablesTheServiceFlow() {
        // Enabling E1 also switches on its service flow 41 and subscriber 71.
        OperationResult result = run("enable", "[{\"number\":\"E1\",\"name\":\"组织集成\",\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\","
                + "\"inttype\":\"isc_service_flow\",\"intscm\":41,\"msgsubscriber\":[71],\"enable\":\"0\"}]");
        assertTrue(result.isSuccess());
        assertEquals("1", Store.load("isc_service_flow", 41L).getString("enable"));
        assertEquals("1", Store.load("msg_subscriber", 71L).getString("enable"));
        // Once E1 is enabled, a second relation with its name and combination is refused twice.
        assertEquals(List.of("“名称” 值 组织集成 已存在，不能启用",
                "“来源/目标系统”值“薪酬系统”、“集成方向”值“INBOUND”、“HR集成资源”值“行政组织”组合不唯一，不能启用"),
                run("enable", "[{\"name\":\"组织集成\",\"intsource\":31,\"sourcesys\":11,\"intdirection\":\"1\",\"enable\":\"0\"}]").getAllErrorInfo());
    }

    @Test
    public void batchAddWithoutRowsIsRefused() {
        DynamicObject batch = Store.newObject("hrdi_intrelationbatchadd");
        // in_or_out is set but no entry is added, so the empty-entry refusal is reported.
        batch.set("in_or_out", true);
        assertEquals(List.of("分录未填写"), OperationServiceHelper.executeOperate("batch_add", "hrdi_intrelationbatchadd",
                new DynamicObject[] {batch}, null).getAllErrorInfo());
    }

    @Test
    public void batchAddRefusesExternalApiWhenScheduled() {
        DynamicObject batch = Store.newObject("hrdi_intrelationbatchadd");
        // One out entry with direction 2, mode 1 and type isc_apic_for_external_api is refused by
        // the external-API rule.
        DynamicObject entry = batch.getDynamicObjectCollection("out_entryentity").addNew();
        entry.set("out_intdirection", "2");
        entry.set("out_intmode", "1");
        entry.set("out_inttype", "isc_apic_for_external_api");
        assertEquals(List.of("当时效性为“定时”或集成方向为”INBOUND”时，集成方式不支持“外部系统API”。"), OperationServiceHelper.executeOperate(
                "batch_add", "hrdi_intrelationbatchadd", new DynamicObject[] {batch}, null).getAllErrorInfo());
    }
}
