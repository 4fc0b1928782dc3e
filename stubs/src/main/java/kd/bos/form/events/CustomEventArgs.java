/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.events;

import java.util.EventObject;

/** An event a custom control sends from the client: its name and its arguments as text. */
public class CustomEventArgs extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String eventName;
	private final String eventArgs;

	public CustomEventArgs(Object source, String eventName, String eventArgs) {
		super(source);
		this.eventName = eventName;
		this.eventArgs = eventArgs;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventArgs() {
		return eventArgs;
	}
}
