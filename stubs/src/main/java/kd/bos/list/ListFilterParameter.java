/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

import kd.bos.orm.query.QFilter;

/** The filter a list is opened with. */
public class ListFilterParameter {

	private QFilter filter;

	public QFilter getFilter() {
		return filter;
	}

	public void setFilter(QFilter filter) {
		this.filter = filter;
	}
}
