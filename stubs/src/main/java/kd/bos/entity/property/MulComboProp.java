/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

/** A drop-down field that holds several of its items. */
public class MulComboProp extends ComboProp {
}
