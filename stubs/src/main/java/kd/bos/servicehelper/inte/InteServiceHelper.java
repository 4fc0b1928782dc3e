/* Stands in for the host platform: every user works in the current language, zh_CN. */
package kd.bos.servicehelper.inte;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.inte.api.EnabledLang;

public final class InteServiceHelper {

	private InteServiceHelper() {
	}

	public static EnabledLang getUserLang(long userId) {
		return new EnabledLang(LocaleString.CURRENT);
	}
}
