/* Stands in for the host platform: work handed to a pool runs at once, in this thread. */
package kd.bos.threads;

public final class ThreadPools {

	private ThreadPools() {
	}

	public static void executeOnce(String name, Runnable task) {
		task.run();
	}
}
