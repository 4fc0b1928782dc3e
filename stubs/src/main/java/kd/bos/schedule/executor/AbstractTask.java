/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.TaskInfo;

/** A job's task: the schedule runs execute with the job's parameters; the task reports its progress. */
public abstract class AbstractTask {

	private TaskInfo taskInfo;

	/** Hands the task the run it reports to; the schedule calls this first. */
	public void bind(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public abstract void execute(RequestContext requestContext, Map<String, Object> params);

	/** Reports the progress of the run, 0 to 100. */
	public void feedbackProgress(int progress) {
		taskInfo.setProgress(progress);
	}
}
