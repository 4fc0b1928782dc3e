/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.constants;

import kd.bos.orm.query.QFilter;

public interface QFilterConstants {

	QFilter Q_ENABLE = new QFilter("enable", "=", "1");
	QFilter Q_CURRENTVERSION = new QFilter("iscurrentversion", "=", "1");
}
