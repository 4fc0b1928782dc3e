/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata.entity.businessfield;

import java.util.List;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.RefProp;
import kd.bos.metadata.entity.commonfield.Field;

/** A base-data field of an entity's design metadata, with the referred properties it carries. */
public class BasedataField extends Field<BasedataProp> {

	private final List<RefProp> refProps;

	public BasedataField(String key, String fieldName, List<RefProp> refProps) {
		super(key, fieldName);
		this.refProps = refProps;
	}

	public List<RefProp> getRefProps() {
		return refProps;
	}
}
