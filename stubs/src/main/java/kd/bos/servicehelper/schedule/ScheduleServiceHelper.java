/* Stands in for the host platform: the schedule keeps a dispatched job's task and runs it, in this thread, when time passes. */
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.Journal;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;

public final class ScheduleServiceHelper {

	private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();
	private static final Map<JobInfo, TaskInfo> QUEUED = new LinkedHashMap<>();

	private ScheduleServiceHelper() {
	}

	/** Queues the job's task with the job's parameters; gives the run's id. */
	public static synchronized String dispatch(JobInfo jobInfo) {
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setId(jobInfo.getId());
		TASKS.put(jobInfo.getId(), taskInfo);
		QUEUED.put(jobInfo, taskInfo);
		Journal.add("task " + jobInfo.getName() + " dispatched");
		return jobInfo.getId();
	}

	/** Time passes: every queued task runs to its end. */
	public static void runQueued() {
		List<Map.Entry<JobInfo, TaskInfo>> queued;
		synchronized (ScheduleServiceHelper.class) {
			queued = new ArrayList<>(QUEUED.entrySet());
			QUEUED.clear();
		}
		for (Map.Entry<JobInfo, TaskInfo> entry : queued) {
			AbstractTask task = (AbstractTask) TypesContainer.newInstance(entry.getKey().getTaskClassname());
			task.bind(entry.getValue());
			Journal.add("task " + entry.getKey().getName() + " runs");
			try {
				task.execute(RequestContext.get(), entry.getKey().getParams());
			} finally {
				entry.getValue().setProgress(100);
				entry.getValue().setTaskEnd(true);
			}
		}
	}

	/** Forgets every task, at the start. */
	public static synchronized void clear() {
		TASKS.clear();
		QUEUED.clear();
	}

	public static TaskInfo queryTask(String taskId) {
		return TASKS.get(taskId);
	}
}
