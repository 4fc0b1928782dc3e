/* Stands in for the host platform: the list configuration of a form, from its metadata. */
package kd.bos.form;

import host.Metadata;

public final class FormMetadataCache {

	private FormMetadataCache() {
	}

	/** The list configuration of the form. */
	public static ListFormConfig getListFormConfig(String formId) {
		String f7ListFormId = Metadata.get(formId).source.getString("f7ListFormId");
		return new ListFormConfig(f7ListFormId == null ? "bos_listf7" : f7ListFormId);
	}

	/** How a form's rows are listed. */
	public static class ListFormConfig {

		private final String f7ListFormId;

		ListFormConfig(String f7ListFormId) {
			this.f7ListFormId = f7ListFormId;
		}

		/** The list form that shows the rows for a choice. */
		public String getF7ListFormId() {
			return f7ListFormId;
		}
	}
}
