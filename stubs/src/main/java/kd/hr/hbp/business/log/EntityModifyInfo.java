/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.business.log;

import java.util.ArrayList;
import java.util.List;

/** What changed on a row: "+" for a new row, else the changed fields with their old and new values. */
public class EntityModifyInfo {

	private String flag;
	private final List<Object[]> changes = new ArrayList<>();

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/** The changed fields: key, old value, new value. */
	public List<Object[]> getChanges() {
		return changes;
	}
}
