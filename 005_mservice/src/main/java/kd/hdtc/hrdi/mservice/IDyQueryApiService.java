package kd.hdtc.hrdi.mservice;

import java.util.List;
import java.util.Map;

/**
 * 动态查询API服务
 * 
 */
public interface IDyQueryApiService {

	/**
	 * 按查询API配置查询数据
	 * 
	 * @param apiConfigNumber - 查询API配置编码
	 * @param params - 请求参数
	 * @return 数据列表
	 */
	List<Map<String, Object>> queryData(String apiConfigNumber, Map<String, Object> params);

}
