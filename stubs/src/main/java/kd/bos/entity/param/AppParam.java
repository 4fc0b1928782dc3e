/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.param;

/** Which app's parameters. */
public class AppParam {

	private final String appId;

	public AppParam(String appId, long orgId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
