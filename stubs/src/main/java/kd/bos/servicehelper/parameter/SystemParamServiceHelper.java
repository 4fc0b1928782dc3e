/* Stands in for the host platform: app parameters answer from the start's settings, the same for every org. */
package kd.bos.servicehelper.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Settings;
import kd.bos.entity.param.AppParam;

public final class SystemParamServiceHelper {

	private SystemParamServiceHelper() {
	}

	public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
		return new LinkedHashMap<>(Settings.APP_PARAMS.getOrDefault(appParam.getAppId(), new LinkedHashMap<>()));
	}
}
