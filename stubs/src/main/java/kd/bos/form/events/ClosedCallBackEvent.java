/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.events;

import java.util.EventObject;

/** A child form closed: the action id its opener gave, and the data it returned. */
public class ClosedCallBackEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String actionId;
	private final Object returnData;

	public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
		super(source);
		this.actionId = actionId;
		this.returnData = returnData;
	}

	public String getActionId() {
		return actionId;
	}

	public Object getReturnData() {
		return returnData;
	}
}
