package kd.hdtc.hrdi.business.task.intlog;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;

/**
 * 点击已结束的后台任务：打开其进度页（hrdi_intlogretryprogress）查看结果
 */
public class IntLogTaskClick extends AbstractTaskClick {

	@Override
	public void click(JobFormInfo jobFormInfo, TaskInfo taskInfo) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("hrdi_intlogretryprogress");
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		parameter.getCustomParams().putAll(jobFormInfo.getJobInfo().getParams());
		parameter.setCustomParam("taskId", taskInfo.getId());
		showForm(parameter);
	}
}
