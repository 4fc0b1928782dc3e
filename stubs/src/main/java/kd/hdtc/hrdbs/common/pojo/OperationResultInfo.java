/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.pojo;

import java.util.ArrayList;
import java.util.List;

/** What an operation failed on: its key and its error texts. */
public class OperationResultInfo {

	private String operateKey;
	private List<String> errorMsgList = new ArrayList<>();

	public String getOperateKey() {
		return operateKey;
	}

	public void setOperateKey(String operateKey) {
		this.operateKey = operateKey;
	}

	public List<String> getErrorMsgList() {
		return errorMsgList;
	}

	public void setErrorMsgList(List<String> errorMsgList) {
		this.errorMsgList = errorMsgList;
	}
}
