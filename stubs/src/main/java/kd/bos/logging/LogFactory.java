/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.logging;

public final class LogFactory {

	private LogFactory() {
	}

	public static Log getLog(Class<?> clazz) {
		return new Log(clazz.getName());
	}
}
