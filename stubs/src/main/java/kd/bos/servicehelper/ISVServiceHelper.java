/* Stands in for the host platform: the ISV check answers from the start's settings. */
package kd.bos.servicehelper;

import host.Settings;

public final class ISVServiceHelper {

	private ISVServiceHelper() {
	}

	/** Whether the running ISV is the platform's own vendor. */
	public static boolean isKingdeeISV() {
		return Settings.platformIsv;
	}
}
