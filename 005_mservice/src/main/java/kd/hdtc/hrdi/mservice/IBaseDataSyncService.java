package kd.hdtc.hrdi.mservice;

import java.util.List;
import java.util.Map;

import kd.sdk.hdtc.hrdbs.model.ApiResponse;

/**
 * 基础资料同步服务
 * 
 */
public interface IBaseDataSyncService {

	/**
	 * 同步基础资料
	 * 
	 * @param entityNumber - 实体编码
	 * @param opType - 操作类型
	 * @param uniqueField - 唯一性字段
	 * @param data - 数据列表
	 * @return ApiResponse 响应结果
	 */
	ApiResponse syncBasedata(String entityNumber, String opType, String uniqueField, List<Map<String, Object>> data);

}
