/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

/** The filter columns of a list's scheme and common filter panels. */
public class FilterContainerInitArgs extends EventObject {

	private static final long serialVersionUID = 1L;
	private final List<FilterColumn> schemeFilterColumns;
	private final List<FilterColumn> commonFilterColumns;

	public FilterContainerInitArgs(Object source, List<FilterColumn> schemeFilterColumns, List<FilterColumn> commonFilterColumns) {
		super(source);
		this.schemeFilterColumns = schemeFilterColumns;
		this.commonFilterColumns = commonFilterColumns;
	}

	public List<FilterColumn> getSchemeFilterColumns() {
		return schemeFilterColumns;
	}

	public List<FilterColumn> getCommonFilterColumns() {
		return commonFilterColumns;
	}
}
