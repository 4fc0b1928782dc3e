/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

/** What a form is opened with: its number, caption, status, parameters and the row it shows. */
public class FormShowParameter {

	private String formId;
	private String caption;
	private String formName;
	private String appId;
	private String pageId;
	private Object pkId;
	private boolean hasRight;
	private boolean sendToClient;
	private boolean showTitle = true;
	private OperationStatus status = OperationStatus.ADDNEW;
	private CloseCallBack closeCallBack;
	private final OpenStyle openStyle = new OpenStyle();
	private final Map<String, Object> customParams = new LinkedHashMap<>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/** The page the form was opened from at the top; the start opens every form from one root. */
	public String getRootPageId() {
		return "root";
	}

	/** The app the form belongs to. */
	public String getServiceAppId() {
		return appId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/** The pk of the saved row the form shows, or null for a new one. */
	public Object getPkId() {
		return pkId;
	}

	public void setPkId(Object pkId) {
		this.pkId = pkId;
	}

	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
	}

	public void setSendToClient(boolean sendToClient) {
		this.sendToClient = sendToClient;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public OperationStatus getStatus() {
		return status;
	}

	public void setStatus(OperationStatus status) {
		this.status = status;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	@SuppressWarnings("unchecked")
	public <T> T getCustomParam(String key) {
		return (T) customParams.get(key);
	}

	/** A parameter reaches the form as JSON does: an array comes back as a list. */
	public void setCustomParam(String key, Object value) {
		customParams.put(key, value instanceof Object[] ? new ArrayList<>(Arrays.asList((Object[]) value)) : value);
	}
}
