/* Stands in for the host platform: why an entity is generated; the generation log keeps it. */
package kd.hdtc.hrdbs.common.enums;

public enum MetadataOperateTypeEnum {

	/** Saved on its config page. */
	PAGE_SAVE,
	/** Generated again from the generation log. */
	REDO,
	/** Generated when the app initialises. */
	INIT
}
