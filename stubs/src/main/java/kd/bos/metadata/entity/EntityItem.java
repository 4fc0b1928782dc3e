/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata.entity;

/** An item of an entity's design metadata, known by its key. */
public abstract class EntityItem<T> {

	private final String key;

	protected EntityItem(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
