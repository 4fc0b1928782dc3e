/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/** A reference to a row of another entity. */
public class BasedataProp extends FieldProp implements IBasedataField {

	private String baseEntityId;

	public BasedataProp() {
		super(DynamicObject.class);
	}

	@Override
	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}
}
