/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.operate;

import kd.bos.dataentity.entity.LocaleString;

/** A kind of operation a form model offers. */
public class OperationType {

	private final String id;
	private final LocaleString name;
	private final LocaleString desc;
	private final long seq;

	public OperationType(String id, String name, String desc, long seq) {
		this.id = id;
		this.name = new LocaleString(name);
		this.desc = desc == null ? null : new LocaleString(desc);
		this.seq = seq;
	}

	public String getId() {
		return id;
	}

	public LocaleString getName() {
		return name;
	}

	public LocaleString getDesc() {
		return desc;
	}

	public long getSeq() {
		return seq;
	}
}
