/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list.column;

/** A list column of operation links. */
public class ListOperationColumnDesc {

	public ListOperationColumnDesc(String key) {
	}
}
