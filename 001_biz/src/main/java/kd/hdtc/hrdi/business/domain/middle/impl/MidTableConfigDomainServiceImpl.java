package kd.hdtc.hrdi.business.domain.middle.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;

/**
 * 集成中间表配置领域服务实现
 */
public class MidTableConfigDomainServiceImpl implements IMidTableConfigDomainService {

	/**
	 * 中间表的模板实体：带hrdi系统字段、中间表的插件与操作
	 */
	private static final String MID_TABLE_TEMPLATE = "hrdi_midtablebase";

	@Override
	public Map<Long, MetadataGenParam> batchBuildGenParam(Set<Long> configIds) {
		Map<Long, MetadataGenParam> params = new LinkedHashMap<>(configIds.size());
		for (DynamicObject config : BusinessDataServiceHelper.load("hrdi_midtableconfig", "id,name,bizapp,midentitynumber,treeentryentity",
				new QFilter[] {new QFilter("id", "in", configIds)})) {
			MetadataGenParam param = new MetadataGenParam();
			param.setNumber(config.getString(MidTableConfigTplConstants.MID_ENTITY_NUMBER));
			param.setName(config.getString("name"));
			param.setBizAppId(config.getString("bizapp.id"));
			param.setTemplateNumber(MID_TABLE_TEMPLATE);
			for (DynamicObject row : config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
				if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD) && row.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD)) {
					JSONObject field = new JSONObject(true);
					field.put("type", "text");
					field.put("name", row.getString(MidTableConfigTplConstants.ENTITY_NAME));
					param.getFields().put(row.getString(MidTableConfigTplConstants.NUMBER_ALIAS), field);
				}
			}
			params.put(config.getLong("id"), param);
		}
		return params;
	}

	@Override
	public List<String> getMidTableIntFieldListByMidTable(String midTableNumber) {
		List<String> fields = new ArrayList<>(16);
		for (DynamicObject config : BusinessDataServiceHelper.load("hrdi_midtableconfig", "treeentryentity",
				new QFilter[] {new QFilter(MidTableConfigTplConstants.MID_ENTITY_NUMBER, "=", midTableNumber)})) {
			for (DynamicObject row : config.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
				if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD) && row.getBoolean(MidTableConfigTplConstants.IS_INTEGRATION_FIELD)) {
					fields.add(row.getString(MidTableConfigTplConstants.ENTITY_NUMBER));
				}
			}
		}
		return fields;
	}

}
