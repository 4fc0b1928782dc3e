/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/** The base of the project's list plugins. */
public abstract class HDTCDataBaseList extends AbstractListPlugin {
}
