/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/** The base of the project's operation plugins. */
public abstract class HDTCDataBaseOp extends AbstractOperationServicePlugIn {
}
