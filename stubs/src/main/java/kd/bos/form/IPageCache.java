/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** Text values a form keeps between its events. */
public interface IPageCache {

	String get(String key);

	void put(String key, String value);

	void remove(String key);
}
