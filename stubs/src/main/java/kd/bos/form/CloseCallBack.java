/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** Whom to tell, under which action id, when a child form closes. */
public class CloseCallBack {

	private final Object plugin;
	private final String actionId;

	public CloseCallBack(Object plugin, String actionId) {
		this.plugin = plugin;
		this.actionId = actionId;
	}

	public Object getPlugin() {
		return plugin;
	}

	public String getActionId() {
		return actionId;
	}
}
