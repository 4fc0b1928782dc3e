/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.constants;

import kd.bos.orm.query.QFilter;

public interface QFilterConstants {

	QFilter Q_ENABLE = new QFilter("enable", "=", "1");

	/** The current version of a row of a history-model entity. */
	QFilter Q_CURRENTVERSION = new QFilter("iscurrentversion", "=", "1");

	/** A row of a history-model entity in effect. */
	QFilter Q_HISDATASTATUS = new QFilter("datastatus", "=", "1");
}
