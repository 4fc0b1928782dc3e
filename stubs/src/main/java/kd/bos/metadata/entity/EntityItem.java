/* Stands in for the host platform: an element of an entity's design metadata (the entity itself or one of its fields). */
package kd.bos.metadata.entity;

import kd.bos.dataentity.entity.LocaleString;

public class EntityItem<T> {

	private String key;
	private LocaleString name;

	public EntityItem() {
	}

	protected EntityItem(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public LocaleString getName() {
		return name;
	}

	public void setName(LocaleString name) {
		this.name = name;
	}
}
