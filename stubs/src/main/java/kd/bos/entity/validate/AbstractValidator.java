/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

/** A check an operation runs on its rows before it acts; a row with an error goes no further. */
public abstract class AbstractValidator {

	private String operateKey;
	private ExtendedDataEntity[] dataEntities;
	private final Map<Integer, List<String>> errors = new LinkedHashMap<>();

	public abstract void validate();

	/** The fields the validator reads; every field is loaded here, so this only names them. */
	public Set<String> preparePropertys() {
		return new HashSet<>();
	}

	/** Hands the validator what it checks; the operation runtime calls this before validate. */
	public void bind(String operateKey, ExtendedDataEntity[] dataEntities) {
		this.operateKey = operateKey;
		this.dataEntities = dataEntities;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		errors.computeIfAbsent(dataEntity.getDataEntityIndex(), k -> new ArrayList<>()).add(message);
	}

	public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
		addErrorMessage(dataEntity, message);
	}

	/** The error texts by the index of the row they are about. */
	public Map<Integer, List<String>> getErrors() {
		return errors;
	}
}
