/* Stands in for the host platform: a base-data field of an entity's design metadata, with the referred properties it carries. */
package kd.bos.metadata.entity.businessfield;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.RefProp;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<BasedataProp> {

	private List<RefProp> refProps = new ArrayList<>();

	public BasedataField() {
		super(null, "");
	}

	public BasedataField(String key, String fieldName, List<RefProp> refProps) {
		super(key, fieldName);
		this.refProps = refProps;
	}

	public List<RefProp> getRefProps() {
		return refProps;
	}
}
