/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/** A row handed to an operation, with its place in the batch. */
public class ExtendedDataEntity {

	private final DynamicObject dataEntity;
	private final int dataEntityIndex;

	public ExtendedDataEntity(DynamicObject dataEntity, int dataEntityIndex) {
		this.dataEntity = dataEntity;
		this.dataEntityIndex = dataEntityIndex;
	}

	public DynamicObject getDataEntity() {
		return dataEntity;
	}

	public int getDataEntityIndex() {
		return dataEntityIndex;
	}
}
