/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** Calls to the client side of a form. */
public interface IClientViewProxy {

	/** Calls a method of a custom control on the client. */
	void invokeControlMethod(String key, String methodName, Object... args);
}
