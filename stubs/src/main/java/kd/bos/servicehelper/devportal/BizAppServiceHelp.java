/* Stands in for the host platform: business apps, read from the bos_devportal_bizapp rows. */
package kd.bos.servicehelper.devportal;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public final class BizAppServiceHelp {

	private BizAppServiceHelp() {
	}

	/** The app's number and its parent app's id, or null when there is no such app. */
	public static DynamicObject getParentIdAndNumberByAppId(String appId) {
		DynamicObject app = Store.load("bos_devportal_bizapp", appId);
		if (app == null) {
			return null;
		}
		DynamicObject result = new DynamicObject(null);
		result.set("id", app.getPkValue());
		result.set("number", app.getString("number"));
		result.set("parentid", app.getDynamicObject("parent") == null ? null : app.getDynamicObject("parent").getPkValue());
		return result;
	}
}
