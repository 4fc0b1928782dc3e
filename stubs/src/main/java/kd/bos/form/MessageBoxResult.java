/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

/** The user's answer to a confirm: OK answers Yes. */
public enum MessageBoxResult {
	Yes, Cancel
}
