/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util;

import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hdtc.hrdbs.common.pojo.OperationResultInfo;

/** Carries an operation's errors as text, and shows them on a result page. */
public final class OperationResultUtils {

	private OperationResultUtils() {
	}

	/** Empty when the operation succeeded; else its errors as JSON text. */
	public static String parseResultToString(OperationResult result, String operateKey) {
		if (result.isSuccess()) {
			return "";
		}
		OperationResultInfo info = new OperationResultInfo();
		info.setOperateKey(operateKey);
		info.setErrorMsgList(result.getAllErrorInfo());
		return JSON.toJSONString(info);
	}

	/** The errors the text carries, or null when it carries none. */
	public static OperationResultInfo getOperationResultInfo(String message) {
		if (StringUtils.isEmpty(message)) {
			return null;
		}
		OperationResultInfo info = JSON.parseObject(message, OperationResultInfo.class);
		return info == null || info.getErrorMsgList().isEmpty() ? null : info;
	}

	/** The result page of the errors the text carries, or null when it carries none. */
	public static FormShowParameter getShowOperationResultPageParameter(String message) {
		OperationResultInfo info = getOperationResultInfo(message);
		return info == null ? null : getShowOperationResultPageParameter(null, info.getErrorMsgList());
	}

	public static FormShowParameter getShowOperationResultPageParameter(String title, List<String> errorMsgList) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("hrdbs_operationresult");
		parameter.setCaption(title);
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		parameter.setCustomParam("errorMsgList", errorMsgList);
		return parameter;
	}
}
