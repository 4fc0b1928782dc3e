/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

/** A tab control: its pages in order and the page shown. */
public class Tab extends Control {

	private final List<Control> items = new ArrayList<>();
	private String currentTab;

	public List<Control> getItems() {
		return items;
	}

	public String getCurrentTab() {
		return currentTab == null && !items.isEmpty() ? items.get(0).getKey() : currentTab;
	}

	public void activeTab(String key) {
		this.currentTab = key;
		host.Journal.add(getKey() + " shows tab " + key);
	}
}
