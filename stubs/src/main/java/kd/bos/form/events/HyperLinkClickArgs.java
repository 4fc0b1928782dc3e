/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs extends EventObject {

	private static final long serialVersionUID = 1L;
	private boolean cancel;
	private HyperLinkClickEvent hyperLinkClickEvent;

	public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent) {
		super(hyperLinkClickEvent.getSource());
		this.hyperLinkClickEvent = hyperLinkClickEvent;
	}

	public String getFieldName() {
		return hyperLinkClickEvent.getFieldName();
	}

	public HyperLinkClickEvent getHyperLinkClickEvent() {
		return hyperLinkClickEvent;
	}

	public HyperLinkClickArgs(Object source) {
		super(source);
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
