/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

public interface ICloseCallBack {

	void closedCallBack(ClosedCallBackEvent e);
}
