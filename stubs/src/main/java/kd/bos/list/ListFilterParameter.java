/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** The filters a list is opened with. */
public class ListFilterParameter {

	private QFilter filter;
	private final List<QFilter> qFilters = new ArrayList<>();

	public ListFilterParameter() {
	}

	/** The list's filters; the order is the list's own. */
	public ListFilterParameter(List<QFilter> qFilters, String orderBy) {
		this.qFilters.addAll(qFilters);
	}

	public List<QFilter> getQFilters() {
		return qFilters;
	}

	public void setQFilters(List<QFilter> filters) {
		qFilters.clear();
		qFilters.addAll(filters);
	}

	public QFilter getFilter() {
		return filter;
	}

	/** Adds a condition: the list shows the rows that pass every condition set. */
	public void setFilter(QFilter filter) {
		if (this.filter == null) {
			this.filter = filter;
		} else {
			qFilters.add(filter);
		}
	}
}
