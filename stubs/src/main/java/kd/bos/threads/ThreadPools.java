/* Stands in for the host platform: background tasks; the stand-in runs a task at once, so a run shows what it did. */
package kd.bos.threads;

import host.Journal;

public final class ThreadPools {

	private ThreadPools() {
	}

	/** Runs the task once, in the background on the host; here at once. */
	public static void executeOnce(String name, Runnable task) {
		Journal.add("background task " + name);
		task.run();
	}
}
