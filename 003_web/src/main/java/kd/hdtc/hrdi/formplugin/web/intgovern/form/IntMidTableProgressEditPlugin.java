/*
 * Runs a middle table resync as a scheduled background job and reports the result when it
 * finishes. dispatchTask starts the job and caches it under CACHE_KEY plus the task id,
 * tranBackGround passes the same prefix to the base class, and calculateResult clears that entry
 * and shows the result panel.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hdtc.hrdi.business.task.intlog.IntMidTableTask;
import kd.hdtc.hrdi.business.task.intlog.IntMidTableTaskClick;
import kd.hdtc.hrdi.common.util.HRDICacheUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 中间表同步插件
 */
public class IntMidTableProgressEditPlugin extends ProgressEditPlugin {

    /**
     * Key prefix of this form's cache entries, one a task; calculateResult removes the entry.
     */
    private static final String CACHE_KEY = "int_midtable_cache_key";
    @Override
    protected void dispatchTask() {
        String name =
                ResManager.loadKDString("重新同步", "IntMidTableProgressEditPlugin_1", "hdtc-hrdi-business", new Object[0]);
        JobFormInfo jobFormInfo = dispatch(name, getView().getFormShowParameter().getCustomParams(), IntMidTableTask.class.getName(), IntMidTableTaskClick.class.getName());
        // The form's service app id fills the job's app id only when dispatch left it empty.
        if (HRStringUtils.isEmpty(jobFormInfo.getJobInfo().getAppId())) {
            jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
        }

        // 启动定时任务
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
        // 缓存编辑实例
        this.setTaskId(taskId);
        this.insertCache(jobFormInfo, taskId, CACHE_KEY);
    }

    @Override
    protected void calculateResult() {
        HRDICacheUtils.remove(CACHE_KEY + this.getTaskId());
        this.getView().setVisible(Boolean.TRUE, new String[]{"btncancel", "resultpanel"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"progresspanel", "btnok"});
        // The shown count is the number of ids passed in the intMidIds custom parameter, not a
        // count read back from the job; the parameter must be present, since its size is taken
        // directly.
        List<Long> intMidIds = getView().getFormShowParameter().getCustomParam("intMidIds");
        ((Label) this.getView().getControl("successall")).setText(String.valueOf(intMidIds.size()));
        this.getView().setEnable(Boolean.TRUE, new String[]{"btncancel"});
    }

    @Override
    protected void tranBackGround() {
        this.doTranBackground(CACHE_KEY, "IntMidTableProgress-background-monitor");
    }
}
