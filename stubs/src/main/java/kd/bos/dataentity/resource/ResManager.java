/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.dataentity.resource;

public final class ResManager {

	private ResManager() {
	}

	/** Gives the text in its written language; there are no other resource bundles here. */
	public static String loadKDString(String text, String resourceId, String system, Object... args) {
		return text;
	}
}
