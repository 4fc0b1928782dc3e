/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;

public final class UserServiceHelper {

	private UserServiceHelper() {
	}

	public static long getCurrentUserId() {
		return RequestContext.get().getCurrUserId();
	}
}
