/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util.network;

/** The outcome of a check: whether it succeeded, how long it took in milliseconds, and what it found. */
public class CheckResult {

	private final boolean success;
	private final long timespan;
	private final String msg;

	public CheckResult(boolean success, long timespan, String msg) {
		this.success = success;
		this.timespan = timespan;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public long getTimespan() {
		return timespan;
	}

	public String getMsg() {
		return msg;
	}
}
