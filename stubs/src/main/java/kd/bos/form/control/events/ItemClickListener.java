/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

public interface ItemClickListener {

	default void beforeItemClick(BeforeItemClickEvent evt) {
	}

	default void itemClick(ItemClickEvent evt) {
	}
}
