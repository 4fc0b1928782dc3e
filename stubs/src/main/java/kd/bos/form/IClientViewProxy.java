/* Stands in for the host platform: what a form sends to its client page, and the state of its grids there. */
package kd.bos.form;

import kd.bos.form.control.EntryState;

public interface IClientViewProxy {

	/** Calls a method of a custom control on the client. */
	void invokeControlMethod(String key, String methodName, Object... args);

	/** The selection and focus of an entry grid. */
	EntryState getEntryState(String entryKey);

	/** Sends an action to the client page. */
	void addAction(String actionName, Object param);
}
