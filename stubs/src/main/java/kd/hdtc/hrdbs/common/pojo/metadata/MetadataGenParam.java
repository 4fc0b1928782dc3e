/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;

/**
 * What to generate: the entity's number, name and app, the template entity it is made from (its fields, plugins
 * and operations), why it is generated, and its own fields in the metadata file's form (key -> type, or {type, entity, name, ...}).
 */
public class MetadataGenParam {

	private String number;
	private String name;
	private String bizAppId;
	private String templateNumber;
	private MetadataOperateTypeEnum metadataOperateTypeEnum;
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBizAppId() {
		return bizAppId;
	}

	public void setBizAppId(String bizAppId) {
		this.bizAppId = bizAppId;
	}

	public String getTemplateNumber() {
		return templateNumber;
	}

	public void setTemplateNumber(String templateNumber) {
		this.templateNumber = templateNumber;
	}

	public Map<String, Object> getFields() {
		return fields;
	}

	public MetadataOperateTypeEnum getMetadataOperateTypeEnum() {
		return metadataOperateTypeEnum;
	}

	public void setMetadataOperateTypeEnum(MetadataOperateTypeEnum metadataOperateTypeEnum) {
		this.metadataOperateTypeEnum = metadataOperateTypeEnum;
	}
}
