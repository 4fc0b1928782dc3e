/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

/** The operation a form runs on its entity's rows. */
public class DefaultEntityOperate extends FormOperate {

	private final OperateOption option = OperateOption.create();

	public DefaultEntityOperate(String operateKey, String operateName, String operateType, IFormView view) {
		super(operateKey, operateName, operateType, view);
	}

	/** The option the operation runs with; plugins may put variables in it before it runs. */
	public OperateOption getOption() {
		return option;
	}
}
