/* Stands in for the host platform: the user's list of background tasks. */
package kd.bos.schedule.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.Journal;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;

public final class TaskClientProxy {

	private static final Map<String, JobFormInfo> TASKS = new ConcurrentHashMap<>();

	private TaskClientProxy() {
	}

	/** The page that shows the task's progress; empty when none does. */
	public static void setProgressPageId(String taskId, String pageId) {
		Journal.add("task " + taskId + " progress page " + (pageId == null || pageId.isEmpty() ? "none" : pageId));
	}

	public static boolean isExistTask(String taskId) {
		return TASKS.containsKey(taskId);
	}

	public static void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
		TASKS.put(taskInfo.getId(), jobFormInfo);
		Journal.add("task " + jobFormInfo.getCaption() + " goes to the background");
	}
}
