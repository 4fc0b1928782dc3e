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
	 * @param tableNumber - 中间表编码
	 * @param batchNumber - 同步批次号
	 * @param sourceSys - 外部系统编码
	 * @param dataList - 数据列表
	 * @return ApiResponse 响应结果
	 */
	ApiResponse syncMidTableData(String tableNumber, String batchNumber, String sourceSys, List<Map<String, Object>> dataList);

}
