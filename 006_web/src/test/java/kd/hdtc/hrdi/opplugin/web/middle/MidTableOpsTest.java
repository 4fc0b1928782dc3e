/*
 * Checks the retry operation on middle-table rows and the save rules of a middle-table config,
 * using fixture rows and forms from MidTableFixture.
 */
package kd.hdtc.hrdi.opplugin.web.middle;

import static kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture.MID_TABLE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import host.Form;
import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture;

public class MidTableOpsTest {

    @Test
    public void retryRefusesSyncedExceptionalAndOutdatedRows() {
        MidTableFixture.listRows();
        // Rows 104 and 105 are added, flagged as exceptions with statuses -1 and 0, next to
        // fixture rows 101 to 103.
        Host.run("insert " + MID_TABLE + " [{\"id\":104,\"hrdiintstatus\":\"-1\",\"is_exception\":true},{\"id\":105,\"hrdiintstatus\":\"0\",\"is_exception\":true}]");
        OperationResult result = OperationServiceHelper.executeOperate("retry", MID_TABLE, new Object[] {101L, 102L, 103L, 104L, 105L}, null);
        // Only 103 is retried. The four refusals cite a newer synced row for K1+HR, twice a status
        // other than pending or failed, and a service exception.
        assertEquals("[103]", result.getSuccessPkIds().toString());
        assertEquals("[来源系统唯一标识+来源系统(K1+HR)已有最新同步成功数据，不允许重新同步, 数据状态不为待同步或同步失败，不能重新同步, "
                + "数据状态不为待同步或同步失败，不能重新同步, 服务异常的数据不允许重新同步,请到集成日志中重试]", result.getAllErrorInfo().toString());
    }

    @Test
    public void configSaveKeepsSceneFieldsIntegratedAndInitEntityObjectsUnique() {
        MidTableFixture.bootWithTemplate();
        Form form = MidTableFixture.saveConfig();
        DynamicObject config = form.getModel().getDataEntity();
        // Unticking the integration flag on the fourth field-tree row, the number field, is
        // refused because that field is required for integrating the entity.
        config.getDynamicObjectCollection("treeentryentity").get(3).set("isintegrationfield", false);
        OperationResult result = OperationServiceHelper.executeOperate("save", "hrdi_midtableconfig", new DynamicObject[] {config}, null);
        assertEquals("[编码为实体对象(岗位)集成必须的字段，不能去掉]", result.getAllErrorInfo().toString());
        // Another stored config already claims haos_adminorg as an init entity. Setting it on the
        // form and saving is therefore refused, and the stored config keeps no init entity.
        Host.insert("hrdi_midtableconfig", JSON.parseArray("[{\"number\":\"MC_ORG\",\"entityobj\":\"haos_adminorg\",\"initentityobject\":[\"haos_adminorg\"]}]"));
        Host.run("set initentityobject [\"haos_adminorg\"]");
        Host.run("op save");
        assertEquals("初始化实体对象(行政组织)已存在,请修改。", form.getMessages().get(form.getMessages().size() - 1));
        assertEquals(0, Store.load("hrdi_midtableconfig", config.getPkValue()).getDynamicObjectCollection("initentityobject").size());
    }
}
