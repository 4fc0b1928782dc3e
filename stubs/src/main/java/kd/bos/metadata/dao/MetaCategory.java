/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata.dao;

public enum MetaCategory {
	Form, Entity
}
