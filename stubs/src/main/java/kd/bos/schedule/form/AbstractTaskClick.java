/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.form;

import kd.bos.form.FormShowParameter;
import kd.bos.schedule.api.TaskInfo;

/** What happens when the user clicks a background task that has ended in the task list. */
public abstract class AbstractTaskClick {

	public abstract void click(JobFormInfo jobFormInfo, TaskInfo taskInfo);

	/** Opens a form on the page the task list belongs to. */
	protected void showForm(FormShowParameter parameter) {
		host.Form.open(parameter, null);
	}
}
