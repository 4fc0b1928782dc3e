/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.context;

/** The current request: the user and org the start sets. */
public class RequestContext {

	private static final RequestContext CURRENT = new RequestContext();

	private long currUserId;
	private long orgId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}
}
