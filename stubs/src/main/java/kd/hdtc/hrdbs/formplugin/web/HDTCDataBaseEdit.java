/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

/** The base of the project's form plugins. */
public abstract class HDTCDataBaseEdit extends AbstractFormPlugin {
}
