/* Stands in for the host platform: the HR org services that add and change admin orgs; they apply the rows to haos_adminorg. */
package host;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class OrgService {

	private static final String ADMIN_ORG = "haos_adminorg";

	private OrgService() {
	}

	/** Adds one admin org a row (homs_orgfastchgadd); gives {"data": {"fail": id -> reason}}. */
	public static Map<String, Object> add(List<DynamicObject> rows) {
		Map<String, String> fail = new LinkedHashMap<>();
		for (DynamicObject row : rows) {
			String id = String.valueOf(row.getLong("orgid"));
			String reason = check(row, null);
			if (reason != null) {
				fail.put(id, reason);
				continue;
			}
			DynamicObject org = Store.newObject(ADMIN_ORG);
			org.set("id", row.getLong("orgid"));
			org.set("boid", row.getLong("orgid"));
			apply(row, org);
			org.set("index", row.get("index"));
			org.set("enable", "1");
			Store.save(org);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("fail", fail);
		return result(data);
	}

	/** Changes the admin org of each row (homs_orgfastchginfo); gives {"data": id -> reason}. */
	public static Map<String, Object> change(List<DynamicObject> rows) {
		Map<String, String> fail = new LinkedHashMap<>();
		for (DynamicObject row : rows) {
			DynamicObject current = row.getDynamicObject("adminorg");
			DynamicObject org = current == null ? null : Store.load(ADMIN_ORG, current.getPkValue());
			if (org == null) {
				fail.put(String.valueOf(current == null ? null : current.getPkValue()), "admin org not found");
				continue;
			}
			String reason = check(row, org.getPkValue());
			if (reason != null) {
				fail.put(String.valueOf(org.getPkValue()), reason);
				continue;
			}
			apply(row, org);
			Store.save(org);
		}
		return result(fail);
	}

	private static String check(DynamicObject row, Object selfId) {
		if (row.getString("name") == null || row.getString("name").isEmpty()) {
			return "name is empty";
		}
		String number = row.getString("number");
		if (number == null || number.isEmpty()) {
			return "number is empty";
		}
		for (DynamicObject same : Store.query(ADMIN_ORG, new QFilter[] {new QFilter("number", "=", number)}, null)) {
			if (!same.getPkValue().equals(selfId)) {
				return "number " + number + " exists";
			}
		}
		return null;
	}

	/** Applies what the row sends: number and name always, the other fields when given (a change keeps the rest). */
	private static void apply(DynamicObject row, DynamicObject org) {
		org.set("number", row.get("number"));
		org.set("name", row.get("name"));
		String[][] sent = {{"parentorg", "parentorg"}, {"org", "org"}, {"establishmentdate", "establishmentdate"}, {"bsed", "effdt"}};
		for (String[] field : sent) {
			if (row.get(field[1]) != null) {
				org.set(field[0], row.get(field[1]));
			}
		}
	}

	private static Map<String, Object> result(Object data) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("data", data);
		return result;
	}
}
