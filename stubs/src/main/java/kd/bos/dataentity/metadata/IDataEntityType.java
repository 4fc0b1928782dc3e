/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

	String getName();
}
