/*
 * Opens, as a modal dialog, the form whose id a subclass passes to the constructor, when a
 * finished background task is clicked; the form gets every parameter of the job plus the clicked
 * task's id.
 */
package kd.hdtc.hrdi.business.task;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;

/**
 * 点击已结束的后台任务：以任务参数与任务id打开其进度页查看结果
 */
public abstract class AbstractProgressTaskClick extends AbstractTaskClick {

    private final String progressFormId;

    protected AbstractProgressTaskClick(String progressFormId) {
        this.progressFormId = progressFormId;
    }

    @Override
    public void click(JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(progressFormId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.getCustomParams().putAll(jobFormInfo.getJobInfo().getParams());
        // Set after putAll, so a job parameter also named taskId is replaced by this task's id.
        parameter.setCustomParam("taskId", taskInfo.getId());
        showForm(parameter);
    }
}
