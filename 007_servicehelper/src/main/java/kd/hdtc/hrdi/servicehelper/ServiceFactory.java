/*
 * Maps service names to implementation class names and returns a singleton of the mapped class
 * from TypesContainer. The typed overload looks up by the interface's simple name, so map keys
 * must match simple names.
 */
package kd.hdtc.hrdi.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public class ServiceFactory {

	/**
	 * Values are fully qualified class names; the static block below fills the map once.
	 */
	private static Map<String, String> serviceMap = new HashMap<>();

	static {
		serviceMap.put("IIntMidTableService", "kd.hdtc.hrdi.mservice.IntMidTableServiceImpl");
		serviceMap.put("changeEventCommonConsumer", "kd.hdtc.hrdi.adaptor.common.ChangeEventCommonConsumer");
		serviceMap.put("IBaseDataSyncService", "kd.hdtc.hrdi.mservice.BaseDataSyncServiceImpl");
		serviceMap.put("IDyQueryApiService", "kd.hdtc.hrdi.mservice.DyQueryApiServiceImpl");
	}

	/**
	 * description: 获取实现服务类的实例
	 *
	 * @param clazz 接口类
	 * @return {@link T}
	 */
	public static <T> T getService(Class<T> clazz) {
		// Example: IDyQueryApiService.class has simple name "IDyQueryApiService", which maps to
		// DyQueryApiServiceImpl.
		return (T) getService(clazz.getSimpleName());
	}

	/**
	 * description: 根据给定的服务名称获取对应的服务实例
	 *
	 * @param serviceName 服务名称，用于从serviceMap中获取对应的类名
	 * @return 服务实例
	 */
	public static Object getService(String serviceName) {
		String className = serviceMap.get(serviceName);
		// 如果接口没有对应的实现类，抛出业务异常
		if (className == null) {
			// A name with no mapping, such as a package-qualified name, ends here; the name fills
			// the %s in the localized message.
			throw new KDBizException(
					String.format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hdtc-hrdi-servicehelper", new Object[0]), serviceName));
		}
		// 如果找到对应的实现类，注册并返回单例实例
		return TypesContainer.getOrRegisterSingletonInstance(className);
	}

}
