/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** What an operation did: whether it succeeded, the pks it went through for, and its messages. */
public class OperationResult {

	private boolean success = true;
	private String message;
	private final List<Object> successPkIds = new ArrayList<>();
	private final List<String> allErrorInfo = new ArrayList<>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Object> getSuccessPkIds() {
		return successPkIds;
	}

	/** The validators' and the operation's error texts. */
	public List<String> getAllErrorInfo() {
		return allErrorInfo;
	}

	@Override
	public String toString() {
		return "success=" + success + ", pks=" + successPkIds + (message == null ? "" : ", message=" + message)
				+ (allErrorInfo.isEmpty() ? "" : ", errors=" + allErrorInfo);
	}
}
