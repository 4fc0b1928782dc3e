/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Whom to tell, under which callback id, when the user answers a confirm. */
public class ConfirmCallBackListener {

	private final String callBackId;
	private final AbstractFormPlugin plugin;

	public ConfirmCallBackListener(String callBackId, AbstractFormPlugin plugin) {
		this.callBackId = callBackId;
		this.plugin = plugin;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public AbstractFormPlugin getPlugin() {
		return plugin;
	}
}
