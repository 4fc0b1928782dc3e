/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

/** The editor of a field that refers to several base-data rows. */
public class MulBasedataEdit extends BasedataEdit {
}
