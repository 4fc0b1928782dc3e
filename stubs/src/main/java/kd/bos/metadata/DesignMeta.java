/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.metadata;

/** A form's design metadata: its number, model type and app. */
public class DesignMeta {

	private String number;
	private String modelType;
	private String bizappId;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public String getBizappId() {
		return bizappId;
	}

	public void setBizappId(String bizappId) {
		this.bizappId = bizappId;
	}
}
