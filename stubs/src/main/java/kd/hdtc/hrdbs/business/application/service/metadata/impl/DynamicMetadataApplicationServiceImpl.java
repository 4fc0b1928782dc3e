/* Stands in for the host platform: generates an entity by registering its metadata, made from a template entity and the given fields, and logs it. */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import java.util.Date;
import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import host.FormMeta;
import host.Metadata;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public class DynamicMetadataApplicationServiceImpl implements IDynamicMetadataApplicationService {

	/** The log of each generation: the entity, why, whether it worked and why not. */
	private static final String CREATE_LOG = "hrdbs_metadatacreatelog";

	@Override
	public MetadataGenResult generate(MetadataGenParam param) {
		MetadataGenResult result = register(param);
		DynamicObject log = Store.newObject(CREATE_LOG);
		log.set("objnumber", param.getNumber());
		log.set("operatetype", param.getMetadataOperateTypeEnum() == null ? null : param.getMetadataOperateTypeEnum().name());
		log.set("status", result.isSuccess() ? "1" : "0");
		String message = String.join(",", result.getMsgList());
		log.set("errormsg", message.length() > 255 ? message.substring(0, 255) : message);
		log.set("errormsg_tag", message);
		log.set("createtime", new Date());
		Store.save(log);
		return result;
	}

	private MetadataGenResult register(MetadataGenParam param) {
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
