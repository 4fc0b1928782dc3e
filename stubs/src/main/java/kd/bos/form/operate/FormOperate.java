/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

/** An operation a form runs: its key, name and type. */
public class FormOperate {

	private final String operateKey;
	private final LocaleString operateName;
	private final String operateType;
	private final IFormView view;

	public FormOperate(String operateKey, String operateName, String operateType, IFormView view) {
		this.operateKey = operateKey;
		this.operateName = new LocaleString(operateName);
		this.operateType = operateType;
		this.view = view;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public LocaleString getOperateName() {
		return operateName;
	}

	public String getOperateType() {
		return operateType;
	}

	public IFormView getView() {
		return view;
	}
}
