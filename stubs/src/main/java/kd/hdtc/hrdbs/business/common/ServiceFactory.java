/* Stands in for the host platform: the base layer's service factory, for its own services. */
package kd.hdtc.hrdbs.business.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.exception.KDBizException;

public final class ServiceFactory {

	private static final Map<String, String> SERVICES = new HashMap<>();

	static {
		SERVICES.put("IDynamicMetadataApplicationService",
				"kd.hdtc.hrdbs.business.application.service.metadata.impl.DynamicMetadataApplicationServiceImpl");
		SERVICES.put("IMetadataCreateLogEntityService", "kd.hdtc.hrdbs.business.domain.metadata.entity.impl.MetadataCreateLogEntityServiceImpl");
	}

	private ServiceFactory() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clazz) {
		String className = SERVICES.get(clazz.getSimpleName());
		if (className == null) {
			throw new KDBizException(clazz.getSimpleName() + " has no service");
		}
		return (T) TypesContainer.getOrRegisterSingletonInstance(className);
	}
}
