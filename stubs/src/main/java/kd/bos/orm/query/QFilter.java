/* Stands in for the host platform: a filter condition, evaluated in memory on rows of the data store. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase(Locale.ROOT);
		this.value = value;
	}

	/**
	 * The platform's QFilter also joins conditions with or; this stub joins them with and alone,
	 * so test only ever ANDs the nested conditions.
	 */
	public QFilter and(QFilter filter) {
		nests.add(new Object[] {"and", filter});
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	/** Whether the row passes this condition and the ones joined to it, taken from left to right. */
	public boolean test(DynamicObject row) {
		boolean result = testOwn(row);
		for (Object[] nest : nests) {
			boolean other = ((QFilter) nest[1]).test(row);
			result = result && other;
		}
		return result;
	}

	private boolean testOwn(DynamicObject row) {
		List<Object> values = Store.values(row, property);
		if (value instanceof Number) {
			// The database keeps an empty reference or number as 0.
			values.replaceAll(v -> v == null ? 0L : v);
		}
		switch (cp) {
			case "is null":
				return values.isEmpty() || values.stream().anyMatch(v -> v == null || "".equals(v));
			case "is not null":
				return values.stream().anyMatch(v -> v != null && !"".equals(v));
			case "!=":
			case "<>":
				return values.stream().noneMatch(v -> same(v, value));
			case "not in":
				return values.stream().noneMatch(this::in);
			default:
				return values.stream().anyMatch(this::matches);
		}
	}

	private boolean matches(Object v) {
		switch (cp) {
			case "=":
				return same(v, value);
			case "in":
				return in(v);
			case "like":
				return v != null && like(v.toString(), String.valueOf(value));
			case "not like":
				return v == null || !like(v.toString(), String.valueOf(value));
			case ">":
				return v != null && Store.compare(number(v), number(value)) > 0;
			case ">=":
				return v != null && Store.compare(number(v), number(value)) >= 0;
			case "<":
				return v != null && Store.compare(number(v), number(value)) < 0;
			case "<=":
				return v != null && Store.compare(number(v), number(value)) <= 0;
			default:
				throw new IllegalArgumentException("unknown comparison " + cp);
		}
	}

	private boolean in(Object v) {
		Collection<?> items = value instanceof Collection ? (Collection<?>) value
				: value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
		return items.stream().anyMatch(item -> same(v, item));
	}

	private static boolean like(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return text.matches(regex.toString());
	}

	private static Object number(Object v) {
		if (v instanceof String) {
			try {
				return new java.math.BigDecimal((String) v);
			} catch (NumberFormatException e) {
				return v;
			}
		}
		return v;
	}

	/** Equal as values: numbers by value, booleans and their "1"/"0" text alike, anything else by its text. */
	private static boolean same(Object a, Object b) {
		if (a instanceof DynamicObject) {
			a = ((DynamicObject) a).getPkValue();
		}
		if (b instanceof DynamicObject) {
			b = ((DynamicObject) b).getPkValue();
		}
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return bool(a) == bool(b);
		}
		if (a instanceof Number && b instanceof Number) {
			return Store.compare(a, b) == 0;
		}
		return a.toString().equals(b.toString());
	}

	private static boolean bool(Object v) {
		return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
		for (Object[] nest : nests) {
			text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
		}
		return text.toString();
	}
}
