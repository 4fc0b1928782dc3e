/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.openapi.common.constant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/** The parameter types of an open API, with the example value each one shows by default. */
public enum DataType {

	STRING("String"), INTEGER("Integer"), LONG("Long"), DECIMAL("Decimal"), BOOLEAN("Boolean"), DATE("Date"),
	DATE_TIME("DateTime"), ENTRIES("Entries"), FLEX("Flex");

	private final String type;

	DataType(String type) {
		this.type = type;
	}

	public String type() {
		return type;
	}

	public Object defaultValue() {
		switch (this) {
			case INTEGER:
				return 0;
			case LONG:
				return 0L;
			case DECIMAL:
				return BigDecimal.ZERO;
			case BOOLEAN:
				return Boolean.FALSE;
			case DATE:
			case DATE_TIME:
				return new Date();
			case ENTRIES:
				return new ArrayList<>();
			case FLEX:
				return new LinkedHashMap<>();
			default:
				return "";
		}
	}
}
