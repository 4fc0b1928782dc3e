package kd.hdtc.hrdi.mservice;

import java.util.List;
import java.util.Map;

import kd.sdk.hdtc.hrdbs.model.ApiResponse;

/**
 * 中间表数据同步服务
 * 
 */
public interface IIntMidTableService {
	
	/**
	 * 同步中间表数据
	 * 
	 * @param apiNumber - API编号
	 * @param apiVersion - API版本
	 * @param beId - BE编码
	 * @param dataList - 数据列表
	 * @return ApiResponse 响应结果
	 */
	ApiResponse syncMidTableData(String apiNumber, String apiVersion, String beId, List<Map<String, Object>> dataList);

}
