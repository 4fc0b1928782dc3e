package kd.hdtc.hrdi.business.domain.middle;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * 集成中间表配置领域服务
 */
public interface IMidTableConfigDomainService {

	/**
	 * 按中间表配置构建中间表实体的生成参数
	 *
	 * @param configIds 中间表配置id
	 * @return 配置id与生成参数的映射
	 */
	Map<Long, MetadataGenParam> batchBuildGenParam(Set<Long> configIds);

	/**
	 * 中间表配置中标为集成字段的业务字段
	 *
	 * @param midTableNumber 中间表编码
	 * @return 业务字段编码
	 */
	List<String> getMidTableIntFieldListByMidTable(String midTableNumber);

}
