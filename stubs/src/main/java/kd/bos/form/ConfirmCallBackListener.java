/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** Whom to tell, under which id, when the user answers a confirm. */
public class ConfirmCallBackListener {

	private final String callBackId;
	private final Object plugin;

	public ConfirmCallBackListener(String callBackId, Object plugin) {
		this.callBackId = callBackId;
		this.plugin = plugin;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public Object getPlugin() {
		return plugin;
	}
}
