/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

	void beforeF7Select(BeforeF7SelectEvent event);
}
