/* Stands in for the host platform: generates an entity by registering its metadata, made from a template entity and the given fields. */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import host.FormMeta;
import host.Metadata;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public class DynamicMetadataApplicationServiceImpl implements IDynamicMetadataApplicationService {

	@Override
	public MetadataGenResult generate(MetadataGenParam param) {
		MetadataGenResult result = new MetadataGenResult();
		FormMeta template = param.getTemplateNumber() == null ? null : Metadata.find(param.getTemplateNumber());
		if (param.getNumber() == null || param.getNumber().isEmpty() || param.getTemplateNumber() != null && template == null) {
			result.setSuccess(false);
			result.getMsgList().add(String.format(Locale.ROOT, "cannot generate %s from %s", param.getNumber(), param.getTemplateNumber()));
			return result;
		}
		JSONObject json = template == null ? new JSONObject(true)
				: JSON.parseObject(template.source.toJSONString(), Feature.OrderedField);
		json.put("name", param.getName());
		json.put("bizappid", param.getBizAppId());
		JSONObject fields = json.getJSONObject("fields") == null ? new JSONObject(true) : json.getJSONObject("fields");
		fields.putAll(param.getFields());
		json.put("fields", fields);
		try {
			Metadata.register(param.getNumber(), json);
		} catch (RuntimeException e) {
			result.setSuccess(false);
			result.getMsgList().add(e.getMessage());
		}
		return result;
	}
}
