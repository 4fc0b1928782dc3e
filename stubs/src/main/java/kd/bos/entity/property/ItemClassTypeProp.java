/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

/** The drop-down that names which entity an item-class field refers to. */
public class ItemClassTypeProp extends ComboProp {
}
