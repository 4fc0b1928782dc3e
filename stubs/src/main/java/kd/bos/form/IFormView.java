/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/** An open form as its plugins see it. */
public interface IFormView {

	IDataModel getModel();

	<T extends Control> T getControl(String key);

	String getEntityId();

	String getPageId();

	FormShowParameter getFormShowParameter();

	IFormView getParentView();

	IPageCache getPageCache();

	void showForm(FormShowParameter parameter);

	void setVisible(Boolean visible, String... keys);

	void setEnable(Boolean enable, String... keys);

	void setEnable(Boolean enable, int row, String... keys);

	void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener);

	void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener);

	void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener,
			Map<Integer, String> buttonNames);

	void sendFormAction(IFormView view);

	void updateView();

	void updateView(String key);

	/** Shows the cell of an entry field on one row again. */
	void updateView(String key, int row);

	/** A service of the view, such as its client proxy (IClientViewProxy); null when the view has none. */
	<T> T getService(Class<T> serviceClass);

	void showMessage(String message);

	void updateControlMetadata(String key, Map<String, Object> metadata);

	void returnDataToParent(Object data);

	void close();

	OperationResult invokeOperation(String operateKey);

	void showTipNotification(String message);

	void showErrorNotification(String message);

	void showSuccessNotification(String message);
}
