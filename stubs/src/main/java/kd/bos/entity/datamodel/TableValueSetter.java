/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The values of entry rows to create at once: by field and row, or whole rows in the order of the fields. */
public class TableValueSetter {

	private final List<String> fields = new ArrayList<>();
	private final List<Map<String, Object>> rows = new ArrayList<>();

	public void addField(String field) {
		fields.add(field);
	}

	public void addRow(Object... values) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < values.length; i++) {
			row.put(fields.get(i), values[i]);
		}
		rows.add(row);
	}

	public void set(String field, Object value, int row) {
		while (rows.size() <= row) {
			rows.add(new LinkedHashMap<>());
		}
		rows.get(row).put(field, value);
	}

	/** The rows, each its values by field. */
	public List<Map<String, Object>> getRows() {
		return rows;
	}
}
