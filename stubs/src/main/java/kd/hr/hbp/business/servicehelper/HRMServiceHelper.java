/* Stands in for the host platform: calls of other HR apps' services; the HR parameter service answers from the start's settings, the org services apply their rows to the admin orgs. */
package kd.hr.hbp.business.servicehelper;

import java.util.LinkedHashMap;

import java.util.List;

import host.OrgService;
import host.Settings;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public final class HRMServiceHelper {

	private HRMServiceHelper() {
	}

	@SuppressWarnings("unchecked")
	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
		if ("hbss".equals(appId) && "IHBSSService".equals(serviceName) && "getParamByEntity".equals(methodName)) {
			return new LinkedHashMap<>(Settings.ENTITY_PARAMS.getOrDefault((String) args[0], new LinkedHashMap<>()));
		}
		if ("homs".equals(appId) && "IOrgFastChgService".equals(serviceName)) {
			List<DynamicObject> rows = (List<DynamicObject>) args[0];
			return "addNewAdminOrg".equals(methodName) ? OrgService.add(rows) : OrgService.change(rows);
		}
		throw new KDBizException("no service " + appId + "." + serviceName + "." + methodName);
	}
}
