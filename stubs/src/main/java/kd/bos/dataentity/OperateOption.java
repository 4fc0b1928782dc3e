/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named text values that go with an operation. */
public class OperateOption {

	private final Map<String, String> variables = new LinkedHashMap<>();

	public static OperateOption create() {
		return new OperateOption();
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}

	public String getVariableValue(String name) {
		return variables.get(name);
	}

	/** The value, or the default when the option has none. */
	public String getVariableValue(String name, String defaultValue) {
		return variables.getOrDefault(name, defaultValue);
	}
}
