/* Stands in for the host platform: a field that refers to rows of a base-data entity. */
package kd.bos.entity.property;

public interface IBasedataField {

	/** The number of the entity referred to. */
	String getBaseEntityId();
}
