/*
 * Drives the integration config form through the host script runner and checks how its business
 * operations are picked and validated. boot seeds two whitelist operations, opens
 * hrdi_integratedconf and keeps it in conf. Each test then runs commands in order and reads
 * Form.top() after any command that opens a dialog. The first test covers the operation picker and
 * its confirm for unsupported operations. The second covers the checks made at save, the preset
 * publishers and a batch save of imported rows.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.FieldEdit;

public class IntegratedConfTest {

    private Form conf;

    @Before
    public void boot() {
        Host.boot();
        // The whitelist rows are seeded before the form opens, so everything the form reads
        // afterwards sees both of them.
        Host.run("insert hrdi_whitelistofop [{\"number\":\"save\",\"optype\":\"save\"},{\"number\":\"donothing\",\"optype\":\"donothing\"}]");
        Host.run("open hrdi_integratedconf");
        conf = Form.top();
    }

    @Test
    public void operationsOfTheWhitelistArePickedAndUnsupportedOnesConfirmed() {
        Host.run("click bizop");
        // Clicking bizop before an entity is chosen opens no picker and only leaves a message on
        // conf, so conf is still the top form.
        assertEquals("请先选择实体对象", conf.getMessages().get(0));
        Host.run("set entityobj \"haos_adminorg\"");
        Host.run("set entitytype \"3\"");
        // Setting entitytype to 3 derives inttype 2 and makes bizop required, as the next
        // assertion checks.
        assertEquals("2", conf.getModel().getValue("inttype"));
        assertTrue(((FieldEdit) conf.getControl("bizop")).isMustInput());
        Host.run("click bizop");
        Form picker = Form.top();
        assertEquals(3, picker.getModel().getEntryRowCount("entryentity"));
        Host.run("row entryentity 0 1 2");
        Host.run("click btnok");
        // With all three rows chosen, btnok stops on the picker and asks to confirm viewhistory
        // before accepting anything.
        assertEquals("目前不支持操作（viewhistory）的实时集成，请确认是否已二开扩展支持？", picker.getMessages().get(0));
        // Answering no drops viewhistory and keeps the other two rows, stored as number!name pairs
        // joined by commas.
        Host.run("confirm no");
        assertEquals("save!save,confirmchange!确认变更", conf.getModel().getValue("bizop"));
        Host.run("click bizop");
        // Reopening the picker preselects the rows that match the current value, here rows 0 and
        // 1.
        assertEquals("[0, 1]", java.util.Arrays.toString(((kd.bos.form.control.EntryGrid) Form.top().getControl("entryentity")).getEntryState().getSelectedRows()));
        Host.run("row entryentity 2");
        Host.run("click btnok");
        // Answering yes accepts viewhistory, and the new selection replaces the old value instead
        // of adding to it.
        Host.run("confirm yes");
        assertEquals("viewhistory!查看历史", conf.getModel().getValue("bizop"));
        Host.run("op save");
        // The saved config takes the entity object's number as its own number.
        assertEquals("haos_adminorg", Store.query("hrdi_integratedconf", null, null).get(0).getString("number"));
    }

    @Test
    public void saveChecksTheOperationsAndGivesPersonTablesThePresetPublishers() {
        Host.run("set entityobj \"haos_adminorg\"");
        Host.run("set entitytype \"3\"");
        Host.run("set bizop \"audit!审核\"");
        Host.run("op save");
        // audit is not in haos_adminorg's operation list, so save stops with a message naming both
        // the operation and the entity.
        assertEquals("业务操作（audit）在实体（haos_adminorg）的操作列表中不存在，请调整。", conf.getMessages().get(0));
        // Switching to type 2 clears bizop and locks bizmessage.
        Host.run("set entitytype \"2\"");
        assertEquals(null, conf.getModel().getValue("bizop"));
        assertFalse(conf.isEnabled("bizmessage"));
        // bizmessage is emptied by hand, so the save below has to fill it in itself.
        conf.getModel().getDataEntity().getDynamicObjectCollection("bizmessage").clear();
        Host.run("op save");
        DynamicObject saved = Store.query("hrdi_integratedconf", null, null).get(0);
        // Save has filled in the two preset publisher ids, in this order.
        assertEquals(List.of(1000000000000000101L, 1000000000000000102L), saved.getDynamicObjectCollection("bizmessage").stream()
                .map(item -> item.get("fbasedataid_id")).collect(java.util.stream.Collectors.toList()));
        // Host.insert returns the imported rows as a list, which is passed straight to the save
        // operation.
        Object imported = Host.insert("hrdi_integratedconf", com.alibaba.fastjson.JSON.parseArray(
                "[{\"entityobj\":\"hrpi_person\",\"entitytype\":\"2\",\"bizop\":\"save!保存\"},{\"entityobj\":\"hrpi_person\",\"entitytype\":\"1\"}]"));
        // The first row fails because a type-2 row must leave bizop empty, and the second because
        // type 1 is not an allowed class; the errors come back in row order.
        assertEquals(List.of("实体分类为人员附表，业务操作不需要填值。", "实体分类错误，请填写人员附表或基础资料。"),
                kd.bos.servicehelper.operation.OperationServiceHelper.executeOperate("save", "hrdi_integratedconf",
                        ((List<?>) imported).toArray(), null).getAllErrorInfo());
    }
}
