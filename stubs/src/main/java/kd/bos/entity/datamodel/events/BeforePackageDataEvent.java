/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/** A list page is about to be shown: its rows, which the plugins may change for the display. */
public class BeforePackageDataEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient DynamicObjectCollection pageData;

	public BeforePackageDataEvent(Object source, DynamicObjectCollection pageData) {
		super(source);
		this.pageData = pageData;
	}

	public DynamicObjectCollection getPageData() {
		return pageData;
	}
}
