/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

/** One imported row as JSON: a reference is {"number": ...} or {"id": ...}. */
public class ImportBillData {

	private final JSONObject data;

	public ImportBillData(JSONObject data) {
		this.data = data;
	}

	public JSONObject getData() {
		return data;
	}
}
