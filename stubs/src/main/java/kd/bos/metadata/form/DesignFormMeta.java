/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata.form;

import kd.bos.metadata.DesignMeta;

public class DesignFormMeta extends DesignMeta {
}
