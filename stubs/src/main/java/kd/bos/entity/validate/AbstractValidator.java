/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

/** A check an operation runs on its rows before it acts; a row with an error goes no further. */
public abstract class AbstractValidator {

	private String entityKey;
	private String operateKey;
	private OperateOption option;
	private ExtendedDataEntity[] dataEntities;
	private final Map<Integer, List<String>> errors = new LinkedHashMap<>();

	public abstract void validate();

	/** The fields the validator reads; every field is loaded here, so this only names them. */
	public Set<String> preparePropertys() {
		return new HashSet<>();
	}

	/** Hands the validator what it checks; the operation runtime calls this before validate. */
	public void bind(String entityKey, String operateKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
		this.entityKey = entityKey;
		this.operateKey = operateKey;
		this.option = option;
		this.dataEntities = dataEntities;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public OperateOption getOption() {
		return option;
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
