/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.sdk.hdtc.hrdbs.model;

import java.util.Map;

/** A microservice answer: success with its count, or failure with its counts and messages. */
public class ApiResponse {

	private boolean success;
	private String successCount;
	private String failCount;
	private String message;
	private Map<String, String> errorMap;

	public static ApiResponse success(String successCount) {
		ApiResponse response = new ApiResponse();
		response.success = true;
		response.successCount = successCount;
		return response;
	}

	public static ApiResponse failed(String failCount, String message) {
		ApiResponse response = new ApiResponse();
		response.failCount = failCount;
		response.message = message;
		return response;
	}

	public static ApiResponse failed(String failCount, String successCount, Map<String, String> errorMap) {
		ApiResponse response = new ApiResponse();
		response.failCount = failCount;
		response.successCount = successCount;
		response.errorMap = errorMap;
		return response;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getSuccessCount() {
		return successCount;
	}

	public String getFailCount() {
		return failCount;
	}

	public String getMessage() {
		return message;
	}

	public Map<String, String> getErrorMap() {
		return errorMap;
	}

	@Override
	public String toString() {
		return "ApiResponse{success=" + success + ", successCount=" + successCount + ", failCount=" + failCount
				+ ", message=" + message + ", errorMap=" + errorMap + "}";
	}
}
