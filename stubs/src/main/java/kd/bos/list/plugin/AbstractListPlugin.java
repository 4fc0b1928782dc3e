/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/** A list plugin: besides the form events, the list's own. */
public abstract class AbstractListPlugin extends AbstractFormPlugin {

	public void filterContainerInit(FilterContainerInitArgs args) {
	}

	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
	}

	public void setFilter(SetFilterEvent e) {
	}

	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
	}

	public void packageData(PackageDataEvent e) {
	}

	public void beforePackageData(BeforePackageDataEvent e) {
	}
}
