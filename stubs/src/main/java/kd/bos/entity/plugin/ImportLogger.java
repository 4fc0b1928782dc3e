/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.plugin;

/** The log an import hands its plugins; it records nothing here. */
public class ImportLogger {
}
