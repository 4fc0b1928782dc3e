/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.AbstractValidator;

public class AddValidatorsEventArgs {

	private final List<AbstractValidator> validators = new ArrayList<>();
	private final DynamicObject[] dataEntities;

	public AddValidatorsEventArgs(DynamicObject[] dataEntities) {
		this.dataEntities = dataEntities;
	}

	/** The rows the operation acts on. */
	public DynamicObject[] getDataEntities() {
		return dataEntities;
	}

	public void addValidator(AbstractValidator validator) {
		validators.add(validator);
	}

	public List<AbstractValidator> getValidators() {
		return validators;
	}
}
