/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypesContainer {

	private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

	private TypesContainer() {
	}

	/** One instance per class name, created by its no-argument constructor on first use and kept; a constructor may ask for others. */
	@SuppressWarnings("unchecked")
	public static <T> T getOrRegisterSingletonInstance(String className) {
		Object instance = SINGLETONS.get(className);
		if (instance == null) {
			instance = newInstance(className);
			Object kept = SINGLETONS.putIfAbsent(className, instance);
			instance = kept == null ? instance : kept;
		}
		return (T) instance;
	}

	/** A new instance of the named class, made by its no-argument constructor. */
	public static Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + className + ": " + (e.getCause() == null ? e : e.getCause()), e);
		}
	}
}
