/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/** Ids that are unique within one run, growing from the start's clock. */
public final class ID {

	private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 1000L);

	private ID() {
	}

	public static long genLongId() {
		return NEXT.incrementAndGet();
	}

	public static long[] genLongIds(int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = genLongId();
		}
		return ids;
	}
}
