/*
 * Runs the message record log retry as a scheduled background job and shows its progress.
 * dispatchTask builds the job from the form's custom params with the task and click-handler
 * classes, fills in the app id when missing, dispatches it, keeps the task id and caches the job
 * under CACHE_KEY. calculateResult removes that cache entry, swaps the progress panel for the
 * result panel and reports as successes the number of msgRecordLogIds passed in. tranBackGround
 * hands the same cache key to the inherited background handling.
 */
package kd.hdtc.hrdi.formplugin.web.monitor.form;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hdtc.hrdi.business.task.msgrecordlog.MsgRecordLogClick;
import kd.hdtc.hrdi.business.task.msgrecordlog.MsgRecordLogTask;
import kd.hdtc.hrdi.common.util.HRDICacheUtils;
import kd.hdtc.hrdi.formplugin.web.intgovern.form.ProgressEditPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 消息记录日志进度条
 *
 */
public class MsgRecordLogProgressEditPlugin extends ProgressEditPlugin {
    /**
     * 缓存主键
     */
    private static final String CACHE_KEY = "msg_record_log_cache_key";

    @Override
    protected void dispatchTask() {
        String name = ResManager.loadKDString("消息记录日志重试", "MsgRecordLogProgressEditPlugin_0", "hdtc-hrdi-business", new Object[0]);
        JobFormInfo jobFormInfo = dispatch(name, getView().getFormShowParameter().getCustomParams(),
                MsgRecordLogTask.class.getName(), MsgRecordLogClick.class.getName());
        // When the job has no app id, the form's service app id is used in its place.
        if (HRStringUtils.isEmpty(jobFormInfo.getJobInfo().getAppId())) {
            jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
        }
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
        this.setTaskId(taskId);
        insertCache(jobFormInfo, taskId, CACHE_KEY);
    }

    @Override
    protected void calculateResult() {
        // The key is the prefix followed by the task id, e.g. task "t1" gives
        // "msg_record_log_cache_keyt1".
        HRDICacheUtils.remove(CACHE_KEY + this.getTaskId());
        getView().setVisible(Boolean.TRUE, new String[]{"btncancel", "resultpanel"});
        getView().setVisible(Boolean.FALSE, new String[]{"progresspanel", "btnok"});
        Object msgRecordIds = getView().getFormShowParameter().getCustomParam("msgRecordLogIds");
        // The success count is the number of ids passed in, not a count from the job's result;
        // e.g. three ids show 3.
        long successCount = ((List) msgRecordIds).size();
        ((Label) getView().getControl("successall")).setText(String.valueOf(successCount));
        getView().setEnable(Boolean.TRUE, new String[]{"btncancel"});
    }

    /**
     * 转后台
     */
    @Override
    protected void tranBackGround() {
        doTranBackground(CACHE_KEY, "MsgRecordLogProgress-background-monitor");
    }
}
