/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.mvc.list;

import host.Form;
import host.FormMeta;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;

/** An open list, as list plugins see it. */
public abstract class ListView extends Form {

	protected ListView(FormMeta meta, FormShowParameter param, Form parent) {
		super(meta, param, parent);
	}

	public abstract ListSelectedRowCollection getSelectedRows();

	/** Chooses no row. */
	public void clearSelection() {
		getSelectedRows().clear();
	}

	/** The entity whose rows the list shows. */
	public String getBillFormId() {
		return meta.number;
	}
}
