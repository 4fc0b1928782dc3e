/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** A job to run: its id, name, app, user, the task class and the task's parameters. */
public class JobInfo {

	private String id;
	private String name;
	private String appId;
	private JobType jobType;
	private long runByUserId;
	private String taskClassname;
	private Map<String, Object> params = new LinkedHashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public JobType getJobType() {
		return jobType;
	}

	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	public long getRunByUserId() {
		return runByUserId;
	}

	public void setRunByUserId(long runByUserId) {
		this.runByUserId = runByUserId;
	}

	public String getTaskClassname() {
		return taskClassname;
	}

	public void setTaskClassname(String taskClassname) {
		this.taskClassname = taskClassname;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
