/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.dataentity.entity;

/** A text in several languages. */
public interface ILocaleString {

	String getLocaleValue();
}
