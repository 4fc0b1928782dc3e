/* Stands in for the host platform: waits for a background task (the schedule runs it), then its click class is run. */
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class BackgroundTaskSubscriber implements Runnable {

	private final JobFormInfo jobFormInfo;
	private final String taskId;

	public BackgroundTaskSubscriber(RequestContext requestContext, JobFormInfo jobFormInfo, String taskId) {
		this.jobFormInfo = jobFormInfo;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		ScheduleServiceHelper.runQueued();
		TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
		if (taskInfo != null && taskInfo.isTaskEnd() && jobFormInfo.getClickClassName() != null) {
			((AbstractTaskClick) TypesContainer.newInstance(jobFormInfo.getClickClassName())).click(jobFormInfo, taskInfo);
		}
	}
}
