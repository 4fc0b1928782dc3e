/* Stands in for the host platform: calls of other HR apps' services; the HR parameter service answers from the start's settings. */
package kd.hr.hbp.business.servicehelper;

import java.util.LinkedHashMap;

import host.Settings;
import kd.bos.exception.KDBizException;

public final class HRMServiceHelper {

	private HRMServiceHelper() {
	}

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
		if ("hbss".equals(appId) && "IHBSSService".equals(serviceName) && "getParamByEntity".equals(methodName)) {
			return new LinkedHashMap<>(Settings.ENTITY_PARAMS.getOrDefault((String) args[0], new LinkedHashMap<>()));
		}
		throw new KDBizException("no service " + appId + "." + serviceName + "." + methodName);
	}
}
