/* Stands in for the host platform: the operation types of the form models, from operationtypes.json. */
package kd.bos.entity.operate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Metadata;

public final class OperationTypeCache {

	private static JSONArray types;

	private OperationTypeCache() {
	}

	/** Every operation type: id, name, desc, seq, entity (whether it acts on the entity's rows) and models. */
	public static synchronized JSONArray all() {
		if (types == null) {
			types = Metadata.readJson("operationtypes.json").getJSONArray("types");
		}
		return types;
	}

	/** Whether the operation type acts on the entity's rows. */
	public static boolean isEntityOperation(String opType) {
		for (Object type : all()) {
			if (((JSONObject) type).getString("id").equals(opType)) {
				return ((JSONObject) type).getBooleanValue("entity");
			}
		}
		return false;
	}
}
