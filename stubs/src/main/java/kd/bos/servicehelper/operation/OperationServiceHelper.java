/* Stands in for the host platform: runs an operation as its entity's metadata declares it. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import host.FormMeta;
import host.Metadata;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

public final class OperationServiceHelper {

	private OperationServiceHelper() {
	}

	/**
	 * The plugins' events in order, the declared and added validators (rows with errors go no further), then the
	 * operation type's own action on the rows that are left.
	 */
	public static OperationResult executeOperate(String operateKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
		OperationResult result = new OperationResult();
		FormMeta.OpMeta op = Metadata.get(entityNumber).operations.get(operateKey);
		if (op == null) {
			return fail(result, "operation " + operateKey + " not found on " + entityNumber);
		}
		option = option == null ? OperateOption.create() : option;
		try {
			List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
			for (String className : op.plugins) {
				AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) newInstance(className);
				plugin.bind(option, result);
				plugins.add(plugin);
			}
			AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(dataEntities);
			for (String className : op.validators) {
				validatorArgs.addValidator((AbstractValidator) newInstance(className));
			}
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.onPreparePropertys(new PreparePropertysEventArgs());
				plugin.onAddValidators(validatorArgs);
			}
			ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
			for (int i = 0; i < dataEntities.length; i++) {
				extended[i] = new ExtendedDataEntity(dataEntities[i], i);
			}
			TreeSet<Integer> failed = new TreeSet<>();
			for (AbstractValidator validator : validatorArgs.getValidators()) {
				validator.bind(operateKey, extended);
				validator.validate();
				for (Map.Entry<Integer, List<String>> error : validator.getErrors().entrySet()) {
					failed.add(error.getKey());
					result.getAllErrorInfo().addAll(error.getValue());
				}
			}
			List<DynamicObject> passed = new ArrayList<>();
			for (int i = 0; i < dataEntities.length; i++) {
				if (!failed.contains(i)) {
					passed.add(dataEntities[i]);
				}
			}
			if (!failed.isEmpty()) {
				result.setSuccess(false);
			}
			if (passed.isEmpty() && !failed.isEmpty()) {
				return result;
			} else if (passed.isEmpty() && !"donothing".equals(op.type)) {
				return fail(result, "请选择要执行的数据。");
			}
			DynamicObject[] rows = passed.toArray(new DynamicObject[0]);
			BeforeOperationArgs before = new BeforeOperationArgs(operateKey, rows);
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.beforeExecuteOperationTransaction(before);
			}
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operateKey, rows));
			}
			// Rows saved or deleted here stay that way in the store if a later step throws; the
			// platform runs these steps in a database transaction, which a failure rolls back.
			for (DynamicObject row : rows) {
				act(op.type, entityNumber, row);
				result.getSuccessPkIds().add(row.getPkValue());
			}
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.endOperationTransaction(new EndOperationTransactionArgs(operateKey, rows));
			}
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.afterExecuteOperationTransaction(new AfterOperationArgs(operateKey, rows));
			}
		} catch (RuntimeException e) {
			result.getSuccessPkIds().clear();
			return fail(result, e.getMessage());
		}
		return result;
	}

	/** The same, on the stored rows with these pks. */
	public static OperationResult executeOperate(String operateKey, String entityNumber, Object[] pks, OperateOption option) {
		List<DynamicObject> rows = new ArrayList<>();
		for (Object pk : pks) {
			DynamicObject row = Store.load(entityNumber, pk);
			if (row != null) {
				rows.add(row);
			}
		}
		return executeOperate(operateKey, entityNumber, rows.toArray(new DynamicObject[0]), option);
	}

	/** The operation type's own action on one row. */
	private static void act(String type, String entityNumber, DynamicObject row) {
		switch (type) {
			case "save":
				Store.save(row);
				break;
			case "delete":
				Store.delete(entityNumber, row.getPkValue());
				break;
			case "enable":
			case "disable":
				row.set("enable", "enable".equals(type) ? "1" : "0");
				Store.save(row);
				break;
			case "submit":
			case "audit":
				row.set("status", "submit".equals(type) ? "B" : "C");
				Store.save(row);
				break;
			default:
				break;
		}
	}

	private static OperationResult fail(OperationResult result, String message) {
		result.setSuccess(false);
		result.setMessage(message);
		if (message != null) {
			result.getAllErrorInfo().add(message);
		}
		return result;
	}

	private static Object newInstance(String className) {
		return TypesContainer.newInstance(className);
	}
}
