/* Stands in for the host platform: a form creates the data of a new row. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BizDataEventArgs extends EventObject {

	private static final long serialVersionUID = 1L;

	public BizDataEventArgs(Object source) {
		super(source);
	}
}
