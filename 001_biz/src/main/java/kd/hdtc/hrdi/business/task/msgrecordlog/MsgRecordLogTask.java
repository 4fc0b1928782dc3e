/*
 * Marks each listed message record as delivered or not by whether any enabled subscriber exists
 * for its source system. It then sets status, bumps retrycount and writes or clears errorinfo, and
 * saves all records together.
 */
package kd.hdtc.hrdi.business.task.msgrecordlog;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

/**
 * 重发消息记录：参数msgRecordLogIds；目标系统有已启用的消息订阅者时消息送达
 */
public class MsgRecordLogTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        DynamicObject[] records = BusinessDataServiceHelper.load("hrdi_msgrecordlog", "id,sourcesys,status,retrycount,errorinfo,errorinfo_tag",
                new QFilter[] {new QFilter("id", "in", params.get("msgRecordLogIds"))});
        for (DynamicObject record : records) {
            // One subscriber query per record; a single matching row is enough to count as
            // delivered.
            boolean delivered = BusinessDataServiceHelper.load("msg_subscriber", "id", new QFilter[] {
                    new QFilter("sourcesys", "=", record.get("sourcesys.id")), new QFilter("enable", "=", "1")}).length > 0;
            record.set("status", delivered ? "1" : "2");
            record.set("retrycount", record.getInt("retrycount") + 1);
            // Passing null clears an earlier error text once delivery succeeds.
            DynamicObjectUtils.setBigText(record, "errorinfo", delivered ? null
                    : ResManager.loadKDString("目标系统没有已启用的消息订阅者", "MsgRecordLogTask_0", "hdtc-hrdi-business"));
        }
        // Saved in one call after the loop, so an exception inside the loop saves no record at
        // all.
        SaveServiceHelper.save(records);
        feedbackProgress(100);
    }
}
