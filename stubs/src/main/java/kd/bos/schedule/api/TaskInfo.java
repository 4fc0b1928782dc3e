/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.api;

/** A dispatched job's run: its progress and whether it has ended. */
public class TaskInfo {

	private String id;
	private int progress;
	private boolean taskEnd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isTaskEnd() {
		return taskEnd;
	}

	public void setTaskEnd(boolean taskEnd) {
		this.taskEnd = taskEnd;
	}
}
