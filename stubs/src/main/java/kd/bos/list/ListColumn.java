/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

public class ListColumn implements IListColumn {

	private final String listFieldKey;

	public ListColumn(String listFieldKey) {
		this.listFieldKey = listFieldKey;
	}

	@Override
	public String getListFieldKey() {
		return listFieldKey;
	}

	@Override
	public String toString() {
		return listFieldKey;
	}
}
