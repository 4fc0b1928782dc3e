/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/** References to several rows of another entity; each item holds the row under fbasedataid. */
public class MulBasedataProp extends FieldProp implements IBasedataField {

	private String baseEntityId;

	public MulBasedataProp() {
		super(DynamicObjectCollection.class);
	}

	@Override
	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}
}
