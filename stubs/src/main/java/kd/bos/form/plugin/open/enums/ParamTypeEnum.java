/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.plugin.open.enums;

import java.math.BigDecimal;
import java.util.Date;

/** The open-API parameter type of a Java value type. */
public enum ParamTypeEnum {

	STRING("String", String.class), INTEGER("Integer", Integer.class), LONG("Long", Long.class),
	DECIMAL("Decimal", BigDecimal.class), BOOLEAN("Boolean", Boolean.class), DATE("Date", Date.class);

	private final String type;
	private final Class<?> javaType;

	ParamTypeEnum(String type, Class<?> javaType) {
		this.type = type;
		this.javaType = javaType;
	}

	public String getType() {
		return type;
	}

	/** The type whose Java class is the given one, or null when none is. */
	public static ParamTypeEnum getParamTypeByPropertyType(Class<?> propertyType) {
		for (ParamTypeEnum value : values()) {
			if (value.javaType.equals(propertyType)) {
				return value;
			}
		}
		return null;
	}
}
