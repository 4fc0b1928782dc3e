/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

/** An operation a form runs: its key and name. */
public class FormOperate {

	private final String operateKey;
	private final LocaleString operateName;

	public FormOperate(String operateKey, String operateName, String operateType, IFormView view) {
		this.operateKey = operateKey;
		this.operateName = new LocaleString(operateName);
	}

	public String getOperateKey() {
		return operateKey;
	}

	public LocaleString getOperateName() {
		return operateName;
	}
}
