/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.form;

import kd.bos.schedule.api.JobInfo;

/** How a job shows on the page: its job, caption, whether it may run in the background or stop, and its click class. */
public class JobFormInfo {

	private JobInfo jobInfo;
	private String caption;
	private boolean canBackground;
	private boolean canStop;
	private String clickClassName;
	private String rootPageId;
	private String parentPageId;

	public JobFormInfo() {
	}

	public JobFormInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public JobInfo getJobInfo() {
		return jobInfo;
	}

	public void setJobInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isCanBackground() {
		return canBackground;
	}

	public void setCanBackground(boolean canBackground) {
		this.canBackground = canBackground;
	}

	public boolean isCanStop() {
		return canStop;
	}

	public void setCanStop(boolean canStop) {
		this.canStop = canStop;
	}

	public String getClickClassName() {
		return clickClassName;
	}

	public void setClickClassName(String clickClassName) {
		this.clickClassName = clickClassName;
	}

	public String getRootPageId() {
		return rootPageId;
	}

	public void setRootPageId(String rootPageId) {
		this.rootPageId = rootPageId;
	}

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}
}
