/* Stands in for the host platform: a field of an entity's design metadata, with its maximum length. */
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends TextField {
}
