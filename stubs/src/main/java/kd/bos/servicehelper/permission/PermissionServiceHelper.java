/* Stands in for the host platform: permissions answer from the start's settings; an administrator holds every permission, any other user none. */
package kd.bos.servicehelper.permission;

import host.Settings;

public final class PermissionServiceHelper {

	private PermissionServiceHelper() {
	}

	public static boolean isAdminUser(long userId) {
		return Settings.ADMIN_USERS.contains(userId);
	}

	public static boolean hasViewPermission(long userId, String appId, String entityNumber) {
		return isAdminUser(userId);
	}

	/** Whether the user holds the permission item on the entity. */
	public static boolean hasSpecificPerm(long userId, String entityNumber, String permItemId) {
		return isAdminUser(userId);
	}
}
