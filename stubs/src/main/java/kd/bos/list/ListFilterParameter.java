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

	/** Sets the list's filter, in place of the one set before. */
	public void setFilter(QFilter filter) {
		this.filter = filter;
	}
}
