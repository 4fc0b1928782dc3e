/* Stands in for the host platform: the operation types a form model offers, from operationtypes.json. */
package kd.bos.metadata.entity.operation;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.operate.OperationType;
import kd.bos.entity.operate.OperationTypeCache;
import kd.bos.entity.operate.OperationTypes;

public final class OperationTypeLoader {

	private OperationTypeLoader() {
	}

	/** The types of the model type; the platform's types serve every app and entity alike. */
	public static OperationTypes loadAll(String modelType, List<String> appNumbers, String entityNumber) {
		OperationTypes types = new OperationTypes();
		for (Object item : OperationTypeCache.all()) {
			JSONObject type = (JSONObject) item;
			if (type.getJSONArray("models").contains(modelType)) {
				types.getOpTypes().add(new OperationType(type.getString("id"), type.getString("name"), type.getString("desc"),
						type.getLongValue("seq")));
			}
		}
		return types;
	}
}
