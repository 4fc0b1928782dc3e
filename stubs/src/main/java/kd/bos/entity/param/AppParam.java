/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.param;

/** Which app's parameters, for which org. */
public class AppParam {

	private final String appId;
	private final long orgId;

	public AppParam(String appId, long orgId) {
		this.appId = appId;
		this.orgId = orgId;
	}

	public String getAppId() {
		return appId;
	}

	public long getOrgId() {
		return orgId;
	}
}
